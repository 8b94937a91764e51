/*
 * Runs the smart-start step of device setup: the user picks or types a Wi-Fi SSID and password,
 * the phone joins that network, and the credentials are broadcast to the speaker as a looping
 * audio tone and as repeated Cooee packets. Progress is a small state machine in
 * mConfigureProgress, driven by messages on mHandler whose codes are the WifiConfigureProgress
 * values, plus a TimeCount progress bar whose completion calls onTimeComplete. The path runs:
 * startConfigure, then join the network, then the broadcast starts, then mDNS/DLNA searches, then
 * a newly seen device's configure flag is checked. The outcome is the SUCCESS step, the FAQ step,
 * the SCAN step, or a password error that returns the screen to IDLE.
 */
package com.daldatec.music.fragment.configure;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.broadcom.cooee.Cooee;
import com.qihoo360.voicebarcode.Sender;
import com.daldatec.device.ConfigureFunction;
import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DeviceConfigureFlagCommand;
import com.daldatec.device.command.DeviceConfigureFlagCommand.DeviceConfigureCommandInformation;
import com.daldatec.device.model.ApInfp;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.AccountCommonEditText;
import com.daldatec.music.common.ui.CommonTextView;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.common.utils.TimeCount;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.UpdateDeviceInformationAction;
import com.daldatec.music.netcontrol.control.action.UpdateDeviceInformationAction.UpdateDeviceInformation;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity.DeviceConfigureStep;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity.WiFiConfigure;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;
import com.daldatec.util.WiFiAuthParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewDeviceConfigureSmartStartFragment extends NewDeviceConfigureBaseFragment {

	private static final String LOGTAG = NewDeviceConfigureSmartStartFragment.class.getSimpleName();
	private static final int HANDLER_TIME_COMPLETE = 11;

	/**
	 * Scan results taken from MAIN_CONTROL in onAttach; they feed the popup list, the
	 * SSID-to-ScanResult lookup and the default SSID choice.
	 */
	private ArrayList<ScanResult> mTargetWifiResult = null;
	private String mTargetWiFiSSID = null;

	private ListView mSSIDListView = null;
	private SsidListAdapter1 mNetListAdpater = null;
	private int mListItemHeight = 0;
	private TextView mTextContent = null;

	private CommonTextView mTargetWifiSSIDView = null;
	private AccountCommonEditText mTargetWifiPsdView = null;
	/**
	 * Row index drawn highlighted by SsidListAdapter1; it is set from the SSID match in initPop
	 * and from taps on the list.
	 */
	private int mSelectTargetWifi = 0;
	/**
	 * Current configure state; onTimeComplete, onWiFiCurChange, onWiFiAuthFail, onDlnaNumberChange
	 * and sendConfigureSuccess all branch on it, and startConfigure only runs while it is IDLE.
	 */
	private int mConfigureProgress = WifiConfigureProgress.IDLE;
	private boolean mIsNetworkPwdErr = false; // 密码错误返回
	private String mTargetWifiPassword = "";
	private PopupWindow pop;

	/**
	 * Cycles through 0, 1 and 2 across findTargetDevice calls, so a DLNA search runs only on every
	 * third call.
	 */
	private int DELAY_SEARCH_COUNT = 0;
	private WiFiAuthParser mTargetWiFiParser = null;

	/**
	 * Progress-bar timer; its 100% or completion callback schedules HANDLER_TIME_COMPLETE, which
	 * advances or ends the current phase.
	 */
	private TimeCount mPercentUtil = null;
	private SendDataToDeviceTask mSendConfTask = null;
	/**
	 * Device confirmed as newly configured; once it is set, success is reported even when the find
	 * phase later times out.
	 */
	private DeviceInfo mTargetDeviceInfo = null;

	private View mFocusView;

	private long mFindDurationTime = 0L;

	/**
	 * Spans given to the two progress phases; 70 for joining Wi-Fi plus 30 for finding the device
	 * makes 100.
	 */
	private static final int CONNECTTARGETWIFIPERCENT = 70;
	private static final int FINDCONFIGUREDEVICEPERCENT = 30;

	/**
	 * Delay applied to the password-failure message in onWiFiAuthFail.
	 */
	private static final int APSEARCHINITIME = 2 * 1000;
	/**
	 * Used twice: as the time value of the connect-phase progress, and as the wait before the
	 * first device search.
	 */
	private static final int DLANSEARCHINITIME = 8 * 1000;
	private static final int DELAY_SEARCH_MAX_COUNT = 3;

	private MediaPlayer mPlayer;
	private File mWavFile;

	/**
	 * Message codes 0 to 5 are the WifiConfigureProgress constants, so sending a progress value
	 * runs the matching step; HANDLER_TIME_COMPLETE is 11, which keeps it clear of that range.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				startEnableTargetWiFi();
			}
				break;
			case 1: {
				connectTargetWiFiSuccess();
			}
				break;
			case 2: {
				connectTargetWiFiFail();
			}
				break;
			case 3: {
				findTargetDevice();
			}
				break;
			case 4: {
				findTargetDeviceSuccess();
			}
				break;
			case 5: {
				findTargetDeviceFail();
			}
				break;
			case HANDLER_TIME_COMPLETE: {
				onTimeComplete();
			}
				break;
			default:
				break;
			}

		};
	};

	public static NewDeviceConfigureSmartStartFragment newInstance() {
		return new NewDeviceConfigureSmartStartFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Must be set before initPop and getDefaultTargetSsid, which iterate this list.
		mTargetWifiResult = MAIN_CONTROL.getTargetSSIDResults();
		mTargetDeviceInfo = null;
		// Sets the Cooee packet interval before any SendDataToDeviceTask starts broadcasting.
		Cooee.SetPacketInterval(20);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.new_fragment_configure_device_start_layout, container, false);
		mListItemHeight = (int) getResources().getDimension(R.dimen.dev_conf_list_view_item_height);
		mFocusView = root.findViewById(R.id.linear_focus);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the timer so no further percent callbacks arrive. Clearing the handler drops any
		// pending state step, and releasing the audio and interrupting the broadcast thread stops
		// the transmission once the view is gone.
		if (mPercentUtil != null) {
			mPercentUtil.uninit();
		}

		mHandler.removeCallbacksAndMessages(null);
		releaseWav();
		stopConfigureInfoToWifi();
	}

	/**
	 * Synchronized on the fragment, the same lock the broadcast thread takes when it publishes
	 * mPlayer and mWavFile. Setting mWavReleased first makes a thread that finishes its WAV later
	 * discard it instead of storing it.
	 */
	private synchronized void releaseWav() {
		if (mSendConfTask != null) {
			mSendConfTask.mWavReleased = true;
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}

		if (mWavFile != null) {
			mWavFile.delete();
			mWavFile = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView must run before initData, because initData writes the saved password into
		// mTargetWifiPsdView. initPop needs mTargetWiFiSSID from initData to preselect its row.
		initView();
		initData();
		initPop();
		resetPasswordView();
		updateView();
	}

	private void initView() {
		mTextContent = (TextView) getView().findViewById(R.id.contenttext);

		mTargetWifiSSIDView = (CommonTextView) getView().findViewById(R.id.configure_target_wifi_name);
		mTargetWifiPsdView = (AccountCommonEditText) getView().findViewById(R.id.configure_target_wifi_password);
		mTargetWifiSSIDView.setIcon(R.drawable.configure_wifi_ssid_icon);
		mTargetWifiSSIDView.setEndIcon(R.drawable.configure_wifi_ssid_end_icon);
		mTargetWifiPsdView.setIcon(R.drawable.configure_wifi_password_icon);

		mTargetWifiSSIDView.setOnTextViewFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While the SSID field has focus it shows the typing hint. On losing focus with
				// empty text it restores the last selected SSID, so the field is never left blank.
				if (hasFocus) {
					mTargetWifiSSIDView.setHintText(R.string.configure_device_hint_input_wifi_ssid);
				} else {
					mTargetWifiSSIDView.setHintText(R.string.configure_device_hint_select_wifi_ssid);
					String content = mTargetWifiSSIDView.getText().toString();
					if (TextUtils.isEmpty(content)) {
						mTargetWifiSSIDView.setText(mTargetWiFiSSID);
					}
				}
			}
		});

		mTargetWifiSSIDView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mTargetWifiSSIDView.setOnEditorAction(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					DaldatecAppUtil.setViewFocus(mTargetWifiPsdView.getTextView());
					DaldatecAppUtil.displaySoftInput(getActivity(), mTargetWifiPsdView.getTextView());
				}

				return true;
			}
		});

		mTargetWifiPsdView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mTargetWifiPsdView.setOnEditorAction(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					DaldatecAppUtil.setViewFocus(mFocusView);
					DaldatecAppUtil.hideSoftInput(getActivity(), mTargetWifiPsdView.getTextView());
					// Pressing Done on the password keyboard starts configuration exactly as the
					// configure button does.
					onClickConfigure();
				}

				return true;
			}
		});

		mTargetWifiSSIDView.getTextView().setGravity(Gravity.LEFT);
		RelativeLayout.LayoutParams ssidparams = (RelativeLayout.LayoutParams) mTargetWifiSSIDView.getTextView().getLayoutParams();
		ssidparams.width = LayoutParams.WRAP_CONTENT;
		ssidparams.addRule(RelativeLayout.RIGHT_OF, 0);
		ssidparams.addRule(RelativeLayout.CENTER_IN_PARENT);

		mTargetWifiPsdView.getTextView().setGravity(Gravity.LEFT);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTargetWifiPsdView.getTextView().getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		params.addRule(RelativeLayout.RIGHT_OF, 0);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		mTargetWifiPsdView.getTextView().setMaxWidth((int) getResources().getDimension(R.dimen.dev_conf_editview_length));
		mTargetWifiSSIDView.getTextView().setMaxWidth((int) getResources().getDimension(R.dimen.dev_conf_editview_length));

		mTargetWifiPsdView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DaldatecAppUtil.setViewFocus(mTargetWifiPsdView.getTextView());
				DaldatecAppUtil.displaySoftInput(getActivity(), mTargetWifiPsdView.getTextView());

			}
		});

		mTargetWifiPsdView.getTextView().setMaxLines(64);

		mTargetWifiSSIDView.getTextView().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Gravity changes only with emptiness: an empty field left-aligns its hint, and a
				// filled field centers its text.
				String content = s.toString().trim();
				if (TextUtils.isEmpty(content)) {
					mTargetWifiSSIDView.getTextView().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				} else {
					mTargetWifiSSIDView.getTextView().setGravity(Gravity.CENTER);
				}

				// Typing an SSID can change isInputOk's branch: text different from
				// mTargetWiFiSSID switches to the typed-SSID rule. So the password is re-checked
				// here too.
				String passwrod = mTargetWifiPsdView.getText().toString().trim();
				if (isInputOk(passwrod)) {
					setConfigureButtonEnable();
				} else {
					setConfigureButtonDisable();
				}

			}
		});

		mTargetWifiPsdView.getTextView().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String passwrod = s.toString().trim();

				if (isInputOk(passwrod)) {
					setConfigureButtonEnable();
				} else {
					setConfigureButtonDisable();
				}
				if (TextUtils.isEmpty(passwrod)) {
					mTargetWifiPsdView.getTextView().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				} else {
					mTargetWifiPsdView.getTextView().setGravity(Gravity.CENTER);
				}

			}
		});
	}

	private void initData() {

		// The stored target SSID wins. Only when it is empty is a default chosen and written back,
		// so later steps read the same value from MAIN_CONTROL.
		mTargetWiFiSSID = MAIN_CONTROL.getTargetWiFiSsid();
		if (TextUtil.isEmpty(mTargetWiFiSSID)) {
			mTargetWiFiSSID = getDefaultTargetSsid();
			MAIN_CONTROL.setTargetWiFiSsid(mTargetWiFiSSID);
		}

		// Passwords are remembered per network under the key "WIFIPWD_" plus the SSID;
		// startConfigure writes the same key.
		String password = SharedPreferencesUtils.getStringValue(getActivity(), "WIFIPWD_" + mTargetWiFiSSID, "");
		mTargetWifiPsdView.setText(password.trim());

		mPercentUtil = new TimeCount(getActivity().getMainLooper(), mPercentNotify);
		mPercentUtil.init();
	}

	/**
	 * Called from a popup row tap. It stores the SSID in MAIN_CONTROL and rebuilds the auth parser
	 * and the password view for the new network.
	 */
	private void selectOneTargetWiFiSSID(String target) {
		mTargetWiFiSSID = target;
		MAIN_CONTROL.setTargetWiFiSsid(mTargetWiFiSSID);
		updateTargetWiFiSSIDView();
	}

	private void updateView() {
		setContentText();
		updateTargetWiFiSSIDView();
	}

	private void updateTargetWiFiSSIDView() {
		mTargetWifiSSIDView.setText(mTargetWiFiSSID);
		// The auth type comes from the matching scan result. Otherwise it comes from the current
		// connection's key management. If both are empty, the password field is hidden and the
		// method returns, leaving mTargetWiFiParser unchanged.
		ScanResult scanResult = getScanResultBySsid(mTargetWiFiSSID);
		if (scanResult == null) {
			String auth = MAIN_CONTROL.getCurrentWiFiKeyMgmt();
			if (TextUtils.isEmpty(auth)) {
				mTargetWifiPsdView.setVisibility(View.INVISIBLE);
				return;
			} else {
				mTargetWiFiParser = new WiFiAuthParser(null);
				mTargetWiFiParser.setEncryType(auth);
			}
		} else {
			mTargetWiFiParser = new WiFiAuthParser(scanResult);
		}

		// "NONE" hides the password field. "EAP" shows the not-supported hint. Any other type
		// reloads the saved password and sets the button from isInputOk.
		if (!mTargetWiFiParser.getEncryType().equals("NONE")) {
			mTargetWifiPsdView.setVisibility(View.VISIBLE);
		} else {
			mTargetWifiPsdView.setVisibility(View.INVISIBLE);
		}

		if (mTargetWiFiParser.getEncryType().equals("EAP")) {
			showWiFiAuthNotSupport();
		} else {
			showPasswordCommonView();
			String password = SharedPreferencesUtils.getStringValue(getActivity(), "WIFIPWD_" + mTargetWiFiSSID, "");
			mTargetWifiPsdView.setText(password.trim());
			if (isInputOk(password)) {
				setConfigureButtonEnable();
			} else {
				setConfigureButtonDisable();
			}
		}
	}

	/**
	 * Maps a progress state to the percent the bar should already show. The two states after
	 * connecting, and a find failure, give 70; a found device gives 100; every other state,
	 * including ENABLETARGETWIFI, gives 0.
	 */
	private int getPercentByProgress(int progress) {
		int percent = 0;
		switch (progress) {
		case WifiConfigureProgress.ENABLETARGETWIFISUCCESS:
		case WifiConfigureProgress.FINDCONFIGUREDEVICE:
		case WifiConfigureProgress.FINDCONFIGUREDEVICEFAIL:
			percent = CONNECTTARGETWIFIPERCENT;
			break;
		case WifiConfigureProgress.FINDCONFIGUREDEVICESUCCESS:
			percent = 100;
			break;
		default:
			break;
		}
		return percent;
	}

	private void initPop() {
		View contentView = View.inflate(MAIN_CONTROL, R.layout.pop_device_ap_list, null);
		View listFooter = View.inflate(MAIN_CONTROL, R.layout.list_text_item, null);
		// The footer row switches the SSID field to manual entry. Focus is requested 100 ms later,
		// after the popup has been dismissed.
		listFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				mTargetWifiSSIDView.setEnabled(true);
				mTargetWifiSSIDView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mTargetWifiSSIDView.setFocus();
					}
				}, 100);
			}
		});
		((TextView) listFooter).setText(R.string.configure_add_other_wifi_network);
		listFooter.setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mListItemHeight));
		pop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.popWindowStyle);
		mSSIDListView = (ListView) contentView.findViewById(R.id.lv_device_ap_list);
		mNetListAdpater = new SsidListAdapter1(getActivity());
		// The footer is added before setAdapter and marked not selectable, so item clicks only
		// ever refer to adapter positions.
		mSSIDListView.addFooterView(listFooter, null, false);
		mNetListAdpater.setDatas(mTargetWifiResult);
		mSSIDListView.setAdapter(mNetListAdpater);
		mSSIDListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Records the tapped position so the adapter redraws the highlight on
				// notifyDataSetChanged.
				mSelectTargetWifi = position;
				ScanResult result = (ScanResult) mNetListAdpater.getItem(position);
				String ssid = result.SSID;
				selectOneTargetWiFiSSID(ssid);
				pop.dismiss();
				mNetListAdpater.notifyDataSetChanged();
			}
		});

		for (int i = 0; i < mTargetWifiResult.size(); i++) {

			ScanResult result = mTargetWifiResult.get(i);
			if (result != null) {
				// The match ignores case, so "Home" selects a scan entry named "home"; only the
				// first match is used.
				if (result != null && result.SSID.equalsIgnoreCase(mTargetWiFiSSID)) {
					mSelectTargetWifi = i;
					break;
				}
			}
		}

		// With five or more networks, the list height is fixed to five rows and the rest scrolls.
		if (mTargetWifiResult != null && mTargetWifiResult.size() >= 5) {
			mSSIDListView.getLayoutParams().height = mListItemHeight * 5;
		}
	}

	/**
	 * Puts the password field back to its normal hint, disables the button until input is valid,
	 * and re-enables both fields.
	 */
	private void resetPasswordView() {
		mTargetWifiPsdView.setHintText(R.string.configure_device_hint_input_wifi_passowrd);
		setConfigureButtonDisable();
		enableInputTextView();
	}

	private void showPasswordCommonView() {
		mTargetWifiPsdView.setHintText(R.string.configure_device_hint_input_wifi_passowrd);
		setConfigureButtonDisable();
		enableInputTextView();
	}

	/**
	 * Clears the wrong password and shows the error hint. The button stays disabled until a new
	 * password passes isInputOk.
	 */
	private void showPasswrodErrorView() {
		mTargetWifiPsdView.setText("");
		mTargetWifiPsdView.setHintText(R.string.configure_device_hint_input_wifi_passord_error);
		mTargetWifiPsdView.showErrorView();
		setConfigureButtonDisable();
		enableInputTextView();
	}

	private void showWiFiAuthNotSupport() {
		mTargetWifiPsdView.setText("");
		mTargetWifiPsdView.setHintText(R.string.configure_device_hint_input_wifi_not_support);
		mTargetWifiPsdView.showErrorView();
		setConfigureButtonDisable();
		enableInputTextView();
	}

	private void setContentText() {
		String title = getString(R.string.configure_device_start_title);
		mTextContent.setText(title);
	}

	/**
	 * Both the 100% callback and the completion callback remove any pending HANDLER_TIME_COMPLETE
	 * before scheduling one 500 ms later. So a phase ends only once, even if both fire.
	 */
	private TimeCount.INotifyPercent mPercentNotify = new TimeCount.INotifyPercent() {

		@Override
		public void onPercent(int percent) {
			udpateButtonPercent(percent);
			if (percent >= 100) {
				mHandler.removeMessages(HANDLER_TIME_COMPLETE);
				mHandler.sendEmptyMessageDelayed(HANDLER_TIME_COMPLETE, 500L);
			}
		}

		@Override
		public void onComplete() {
			mHandler.removeMessages(HANDLER_TIME_COMPLETE);
			mHandler.sendEmptyMessageDelayed(HANDLER_TIME_COMPLETE, 500L);
		}
	};

	/**
	 * Runs when the progress timer finishes, and its effect depends on the phase. If the phone is
	 * still joining Wi-Fi, it reports a connection failure. If it has just joined, the find phase
	 * starts. If a device was found, it moves to the success step. If the phone was still
	 * searching, every local device is checked one last time. Any other state ends the flow as a
	 * failure.
	 */
	private void onTimeComplete() {
		if (mConfigureProgress == WifiConfigureProgress.ENABLETARGETWIFI) {
			LogUtil.d(LOGTAG, "手机连接WIFI超时。。。。。。。。。。。。");
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessage(WifiConfigureProgress.ENABLETARGETWIFIFAIL);
		} else if (mConfigureProgress == WifiConfigureProgress.ENABLETARGETWIFISUCCESS) {
			// Starts the find phase with a fresh duration count. The first search message is
			// delayed 8 s, while the progress bar starts its 90-second, 30-point span from 70.
			mConfigureProgress = WifiConfigureProgress.FINDCONFIGUREDEVICE;
			mFindDurationTime = 0L;
			LogUtil.d(LOGTAG, "手机连接WIFI成功后开始查找设备了。。。。。。。。。。。。");
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.FINDCONFIGUREDEVICE, DLANSEARCHINITIME);
			percentFindTargetDevice();
		} else if (mConfigureProgress == WifiConfigureProgress.FINDCONFIGUREDEVICESUCCESS) {
			LogUtil.d(LOGTAG, "手机查找设备成功了。。。。。。。。。。。。");
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MAIN_CONTROL.goToNextStep(DeviceConfigureStep.SUCCESS, mTargetDeviceInfo);
				}
			}, 500);
		} else if (mConfigureProgress == WifiConfigureProgress.FINDCONFIGUREDEVICE || mConfigureProgress == WifiConfigureProgress.CHECKDEVICEMUSIC) {
			LogUtil.d(LOGTAG, "手机查找设备超时了。。。。。。。。。。。。");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Polls every device already on the LAN for its configure flag.
					// CheckAllDeviceNewTask then reports either success or
					// FINDCONFIGUREDEVICEFAIL.
					List<DeviceInfo> localDevices = getDaldatecDevices();
					CheckAllDeviceNewTask task = new CheckAllDeviceNewTask(localDevices);
					TaskDelegate.execute(task);
				}
			});
		} else {
			LogUtil.e(LOGTAG, "不知道怎么回事。。跑这里了");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					MAIN_CONTROL.onFailFinish();
				}
			});
		}
	}

	@Override
	public void onDeviceApScan(List<ApInfp> result) {

	}

	/**
	 * Reached from startConfigure through message 0. If the phone is already on the target SSID,
	 * the success message is sent at once. Otherwise MAIN_CONTROL is asked to join it, and the
	 * result then arrives through onWiFiCurChange, onWiFiAuthFail or the timer.
	 */
	private void startEnableTargetWiFi() {
		LogUtil.e("yhtlog", "开始连接目标WIFI。。。。。。。。。。。。");
		mConfigureProgress = WifiConfigureProgress.ENABLETARGETWIFI;
		mIsNetworkPwdErr = false;
		boolean isSuccess = isTargetWiFiSsid();
		// Clears any earlier step messages so only this attempt's outcome is delivered.
		mHandler.removeCallbacksAndMessages(null);
		if (isSuccess) {
			LogUtil.e("yhtlog", "手机就在目标WIFI。。。。。。。。。。。。");
			percentConnectTargetWiFi();
			mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.ENABLETARGETWIFISUCCESS, 100);
		} else {
			// Only the auth type is taken from the parser; the SSID and password are the values
			// startConfigure captured.
			WiFiConfigure targetConfigure = new WiFiConfigure();
			targetConfigure.mSSIDName = mTargetWiFiSSID;
			targetConfigure.mPassword = mTargetWifiPassword;
			targetConfigure.mWiFiAuth = mTargetWiFiParser.getEncryType();

			boolean enable = MAIN_CONTROL.enableNetwork(targetConfigure);
			if (enable) {
				percentConnectTargetWiFi();
			} else {
				mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.ENABLETARGETWIFIFAIL, 100);
			}
		}
	}

	private void percentConnectTargetWiFi() {
		mPercentUtil.stop();
		// Starts the connect phase with 8000, the 70-point span, and a start value of 0, because
		// getPercentByProgress(ENABLETARGETWIFI) hits its default case.
		mPercentUtil.reset(DLANSEARCHINITIME, CONNECTTARGETWIFIPERCENT, getPercentByProgress(WifiConfigureProgress.ENABLETARGETWIFI));
		mPercentUtil.start();
	}

	private void percentFindTargetDevice() {
		mPercentUtil.stop();
		// Starts the find phase with 90000 ms, the 30-point span, and a start value of 70 from
		// getPercentByProgress(ENABLETARGETWIFISUCCESS).
		mPercentUtil.reset(90 * 1000, FINDCONFIGUREDEVICEPERCENT, getPercentByProgress(WifiConfigureProgress.ENABLETARGETWIFISUCCESS));
		mPercentUtil.start();
	}

	private void connectTargetWiFiSuccess() {
		LogUtil.d("yhtlog", "手机连接WIFI成功。。。。。。。。。。。。");
		// Enable Wifi Success
		mConfigureProgress = WifiConfigureProgress.ENABLETARGETWIFISUCCESS;
		sendConfigureInfoToWifi();
		sendCurrentUserDeviceInfor();
		mPercentUtil.setSpeed(2);
	}

	/**
	 * A new thread is created on every call, since a Thread can be started only once.
	 */
	private void sendConfigureInfoToWifi() {
		mSendConfTask = new SendDataToDeviceTask(mTargetWiFiSSID, mTargetWifiPassword);
		mSendConfTask.startSend();
	}

	private void sendCurrentUserDeviceInfor() {
		// Reports the router to the server only when a user is logged in (uid above 0) and the
		// connection has a BSSID.
		long uid = MAIN_CONTROL.getLoginUserId();
		if (uid <= 0) {
			LogUtil.d("sendCurrentUserDeviceInfor No User Login...............");
			return;
		}
		WifiManager wifimanager = MAIN_CONTROL.getWiFiManager();
		String routeMac = wifimanager.getConnectionInfo().getBSSID();
		if (TextUtil.isEmpty(routeMac)) {
			LogUtil.d("sendCurrentUserDeviceInfor Router Mac Is Null...............");
			return;
		}
		// Colons are removed and the MAC is lowercased, e.g. "AA:BB:CC:DD:EE:FF" becomes
		// "aabbccddeeff".
		routeMac = routeMac.replace(":", "").toLowerCase();
		UtilsManager manager = ControlManagerEngine.getInstance(MAIN_CONTROL).getUtilsManager();
		UpdateDeviceInformation infor = new UpdateDeviceInformation();
		infor.action = 1;
		infor.routeMac = routeMac;
		infor.uid = String.valueOf(uid);
		UpdateDeviceInformationAction action = new UpdateDeviceInformationAction(infor) {
			@Override
			public void success(Object token, BaseObject obj) {
				LogUtil.d("sendCurrentUserDeviceInfor Success...............");
			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				LogUtil.d("sendCurrentUserDeviceInfor Failure...............");
			}
		};
		manager.updateUserDeviceInformation(action);
	}

	/**
	 * Interrupts the broadcast thread and drops the reference so a later call does nothing.
	 */
	private void stopConfigureInfoToWifi() {
		if (mSendConfTask != null) {
			mSendConfTask.stopSend();
			mSendConfTask = null;
		}
	}

	private void connectTargetWiFiFail() {
		mConfigureProgress = WifiConfigureProgress.ENABLETARGETWIFIFAIL;
		Log.d(LOGTAG, "WifiConfigureProgress.ENABLETARGETWIFIFAIL: ..............");
		// A password failure returns to IDLE so the user can fix the password and start again,
		// because startConfigure only runs in IDLE. Any other failure leaves for the SCAN step.
		if (mIsNetworkPwdErr) {
			mConfigureProgress = WifiConfigureProgress.IDLE;
			showPasswrodErrorView();
		} else {
			goToScanView();
		}
		mPercentUtil.stop();
	}

	/**
	 * Repeats every 3 s until another step clears the handler; mFindDurationTime grows by 3000 per
	 * round.
	 */
	private void findTargetDevice() {
		mConfigureProgress = WifiConfigureProgress.FINDCONFIGUREDEVICE;
		searchDevice();
		mHandler.removeCallbacksAndMessages(WifiConfigureProgress.FINDCONFIGUREDEVICE);
		mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.FINDCONFIGUREDEVICE, 3000L);
		mFindDurationTime += 3000L;
	}

	private void searchDevice() {
		mdnsSearch();
		delayToSearchDevice();
	}

	/**
	 * With a maximum of 3 the counter runs 0, 1, 2, 0, so DLNA search happens on the first of
	 * every three calls, about once every 9 s. An mDNS search runs on every call.
	 */
	private void delayToSearchDevice() {
		if (DELAY_SEARCH_COUNT == DELAY_SEARCH_MAX_COUNT) {
			DELAY_SEARCH_COUNT = 0;
		}

		if (DELAY_SEARCH_COUNT == 0) {
			onlyDlnaSearch();
		}
		DELAY_SEARCH_COUNT++;
	}

	private void delayToCheckDevice() {
		checkAllLocalDevice();
	}

	/**
	 * Stops the sound and the broadcast once a device is confirmed. Speed 30 makes the timer reach
	 * 100 quickly, and onTimeComplete then moves to the SUCCESS step.
	 */
	private void findTargetDeviceSuccess() {
		releaseWav();
		mConfigureProgress = WifiConfigureProgress.FINDCONFIGUREDEVICESUCCESS;
		mPercentUtil.setSpeed(30);
		if (mSendConfTask != null) {
			mSendConfTask.stopSend();
			mSendConfTask = null;
		}
	}

	private void findTargetDeviceFail() {
		releaseWav();
		// A device confirmed just before the final check still counts as success; without one, the
		// broadcast stops and the FAQ step is shown.
		if (mTargetDeviceInfo != null) {
			LogUtil.e("DeviceConfigure", "findTargetDeviceFail: mTargetDeviceInfo!=null Configure Success..");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MAIN_CONTROL.goToNextStep(DeviceConfigureStep.SUCCESS, mTargetDeviceInfo);
				}
			}, 500);
		} else {
			LogUtil.e("DeviceConfigure", "findTargetDeviceFail: mTargetDeviceInfo==null");
			mConfigureProgress = WifiConfigureProgress.FINDCONFIGUREDEVICEFAIL;
			if (mSendConfTask != null) {
				mSendConfTask.stopSend();
				mSendConfTask = null;
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MAIN_CONTROL.goToNextStep(DeviceConfigureStep.FAQ);
				}
			}, 500);
		}
	}

	/**
	 * Uses the phone's current SSID. If it is empty or contains either of two fixed substrings, it
	 * takes the first non-null scan result instead, and it can still return null or empty when no
	 * result exists.
	 */
	private String getDefaultTargetSsid() {
		String ssid = MAIN_CONTROL.getCurrentSsid();
		if (TextUtil.isEmpty(ssid) || ssid.contains("dolry") || ssid.contains("dongdong")) {
			for (int i = 0; i < mTargetWifiResult.size(); i++) {
				ScanResult result = mTargetWifiResult.get(i);
				if (result != null) {
					ssid = result.SSID;
					break;
				}
			}
		}
		return ssid;
	}

	/**
	 * Case is ignored, so "home" matches a target of "Home"; a null current SSID never matches.
	 */
	private boolean isTargetWiFiSsid() {
		String ssid = MAIN_CONTROL.getCurrentSsid();
		return ssid != null && ssid.equalsIgnoreCase(mTargetWiFiSSID);
	}

	/**
	 * Unlike isTargetWiFiSsid and initPop, this match is case-sensitive.
	 */
	private ScanResult getScanResultBySsid(String ssid) {
		for (ScanResult result : mTargetWifiResult) {
			if (result != null && result.SSID.equals(ssid)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Backs the SSID popup list. It draws each network's name, a signal icon with four steps, and
	 * a highlight for the row at mSelectTargetWifi.
	 */
	private class SsidListAdapter1 extends BaseAdapter {
		private List<ScanResult> mScanLists = null;

		private String inflater = "layout_inflater";
		private LayoutInflater layoutInflater;

		public SsidListAdapter1(Context context) {
			layoutInflater = (LayoutInflater) context.getSystemService(inflater);
			mScanLists = new ArrayList<ScanResult>();
		}

		@Override
		public int getCount() {
			return mScanLists == null ? 0 : mScanLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mScanLists == null ? null : mScanLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Copies the entries into the adapter's own list, so later changes to the source list do
		 * not show until setDatas is called again.
		 */
		public void setDatas(List<ScanResult> scanLists) {
			mScanLists.clear();
			if (scanLists != null && scanLists.size() >= 0) {
				mScanLists.addAll(scanLists);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ScanResult scanResult = (ScanResult) getItem(position);
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				android.widget.AbsListView.LayoutParams param = new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mListItemHeight);
				convertView = (ViewGroup) layoutInflater.inflate(R.layout.list_ssid_list_item, null);
				holder.mSelectImg = (ImageView) convertView.findViewById(R.id.select_img);
				holder.mSSIDName = (TextView) convertView.findViewById(R.id.text_ssid);
				holder.mLockImg = (ImageView) convertView.findViewById(R.id.lock_img);
				holder.mSingalImg = (ImageView) convertView.findViewById(R.id.sign_img);
				convertView.setLayoutParams(param);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.mPosition = position;

			holder.mSSIDName.setText(scanResult.SSID);
			holder.mLockImg.setVisibility(View.GONE);

			int Levels = 0;

			// Levels of exactly 100 and 0 are special-cased to 4 and 5. Both fall into the final
			// branch and show the full-signal icon.
			if (scanResult.level == 100) {
				Levels = 4;
			} else if (scanResult.level == 0) {
				Levels = 5;
			} else {
				Levels = calcSignal(scanResult.level, 4);
			}

			if (Levels == 0) {
				holder.mSingalImg.setBackgroundResource(R.drawable.signal01);
			} else if (Levels == 1) {
				holder.mSingalImg.setBackgroundResource(R.drawable.signal02);
			} else if (Levels == 2) {
				holder.mSingalImg.setBackgroundResource(R.drawable.signal03);
			} else {
				holder.mSingalImg.setBackgroundResource(R.drawable.signal04);
			}

			if (position == mSelectTargetWifi) {
				holder.mSSIDName.setTextColor(getResources().getColor(R.color.lightblue));
				holder.mSelectImg.setVisibility(View.VISIBLE);
			} else {
				holder.mSSIDName.setTextColor(getResources().getColor(R.color.text_black_color));
				holder.mSelectImg.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * Maps RSSI in dBm to 0 through numLevels-1. With 4 levels each step is 45/3 = 15 dB, so
		 * -70 gives (−70+100)/15 = 2 and -56 gives 44/15 = 2. Anything at or below -100 gives 0,
		 * and anything at or above -55 gives 3.
		 */
		private int calcSignal(int rssi, int numLevels) {
			if (rssi <= -100)
				return 0;
			else if (rssi >= -55)
				return numLevels - 1;
			else {
				int partitionSize = 45 / (numLevels - 1);
				return (rssi + 100) / partitionSize;
			}
		}
	}

	static class Holder {
		int mPosition;
		ImageView mSelectImg;
		TextView mSSIDName;
		ImageView mLockImg;
		ImageView mSingalImg;
	}

	/**
	 * Sends the SSID and password to the device in two ways. It plays them as a looping WAV tone,
	 * and it repeatedly sends them with Cooee until interrupted through stopSend.
	 */
	class SendDataToDeviceTask extends Thread {
		private String mSsId = null;
		private String mPassword = null;
		private int mIp = 0;
		private int count = 0;
		private boolean mWavReleased = false;

		public SendDataToDeviceTask(String ssid, String password) {
			mSsId = ssid;
			mPassword = password;
			// Keeps the IP from the current DHCP lease; it stays 0 when no DhcpInfo is available.
			DhcpInfo info = MAIN_CONTROL.getWiFiManager().getDhcpInfo();
			if (info != null) {
				mIp = info.ipAddress;
			}

			// 修改系统媒体音量至最大音量的一半
			AudioManager audioManager = (AudioManager) MAIN_CONTROL.getSystemService(Context.AUDIO_SERVICE);
			// Integer division, so a maximum of 15 gives volume 7.
			int MAX_VOLUME = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MAX_VOLUME / 2, AudioManager.FLAG_PLAY_SOUND);
		}

		@Override
		public void run() {
			try {
				// The payload is built from the SSID and password, encoded as UTF-8 and then
				// Base64. Sender turns it into a WAV file in the app's files directory, and
				// playOurMusic loops it.
				String content = Base64.encodeToString(Functions.createContentFromParam(mSsId, mPassword).getBytes("utf-8"), Base64.DEFAULT);
				File wavFile = File.createTempFile("wifiConfigureName", null, MAIN_CONTROL.getFilesDir());
				String wavFilePath = wavFile.getAbsolutePath();
				MediaPlayer player = null;
				if (Sender.createWav(content, wavFilePath)) {
					player = playOurMusic(wavFile);
				} else {
					Log.d("chenyu-debug", "errorCode=" + Sender.getErrorCode());
				}
				// This runs on the worker thread but stores into the fragment's mWavFile and
				// mPlayer under the same lock as releaseWav, which clears them from the handler
				// thread. If the sound was already released or the send stopped, it is dropped.
				synchronized (NewDeviceConfigureSmartStartFragment.this) {
					if (mWavReleased || isInterrupted()) {
						if (player != null) {
							player.stop();
							player.release();
						}
						wavFile.delete();
					} else {
						mWavFile = wavFile;
						mPlayer = player;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// SystemClock.sleep does not throw on interrupt. So stopSend is noticed at the next
			// loop check, up to one 300 ms pause later.
			while (!this.isInterrupted()) {
				Cooee.send(mSsId, mPassword, mIp, "dongdong_w1_o_o_");
				LogUtil.d("+++", "Message: Send Configure....");
				SystemClock.sleep(300);
			}
		}

		public void stopSend() {
			interrupt();
		}

		public void startSend() {
			start();
		}
	}

	/**
	 * Plays the file in a loop and returns the started player. On any exception it releases the
	 * player and returns null; the input stream is closed in both cases.
	 */
	private static MediaPlayer playOurMusic(File file) {
		MediaPlayer player = null;
		FileInputStream fis = null;
		try {
			player = new MediaPlayer();
			fis = new FileInputStream(file);
			player.setDataSource(fis.getFD());
			player.setLooping(true);
			player.prepare();
			player.start();
		} catch (Exception e) {
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return player;
	}

	/**
	 * Runs the configure-flag query for each device off the main thread and returns the first
	 * device whose flag is true, or null. onPostExecute, on the main thread, reports success or
	 * FINDCONFIGUREDEVICEFAIL.
	 */
	class CheckAllDeviceNewTask extends AsyncTask<Object, Void, DeviceInfo> {
		private List<DeviceInfo> lists;

		public CheckAllDeviceNewTask(List<DeviceInfo> lists) {
			this.lists = lists;
		}

		@Override
		protected DeviceInfo doInBackground(Object... params) {
			if (lists != null) {
				DeviceInfo info = null;
				for (Iterator<DeviceInfo> iterator = lists.iterator(); iterator.hasNext();) {
					DeviceInfo device = iterator.next();
					Boolean isSuccess = ConfigureFunction.getDeviceConfigureFalg(device.getIpAddress(), device.getPort());
					if (isSuccess) {
						info = device;
						break;
					}
				}
				return info;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(DeviceInfo result) {
			super.onPostExecute(result);
			if (result == null) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler.sendEmptyMessage(WifiConfigureProgress.FINDCONFIGUREDEVICEFAIL);
			} else {
				sendConfigureSuccess(result);
			}
		}
	}

	@Override
	public void onClickConfigure() {
		startConfigure();
	}

	@Override
	public void onBackBtn() {
		releaseWav();
	}

	/**
	 * While configuring, the password field is disabled and the SSID click listener is removed, so
	 * the popup cannot open.
	 */
	private void disableInputTextView() {
		mTargetWifiPsdView.setEnabled(false);
		mTargetWifiSSIDView.setOnClickListener(null);
	}

	private void enableInputTextView() {
		mTargetWifiPsdView.setEnabled(true);
		mTargetWifiSSIDView.setOnClickListener(mSelectSSIDListener);
	}

	/**
	 * Does something only in IDLE, so repeated taps during a run are ignored. A typed SSID that
	 * differs from the selected one is treated as user input: it assumes WPA, allows an empty
	 * password or one of 8 or more characters, and skips joining the network. A selected SSID
	 * needs 5 characters for WEP and 8 for WPA, and it rejects EAP.
	 */
	private void startConfigure() {
		if (mConfigureProgress == WifiConfigureProgress.IDLE) {
			boolean inputByUser = false;
			mTargetWifiSSIDView.clearFocus();
			String ssid = mTargetWifiSSIDView.getText().toString().trim();
			if (TextUtils.isEmpty(ssid)) {
				showErrorToast(getString(R.string.configure_device_start_no_wifi_text));
				return;
			} else if (!ssid.equals(mTargetWiFiSSID)) { // 用户自己写SSID
				inputByUser = true;
				mTargetWiFiSSID = ssid;
				MAIN_CONTROL.setTargetWiFiSsid(mTargetWiFiSSID);
				mTargetWiFiParser = new WiFiAuthParser(null);
				mTargetWiFiParser.setEncryType("WPA");
			}

			if (mTargetWiFiParser == null) {
				showErrorToast(getString(R.string.configure_device_start_no_wifi_text));
				return;
			}

			mTargetWifiPsdView.clearFocus();
			mTargetWifiPassword = mTargetWifiPsdView.getText().toString().trim();
			if (!inputByUser) {
				if (mTargetWiFiParser.getEncryType().equalsIgnoreCase("WEP")
						&& mTargetWifiPassword.length() < 5) {
					showErrorToast(getString(R.string.configure_device_start_no_wifi_text));
					return;
				} else if (mTargetWiFiParser.getEncryType().equalsIgnoreCase("WPA")
						&& mTargetWifiPassword.length() < 8) {
					showErrorToast(getString(R.string.configure_device_start_wifi_wpa_password_text));
					return;
				} else if (mTargetWiFiParser.getEncryType().equalsIgnoreCase("EAP")) {
					showWiFiAuthNotSupport();
					return;
				}
			} else {
				int passwordLength = mTargetWifiPassword.length();
				if (passwordLength > 0 && passwordLength < 8) {
					showErrorToast(getString(R.string.configure_device_start_wifi_wpa_password_text));
					return;
				}
			}

			setConfigureButtonActive();
			disableInputTextView();
			// For a typed SSID the flow jumps straight to message 1, which starts the broadcast.
			// For a selected SSID it first sends message 0 to join the network.
			if (inputByUser) {
				percentConnectTargetWiFi();
				mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.ENABLETARGETWIFISUCCESS, 100);
			} else {
				mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.ENABLETARGETWIFI, 100);
			}
			StringBuilder sb = new StringBuilder();
			sb.append("开始配置...").append("[SSID:").append(mTargetWiFiSSID).append("]")
					.append("[AUTH:").append(mTargetWiFiParser.getEncryType()).append("]");
			LogUtil.d("yhtlog", sb.toString());
			// The password is saved before the run succeeds, so the next visit to the same SSID
			// pre-fills it.
			SharedPreferencesUtils.keepStringValue(getActivity(), "WIFIPWD_" + mTargetWiFiSSID, mTargetWifiPassword);
			long time = System.currentTimeMillis();
			MAIN_CONTROL.getCurrentApplication().put("key_configure_time", time);
		}
	}

	/**
	 * Decides whether the configure button is enabled. Example: with a selected WEP network,
	 * "abcd" (4 characters) fails and "abcde" passes. With a typed SSID, "" and "12345678" pass
	 * and "1234" fails. If no parser exists yet for the selected SSID, the result is false.
	 */
	private boolean isInputOk(String intput) {
		boolean result = false;
		String ssid = mTargetWifiSSIDView.getText().toString().trim();
		if (!ssid.equals(mTargetWiFiSSID)) {
			if (intput.length() <= 0 || intput.length() >= 8) {
				result = true;
			} else {
				result = false;
			}
		} else {
			if (mTargetWiFiParser != null) {
				if (!((mTargetWiFiParser.getEncryType().equalsIgnoreCase("WEP") && intput.length() < 5)
						|| (mTargetWiFiParser.getEncryType().equalsIgnoreCase("WPA") && intput.length() < 8) || (mTargetWiFiParser
						.getEncryType().equalsIgnoreCase("EAP") && intput.length() < 8))) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Configure states. The values 0 through 5 are also handler message codes, so these values
	 * must stay in step with the switch in mHandler.
	 */
	public static class WifiConfigureProgress {

		public static final int IDLE = -1;
		public static final int ENABLETARGETWIFI = 0;
		public static final int ENABLETARGETWIFISUCCESS = 1;
		public static final int ENABLETARGETWIFIFAIL = 2;

		public static final int FINDCONFIGUREDEVICE = 3;
		public static final int FINDCONFIGUREDEVICESUCCESS = 4;
		public static final int FINDCONFIGUREDEVICEFAIL = 5;
		public static final int CHECKDEVICEMUSIC = 6;
	}

	private void goToScanView() {
		MAIN_CONTROL.goToNextStep(DeviceConfigureStep.SCAN);
	}

	private OnClickListener mSelectSSIDListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// In manual-entry mode a tap only focuses the field and opens the keyboard. Otherwise
			// it toggles the popup below the field at the same width.
			if (mTargetWifiSSIDView.isTextViewEnabled()) {
				DaldatecAppUtil.setViewFocus(mTargetWifiSSIDView.getTextView());
				DaldatecAppUtil.displaySoftInput(getActivity(), mTargetWifiSSIDView.getTextView());
			} else {
				int width = mTargetWifiSSIDView.getWidth();
				pop.setWidth(width);
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v);
				}
			}

		}
	};

	/**
	 * 手机wifi连接状态改变
	 * 
	 */
	@Override
	public void onWiFiCurChange(Context context) {
		// Only matters while joining Wi-Fi. Reaching the target SSID sends the success message.
		// Any other change sends a failure, unless onWiFiAuthFail has already scheduled a password
		// failure.
		if (mConfigureProgress == WifiConfigureProgress.ENABLETARGETWIFI) {
			if (isTargetSsid(mTargetWiFiSSID)) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.ENABLETARGETWIFISUCCESS, 100);
			} else {
				if (!mIsNetworkPwdErr) {
					mHandler.removeCallbacksAndMessages(null);
					mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.ENABLETARGETWIFIFAIL, 100);
				}
			}
		}
	}

	@Override
	public void onQueryDeviceInfo(boolean result) {
	}

	@Override
	public void onWiFiAuthFail() {
		// Flags a password error and replaces any pending failure message with one delayed 2 s.
		// connectTargetWiFiFail then shows the password error view instead of leaving for the scan
		// step.
		if (mConfigureProgress == WifiConfigureProgress.ENABLETARGETWIFI) {
			mIsNetworkPwdErr = true;
			mHandler.removeMessages(WifiConfigureProgress.ENABLETARGETWIFIFAIL);
			mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.ENABLETARGETWIFIFAIL, APSEARCHINITIME);
		}
	}

	@Override
	public void updateMainView() {
		MAIN_CONTROL.setBottomBarVisibility(View.VISIBLE);

	}

	@Override
	public long getMaxTimeout() {
		return 113 * 1000;
	}

	@Override
	public void onDlnaNumberChange(DeviceInfo info, String type) {
		LogUtil.e("SMART START .........onDeviceNumberChange:" + type + " Device name:" + info.getName() + " Progress:" + mConfigureProgress);
		if ("adddevice".equals(type)) {
			// Only devices that appear right after joining Wi-Fi or during the find phase, and
			// only before a device is confirmed, get their configure flag queried.
			if (mConfigureProgress == WifiConfigureProgress.FINDCONFIGUREDEVICE || mConfigureProgress == WifiConfigureProgress.ENABLETARGETWIFISUCCESS) {
				if (mTargetDeviceInfo == null) {
					LogUtil.e("SMART START .........onDeviceNumberChange: Find new Device:" + info.getName());
					DeviceConfigureCommandInformation commandInfo = new DeviceConfigureCommandInformation();
					commandInfo.isGetFlag = true;
					commandInfo.device = new DaldatecDevice(info.getIpAddress(), info.getPort(), info.getMacAddress());
					commandInfo.mToken = info;

					DeviceConfigureFlagCommand command = new DeviceConfigureFlagCommand(commandInfo) {
						@Override
						public void success(Object token, Boolean obj) {
							// A true flag marks this device as the one just configured. The flag
							// is cleared on the device, then success is recorded.
							if (obj) {
								sendDeviceClearConfigure((DeviceInfo) token);
								sendConfigureSuccess((DeviceInfo) token);
							}
						}

						@Override
						public void failure(Object token, String msg) {

						}
					};
					DeviceCommandEnginer.getInstance(getActivity()).execute(command);
				}
			}
		}
	}

	/**
	 * The state check accepts only the first confirmation. Switching to CHECKDEVICEMUSIC makes
	 * later callers skip this block. It stops the broadcast and clears pending steps, then sends
	 * FINDCONFIGUREDEVICESUCCESS 100 ms later.
	 */
	private void sendConfigureSuccess(DeviceInfo info) {
		if (mConfigureProgress == WifiConfigureProgress.FINDCONFIGUREDEVICE || mConfigureProgress == WifiConfigureProgress.ENABLETARGETWIFISUCCESS) {
			LogUtil.d("yhtlog", "手机已经查到了设备开始等待歌曲信息。。。。。。。。。。。。");
			mConfigureProgress = WifiConfigureProgress.CHECKDEVICEMUSIC;
			mTargetDeviceInfo = info;
			setCurrentDevice(info);
			LogUtil.e("DeviceConfigure", "Find Device:" + mTargetDeviceInfo.getName());
			stopConfigureInfoToWifi();
			mHandler.removeCallbacksAndMessages(null);
			Message msg = mHandler.obtainMessage(WifiConfigureProgress.FINDCONFIGUREDEVICESUCCESS);
			mHandler.sendMessageDelayed(msg, 100);
		}
	}

	/**
	 * Sends the flag command with isGetFlag false to clear the device's configure flag; both
	 * outcomes are ignored.
	 */
	private void sendDeviceClearConfigure(DeviceInfo info) {
		DeviceConfigureCommandInformation commandInfo = new DeviceConfigureCommandInformation();
		commandInfo.isGetFlag = false;
		commandInfo.device = new DaldatecDevice(info.getIpAddress(), info.getPort(), info.getMacAddress());
		commandInfo.mToken = info;
		DeviceConfigureFlagCommand command = new DeviceConfigureFlagCommand(commandInfo) {

			@Override
			public void success(Object token, Boolean obj) {

			}

			@Override
			public void failure(Object token, String msg) {

			}
		};
		DeviceCommandEnginer.getInstance(MAIN_CONTROL).execute(command);
	}

}
