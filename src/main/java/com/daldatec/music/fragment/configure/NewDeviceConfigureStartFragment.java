/*
 * Drives one device-setup run. The user picks a home network and enters its password; the fragment
 * then steps through five stages: join the device's own network, query the device, send the
 * network settings to it, rejoin the home network, and wait for the device to appear there. Each
 * stage is a code in WifiConfigureProgress, and the same code is both the state in
 * mConfigureProgress and the `what` of a message on mHandler. Callbacks from the activity, the
 * network layer and an AsyncTask post the next code, and handleMessage dispatches it to that
 * stage's method. A shared TimeCountUtil animates the percent within each stage, and mPercent adds
 * that to the percent of the stages already finished.
 */
package com.daldatec.music.fragment.configure;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.daldatec.device.ConfigureFunction;
import com.daldatec.device.model.ApInfp;
import com.daldatec.device.model.ConfigureDeviceInfo;
import com.daldatec.device.model.DeviceLocation;
import com.daldatec.device.model.POWER;
import com.daldatec.device.model.WifiConfigInfo;
import com.daldatec.music.R;
import com.daldatec.music.RootActivity;
import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.common.ui.AccountCommonEditText;
import com.daldatec.music.common.ui.CommonTextView;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.common.utils.TimeCountUtil;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.action.UpdateDeviceLocationAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.daldatec.configure.NewDeviceConfigureActivity;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;
import com.daldatec.util.WiFiAuthParser;

import java.util.ArrayList;
import java.util.List;

public class NewDeviceConfigureStartFragment extends NewDeviceConfigureBaseFragment {

	private static final String LOGTAG = NewDeviceConfigureStartFragment.class
			.getSimpleName();

	private static final String ARGUMENTS = "configureargument";

	/**
	 * Delays in milliseconds. The first is folded into the connect and query time budgets; the
	 * second is the wait before the first check for the device on the home network.
	 */
	private static final int APSEARCHINITIME = 2000;
	private static final int DLANSEARCHINITIME = 8000;

	/**
	 * Percent share of each of the five stages. The shares sum to 100 (20 + 10 + 10 + 20 + 40).
	 */
	private static final int CONNECTDEVICEWIFIPERCENT = 20;
	private static final int QUERYDEVICEINFOPERCENT = 10;
	private static final int SENDCONFIGINFOTODEVICEPERCENT = 10;
	private static final int CONNECTTARGETWIFIPERCENT = 20;
	private static final int FINDCONFIGUREDEVICEPERCENT = 40;
	/**
	 * Number of find-device checks between two calls to dlnaSearch, enforced by
	 * delayToSearchDevice.
	 */
	private static final int DELAY_SEARCH_MAX_COUNT = 10;

	/**
	 * Codes for the stages and their outcomes. Each code is used both as the stored state and as
	 * the Handler message `what`; IDLE (-1) is used only as a state and means no run is active.
	 */
	public static class WifiConfigureProgress {
		public static final int IDLE = -1;
		public static final int CONNECTDEVICEWIFI = 0;
		public static final int CONNECTDEVICESUCCESS = 1;
		public static final int CONNECTDEVICEFAIL = 2;
		public static final int QUERYDEVINFO = 3;
		public static final int QUERYDEVINFOSUCCESS = 4;
		public static final int QUERYDEVINFOFAIL = 5;
		public static final int SENDINFOTODEVICE = 6;
		public static final int SENDINFOTODEVICESUCCESS = 7;
		public static final int SENDINFOTODEVICEFAIL = 8;
		public static final int ENABLETARGETWIFI = 9;
		public static final int ENABLETARGETWIFISUCCESS = 10;
		public static final int ENABLETARGETWIFIFAIL = 11;
		public static final int FINDCONFIGUREDEVICE = 12;
		public static final int FINDCONFIGUREDEVICESUCCESS = 13;
		public static final int FINDCONFIGUREDEVICEFAIL = 14;
	}

	/**
	 * Wraps the scan results in the argument bundle; onAttach reads them back. The first entry
	 * becomes the default device network unless the phone is already on a device network.
	 */
	public static NewDeviceConfigureStartFragment newInstance(
			ArrayList<ScanResult> arguments) {
		NewDeviceConfigureStartFragment wifiFragment = new NewDeviceConfigureStartFragment();
		final Bundle args = new Bundle();
		args.putParcelableArrayList(ARGUMENTS, arguments);
		wifiFragment.setArguments(args);
		return wifiFragment;
	}

	/**
	 * Device networks passed in through newInstance; only entry 0 is read, in
	 * getDefaultTargetDeviceSsid.
	 */
	private ArrayList<ScanResult> mTargetDeviceSesult = null;
	/**
	 * Home-network scan list taken from MAIN_CONTROL in onAttach; it backs the popup list, the
	 * SSID lookups and the default SSID choice.
	 */
	private ArrayList<ScanResult> mTargetWifiResult = null;

	/**
	 * SSID of the device's own network; connectToDeviceWiFi asks MAIN_CONTROL to join it.
	 */
	private String mTargetDeviceSSID = null;

	/**
	 * Home-network SSID the device will be configured for; it is also the key suffix for the saved
	 * password.
	 */
	private String mTargetWiFiSSID = null;

	private ListView mSSIDListView = null;

	private SsidListAdapter1 mNetListAdpater = null;

	/**
	 * Row height in pixels from resources; the adapter rows use it, and so does the popup height
	 * cap in initPop.
	 */
	private int mListItemHeight = 0;

	private PopupWindow pop;

	/**
	 * Reads both lists here, before onActivityCreated, because initData and initPop index into
	 * them.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTargetDeviceSesult = getArguments().getParcelableArrayList(ARGUMENTS);
		mTargetWifiResult = MAIN_CONTROL.getTargetSSIDResults();
	}

	private TextView mTextContent = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.new_fragment_configure_device_start_layout, container,
				false);
		mListItemHeight = (int) getResources().getDimension(
				R.dimen.dev_conf_list_view_item_height);
		return root;
	}

	/**
	 * Cancels every pending stage message and stops the percent timer, so no queued step runs
	 * against views that no longer exist; the configuring flag is also cleared.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mPercentUtil != null)
			mPercentUtil.uninit();
		mHandler.removeCallbacksAndMessages(null);
		ConfigureItem.ISCONFIGURE = false;
	}

	/**
	 * Order matters. initView must come first because initData writes the saved password into the
	 * view. initData must come before initPop because initPop preselects the row that matches the
	 * target SSID. resetPasswordView disables the button before updateView, which enables it again
	 * if the restored password passes isInputOk.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		initPop();
		resetPasswordView();
		updateView();
	}

	private CommonTextView mTargetWifiSSIDView = null;
	private AccountCommonEditText mTargetWifiPsdView = null;

	private void initView() {

		mTextContent = (TextView) getView().findViewById(R.id.contenttext);
		mTargetWifiSSIDView = (CommonTextView) getView().findViewById(
				R.id.configure_target_wifi_name);
		mTargetWifiPsdView = (AccountCommonEditText) getView().findViewById(
				R.id.configure_target_wifi_password);
		mTargetWifiSSIDView.setIcon(R.drawable.configure_wifi_ssid_icon);
		mTargetWifiSSIDView.setEndIcon(R.drawable.configure_wifi_ssid_end_icon);
		mTargetWifiPsdView.setIcon(R.drawable.configure_wifi_password_icon);
		mTargetWifiSSIDView.getTextView().setGravity(Gravity.CENTER);
		// When the SSID field's text is editable, tapping it opens the keyboard for typing;
		// otherwise the tap toggles the network popup, sized to the field's width.
		mTargetWifiSSIDView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTargetWifiSSIDView.isTextViewEnabled()) {
					DaldatecAppUtil.setViewFocus(mTargetWifiSSIDView
							.getTextView());
					DaldatecAppUtil.displaySoftInput(getActivity(),
							mTargetWifiSSIDView.getTextView());
				} else {
					int width = mTargetWifiSSIDView.getWidth();
					pop.setWidth(width);
					if (pop.isShowing())
						pop.dismiss();
					else
						pop.showAsDropDown(v);

				}

			}
		});

		mTargetWifiPsdView.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Pressing the keyboard's Done key starts configuration. Returning false lets the default
		// editor handling run as well.
		mTargetWifiPsdView.setOnEditorAction(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onClickConfigure();
				}
				return false;
			}
		});
		mTargetWifiPsdView.getTextView().setGravity(Gravity.LEFT);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTargetWifiPsdView
				.getTextView().getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		// In a RelativeLayout, an anchor of 0 clears the RIGHT_OF rule, so the text is positioned
		// only by CENTER_IN_PARENT.
		params.addRule(RelativeLayout.RIGHT_OF, 0);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTargetWifiPsdView.getTextView().setMaxWidth(
				(int) getResources().getDimension(R.dimen.dev_conf_editview_length));
		mTargetWifiPsdView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DaldatecAppUtil.setViewFocus(mTargetWifiPsdView.getTextView());
				DaldatecAppUtil.displaySoftInput(getActivity(),
						mTargetWifiPsdView.getTextView());
			}
		});
		mTargetWifiPsdView.getTextView().setMaxLines(64);
		mTargetWifiPsdView.getTextView().addTextChangedListener(
				new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					// Re-runs the length check on every edit, using the trimmed text, to enable or
					// disable the configure button. An empty field is left-aligned so the hint
					// reads from the start; typed text is centered.
					@Override
					public void afterTextChanged(Editable s) {
						String passwrod = s.toString().trim();
						if (isInputOk(passwrod)) {
							setConfigureButtonEnable();
						} else {
							setConfigureButtonDisable();

						}
						if (TextUtils.isEmpty(passwrod)) {
							mTargetWifiPsdView.getTextView().setGravity(
									Gravity.LEFT | Gravity.CENTER_VERTICAL);
						} else
							mTargetWifiPsdView.getTextView().setGravity(
									Gravity.CENTER);
					}
				});

	}

	/**
	 * Uses the SSID MAIN_CONTROL already holds, or picks a default and stores it back there. It
	 * then restores the password saved for that SSID under "WIFIPWD_" + SSID, which startConfigure
	 * writes.
	 */
	private void initData() {
		mTargetWiFiSSID = MAIN_CONTROL.getTargetWiFiSsid();
		if (TextUtil.isEmpty(mTargetWiFiSSID)) {
			mTargetWiFiSSID = getDefaultTargetSsid();
			MAIN_CONTROL.setTargetWiFiSsid(mTargetWiFiSSID);
		}
		String password = SharedPreferencesUtils.getStringValue(getActivity(),
				"WIFIPWD_" + mTargetWiFiSSID, "");
		mTargetWifiPsdView.setText(password.trim());
		mTargetDeviceSSID = getDefaultTargetDeviceSsid();
		MAIN_CONTROL.setTargetDeviceSsid(mTargetDeviceSSID);
		// The percent timer runs on the main looper, so mPercent updates the button on the UI
		// thread.
		mPercentUtil = new TimeCountUtil(getActivity().getMainLooper(),
				mPercent);
		mPercentUtil.init();
	}

	/**
	 * Called from the popup row click. It writes the choice to MAIN_CONTROL and refreshes the
	 * password field for the new network's security type.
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

	private WiFiAuthParser mTargetWiFiParser = null;

	/**
	 * If no scan result matches the SSID, the password field is hidden and mTargetWiFiParser is
	 * not replaced. An open network ("NONE") hides the field, "EAP" shows the not-supported hint,
	 * and any other type reloads that SSID's saved password and re-evaluates the button.
	 */
	private void updateTargetWiFiSSIDView() {
		mTargetWifiSSIDView.setText(mTargetWiFiSSID);
		ScanResult result = getScanResultBySsid(mTargetWiFiSSID);
		if (result == null) {
			mTargetWifiPsdView.setVisibility(View.INVISIBLE);
		} else {
			mTargetWiFiParser = new WiFiAuthParser(result);
			if (!mTargetWiFiParser.getEncryType().equals("NONE")) {
				mTargetWifiPsdView.setVisibility(View.VISIBLE);
			} else {
				mTargetWifiPsdView.setVisibility(View.INVISIBLE);
			}
			if (mTargetWiFiParser.getEncryType().equals("EAP"))
				showWiFiAuthNotSupport();
			else {
				showPasswordCommonView();
				String password = SharedPreferencesUtils.getStringValue(
						getActivity(), "WIFIPWD_" + mTargetWiFiSSID, "");
				mTargetWifiPsdView.setText(password.trim());
				if (isInputOk(password)) {
					setConfigureButtonEnable();
				} else {
					setConfigureButtonDisable();
				}
			}
		}
	}

	/**
	 * Percentage already reached by the finished configuration steps.
	 */
	private int getPercentByProgress() {
		int percent = 0;
		// Example: in ENABLETARGETWIFI the stages already done give 20 + 10 + 10 = 40, and
		// mPercent adds the timer's progress for the current stage on top.
		switch (mConfigureProgress) {
		case WifiConfigureProgress.CONNECTDEVICESUCCESS:
		case WifiConfigureProgress.QUERYDEVINFO:
		case WifiConfigureProgress.QUERYDEVINFOFAIL:
			percent = CONNECTDEVICEWIFIPERCENT;
			break;
		case WifiConfigureProgress.QUERYDEVINFOSUCCESS:
		case WifiConfigureProgress.SENDINFOTODEVICE:
		case WifiConfigureProgress.SENDINFOTODEVICEFAIL:
			percent = CONNECTDEVICEWIFIPERCENT
			+ QUERYDEVICEINFOPERCENT;
			break;
		case WifiConfigureProgress.SENDINFOTODEVICESUCCESS:
		case WifiConfigureProgress.ENABLETARGETWIFI:
		case WifiConfigureProgress.ENABLETARGETWIFIFAIL:
			percent = CONNECTDEVICEWIFIPERCENT
			+ QUERYDEVICEINFOPERCENT
			+ SENDCONFIGINFOTODEVICEPERCENT;
			break;
		case WifiConfigureProgress.ENABLETARGETWIFISUCCESS:
		case WifiConfigureProgress.FINDCONFIGUREDEVICE:
		case WifiConfigureProgress.FINDCONFIGUREDEVICEFAIL:
			percent = CONNECTDEVICEWIFIPERCENT
					+ QUERYDEVICEINFOPERCENT
					+ SENDCONFIGINFOTODEVICEPERCENT
					+ CONNECTTARGETWIFIPERCENT;
			break;
		// A found device reports the full 100.
		case WifiConfigureProgress.FINDCONFIGUREDEVICESUCCESS:
			percent = 100;
		default:
			break;
		}
		return percent;
	}

	private boolean mIsStartScan = false;


	/**
	 * Builds the dropdown of home networks. The adapter copies mTargetWifiResult in order, so a
	 * row position is the same as the index into that list.
	 */
	private void initPop() {

		View contentView = View.inflate(MAIN_CONTROL,
				R.layout.pop_device_ap_list, null);
		View listFooter = View.inflate(MAIN_CONTROL, R.layout.list_text_item,
				null);
		// The footer row calls setEnabled(true) on the SSID field; its listener is separate from
		// the item listener.
		listFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTargetWifiSSIDView.setEnabled(true);
			}
		});
		// 设置一个PopuWidow对象
		pop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// 设置__PopupWindow弹出窗体的背景
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.popWindowStyle);
		mSSIDListView = (ListView) contentView
				.findViewById(R.id.lv_device_ap_list);
		mNetListAdpater = new SsidListAdapter1(getActivity());
		mNetListAdpater.setDatas(mTargetWifiResult);
		// Passing false for isSelectable keeps the footer out of onItemClick, so its position
		// never reaches getItem.
		mSSIDListView.addFooterView(listFooter, null, false);
		mSSIDListView.setAdapter(mNetListAdpater);
		// Records the chosen row so getView can draw its highlight and check mark, then applies
		// the SSID and redraws the list.
		mSSIDListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectTargetWifi = position;
				ScanResult result = (ScanResult) mNetListAdpater
						.getItem(position);
				String ssid = result.SSID;
				selectOneTargetWiFiSSID(ssid);
				pop.dismiss();
				mNetListAdpater.notifyDataSetChanged();
			}
		});
		// Preselects the first row whose SSID matches the target, ignoring case. If none matches,
		// mSelectTargetWifi keeps its previous value (0 at start).
		for (int i = 0; i < mTargetWifiResult.size(); i++) {
			ScanResult result = mTargetWifiResult.get(i);
			if (result != null
					&& result != null
					&& result.SSID
					.equalsIgnoreCase(mTargetWiFiSSID)) {
				mSelectTargetWifi = i;
				break;
			}
		}
		// With five or more networks, the list is capped at five rows high and scrolls.
		if (mTargetWifiResult != null && mTargetWifiResult.size() >= 5) {
			mSSIDListView.getLayoutParams().height = mListItemHeight * 5;
		}
	}

	/**
	 * Resets both hints and disables the configure button until valid input arrives.
	 */
	private void resetPasswordView() {
		mTargetWifiPsdView
		.setHintText(R.string.configure_device_hint_input_wifi_passowrd);
		mTargetWifiSSIDView
		.setHintText(R.string.configure_device_hint_select_wifi_ssid);
		setConfigureButtonDisable();
		enableInputTextView();
	}

	private void showPasswordCommonView() {
		mTargetWifiPsdView
		.setHintText(R.string.configure_device_hint_input_wifi_passowrd);
		setConfigureButtonDisable();
		enableInputTextView();
	}

	/**
	 * Clears the rejected password and shows the error hint. connectTargetWiFiFail calls this
	 * after setting the state back to IDLE, so the user can correct the password and start again.
	 */
	private void showPasswrodErrorView() {
		mTargetWifiPsdView.setText("");
		mTargetWifiPsdView
		.setHintText(R.string.configure_device_hint_input_wifi_passord_error);
		mTargetWifiPsdView.showErrorView();
		setConfigureButtonDisable();
		enableInputTextView();
	}

	/**
	 * Used for "EAP" networks: clears the field and shows the not-supported hint, with the button
	 * disabled.
	 */
	private void showWiFiAuthNotSupport() {
		mTargetWifiPsdView.setText("");
		mTargetWifiPsdView
		.setHintText(R.string.configure_device_hint_input_wifi_not_support);
		mTargetWifiPsdView.showErrorView();
		setConfigureButtonDisable();
		enableInputTextView();
	}

	/**
	 * Index of the highlighted popup row, set by the preselect loop in initPop and by row clicks.
	 */
	private int mSelectTargetWifi = 0;
	/**
	 * Current stage code. startConfigure does nothing unless this is IDLE, and onWiFiCurChange and
	 * onWiFiAuthFail act only in the two connecting stages.
	 */
	private int mConfigureProgress = WifiConfigureProgress.IDLE;

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class Holder {
		ImageView mSingalImg;
		ImageView mLockImg;
		ImageView mSelectImg;
		TextView mSSIDName;
		int mPosition;
	}

	/**
	 * Shows a private copy of the scan list made by setDatas. getView marks the row at
	 * mSelectTargetWifi.
	 */
	private class SsidListAdapter1 extends BaseAdapter {
		private String inflater = Context.LAYOUT_INFLATER_SERVICE;
		private List<ScanResult> mScanLists = null;
		private LayoutInflater layoutInflater;

		public SsidListAdapter1(Context context) {
			layoutInflater = (LayoutInflater) context
					.getSystemService(inflater);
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

		public void setDatas(List<ScanResult> scanLists) {
			mScanLists.clear();
			if (scanLists != null && scanLists.size() >= 0)
				mScanLists.addAll(scanLists);
		}

		/**
		 * Reuses a recycled row through its Holder; otherwise it inflates a new row at
		 * mListItemHeight. The lock icon is always hidden.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ScanResult scanResult = (ScanResult) getItem(position);
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				final AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, mListItemHeight);

				convertView = (ViewGroup) layoutInflater.inflate(
						R.layout.list_ssid_list_item, null);
				holder.mSelectImg = (ImageView) convertView
						.findViewById(R.id.select_img);
				holder.mSSIDName = (TextView) convertView
						.findViewById(R.id.text_ssid);
				holder.mLockImg = (ImageView) convertView
						.findViewById(R.id.lock_img);
				holder.mSingalImg = (ImageView) convertView
						.findViewById(R.id.sign_img);
				convertView.setLayoutParams(param);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.mPosition = position;
			holder.mSSIDName.setText(scanResult.SSID);
			holder.mLockImg.setVisibility(View.GONE);
			int Levels;
			// A level of exactly 100 maps to 4 and exactly 0 maps to 5. Any value of 3 or more
			// takes the last branch below, so both show signal04.
			if (scanResult.level == 100) {
				Levels = 4;
			} else if (scanResult.level == 0) {
				Levels = 5;
			} else
				Levels = calcSignal(scanResult.level, 4);

			if (Levels == 0)
				holder.mSingalImg
				.setBackgroundResource(R.drawable.signal01);
			else if (Levels == 1)
				holder.mSingalImg
				.setBackgroundResource(R.drawable.signal02);
			else if (Levels == 2)
				holder.mSingalImg
				.setBackgroundResource(R.drawable.signal03);
			else
				holder.mSingalImg
				.setBackgroundResource(R.drawable.signal04);
			// Highlights the selected row in light blue with a visible check mark; the other rows
			// are black with the mark invisible.
			if (position == mSelectTargetWifi) {
				holder.mSSIDName.setTextColor(getResources().getColor(
						R.color.lightblue));
				holder.mSelectImg.setVisibility(View.VISIBLE);
			} else {
				holder.mSSIDName.setTextColor(getResources().getColor(
						R.color.text_black_color));
				holder.mSelectImg.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * Maps an RSSI in dBm to a bar index from 0 to numLevels - 1. Example with 4 levels: the
		 * range per bar is 45 / 3 = 15, so -70 gives (-70 + 100) / 15 = 2. Values of -55 or higher
		 * give 3, and -100 or lower give 0.
		 */
		private int calcSignal(int rssi, int numLevels) {
			int sigLevel = 0;
			if (rssi <= -100) {
				sigLevel = 0;
			} else if (rssi >= -55) {
				sigLevel = numLevels - 1;
			} else {
				int pLevelRange = 45 / (numLevels - 1);
				sigLevel = (rssi + 100) / pLevelRange;
			}
			return sigLevel;
		}
	}

	private void setContentText() {
		String title = getString(R.string.configure_device_start_title);
		mTextContent.setText(title);
	}

	/**
	 * Stage 1. If the phone is already on the device network, success is posted at once.
	 * Otherwise, if MAIN_CONTROL accepts the join request, a failure message is queued 8000 ms
	 * ahead as a timeout; onWiFiCurChange clears it when the network changes. If the request is
	 * refused, failure is posted immediately.
	 */
	private void connectToDeviceWiFi() {
		mConfigureProgress = WifiConfigureProgress.CONNECTDEVICEWIFI;
		String ssid = MAIN_CONTROL.getCurrentSsid();
		if (ssid != null && ssid.equalsIgnoreCase(mTargetDeviceSSID)) {
			mHandler.sendEmptyMessageDelayed(
					WifiConfigureProgress.CONNECTDEVICESUCCESS, 100);
		} else {
			boolean enable = MAIN_CONTROL.enableNoneNetwork(mTargetDeviceSSID);

			if (enable) {
				mHandler.sendEmptyMessageDelayed(
						WifiConfigureProgress.CONNECTDEVICEFAIL, 8000);
			} else {
				mHandler.sendEmptyMessage(WifiConfigureProgress.CONNECTDEVICEFAIL);
			}
		}
		// Restarts the percent timer for this stage with an 8000 ms span (APSEARCHINITIME + 6000)
		// and the stage's 20 percent share.
		mPercentUtil.stop();
		mPercentUtil.reset(0, APSEARCHINITIME + 6000,
				CONNECTDEVICEWIFIPERCENT);
		mPercentUtil.start();
	}

	/**
	 * Any failure in the first three stages returns to the scan step and freezes the percent.
	 */
	private void connectDeviceWiFiFail() {
		mConfigureProgress = WifiConfigureProgress.CONNECTDEVICEFAIL;
		goToScanView();
		mPercentUtil.stop();
	}

	/**
	 * Raises the configuring flag, which connectTargetWiFiSuccess and onDestroyView clear. It also
	 * zeroes mProgressTime, the elapsed-time budget that queryDeviceInforamtion counts up.
	 */
	private void connectDeviceSuccess() {
		ConfigureItem.ISCONFIGURE = true;
		mConfigureProgress = WifiConfigureProgress.CONNECTDEVICESUCCESS;
		mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.QUERYDEVINFO,
				100);
		mProgressTime = 0;
		mPercentUtil.stop();
		mPercentUtil.reset(0, APSEARCHINITIME + 5000,
				QUERYDEVICEINFOPERCENT);
		mPercentUtil.start();
	}

	private int mProgressTime = 0;

	/**
	 * Each attempt adds 500 ms to the budget. At 7000 ms (APSEARCHINITIME + 5000), which is the
	 * 14th call, failure is posted instead of a query, so at most 13 queries are sent. The next
	 * attempt is scheduled only by onQueryDeviceInfo.
	 */
	private void queryDeviceInforamtion() {
		mProgressTime += 500;
		if (mProgressTime >= APSEARCHINITIME + 5000) {
			// Drops any retry already queued so that the failure is the only pending step.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.sendEmptyMessage(WifiConfigureProgress.QUERYDEVINFOFAIL);
		} else {
			MAIN_CONTROL.queryDaldatecDevice();
		}
	}

	/**
	 * Moves on to sending the settings, with a 5000 ms timer and a 10 percent share.
	 */
	private void queryDeviceInforSuccess() {
		mConfigureProgress = WifiConfigureProgress.QUERYDEVINFOSUCCESS;
		mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.SENDINFOTODEVICE,
				100);
		mPercentUtil.stop();
		mPercentUtil.reset(0, 5000, SENDCONFIGINFOTODEVICEPERCENT);
		mPercentUtil.start();
	}

	private void queryDeviceInforFail() {
		Log.d(LOGTAG,
				"WifiConfigureProgress.QUERYDEVINFOFAIL: ..............");
		mConfigureProgress = WifiConfigureProgress.QUERYDEVINFOFAIL;
		goToScanView();
		mPercentUtil.stop();
	}

	/**
	 * Stage 3 starts with a scan of the device's networks, but only when MAIN_CONTROL holds no
	 * device network list yet. onDeviceApScan continues the stage.
	 */
	private void sendConfiguration() {
		mConfigureProgress = WifiConfigureProgress.SENDINFOTODEVICE;
		if (MAIN_CONTROL.getDeviceApList() == null)
			MAIN_CONTROL.startScanDeviceWiFi();
	}

	/**
	 * A non-empty result starts the upload task in the background; a null or empty result abandons
	 * the run and returns to the scan step.
	 */
	@Override
	public void onDeviceApScan(List<ApInfp> result) {
		if (result != null && result.size() > 0) {
			TaskDelegate.executeImediate(new SendDataToDeviceTask(MAIN_CONTROL
					.getConfigDevice()));
		} else {
			goToScanView();
			mPercentUtil.stop();
		}
	}

	/**
	 * Builds the network settings and sends them to the device off the main thread. It also fills
	 * mTargetConfigure, which connectTargetWiFi reads once onPostExecute has posted success.
	 */
	class SendDataToDeviceTask extends AsyncTask<Object, Void, Boolean> {
		public ConfigureDeviceInfo mConfigurationInfor;

		public SendDataToDeviceTask(ConfigureDeviceInfo configureInfo) {
			mConfigurationInfor = configureInfo;
		}

		@Override
		protected Boolean doInBackground(Object... params) {

			final WifiConfigInfo infor = new WifiConfigInfo();
			infor.mWifiName = mTargetWiFiSSID;
			infor.mWifiPassword = mTargetWifiPassword;
			// The security type comes from the live scan result when one matches. Otherwise it
			// comes from the phone's saved configuration for that SSID, reduced by getWiFiKeyMgmt.
			ScanResult result = getScanResultBySsid(mTargetWiFiSSID);
			if (result != null) {
				final WiFiAuthParser parser = new WiFiAuthParser(result);
				infor.mEncryptType = parser.getEncryType();
			} else {
				WifiConfiguration configure = MAIN_CONTROL
						.getPhoneWiFiConfigurationBySsid(mTargetWiFiSSID);
				infor.mEncryptType = getWiFiKeyMgmt(configure);
			}
			mTargetConfigure = new NewDeviceConfigureActivity.WiFiConfigure();
			mTargetConfigure.mPassword = mTargetWifiPassword;
			mTargetConfigure.mSSIDName = mTargetWiFiSSID;
			mTargetConfigure.mWiFiAuth = infor.mEncryptType;
			boolean issuccess = ConfigureFunction.setConfigToDevice(
					mConfigurationInfor.mDaldatecDevice,
					mConfigurationInfor.mDockmateInfo, infor);
			return issuccess;
		}

		/**
		 * Runs on the main thread and hands the result back to mHandler as the success or failure
		 * code.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				mHandler.sendEmptyMessageDelayed(
						WifiConfigureProgress.SENDINFOTODEVICESUCCESS, 100);
			} else {
				mHandler.sendEmptyMessageDelayed(
						WifiConfigureProgress.SENDINFOTODEVICEFAIL, 100);
			}
		}
	}

	/**
	 * After a successful upload, removeDevices runs before the phone rejoins the home network.
	 */
	private void sendConfigurationSuccess() {
		mConfigureProgress = WifiConfigureProgress.SENDINFOTODEVICESUCCESS;
		removeDevices();
		mHandler.sendEmptyMessage(WifiConfigureProgress.ENABLETARGETWIFI);
	}

	private void sendConfigurationFail() {
		mConfigureProgress = WifiConfigureProgress.SENDINFOTODEVICEFAIL;
		Log.d(LOGTAG,
				"WifiConfigureProgress.SENDINFOTODEVICEFAIL: ..............");
		goToScanView();
		mPercentUtil.stop();
	}

	private NewDeviceConfigureActivity.WiFiConfigure mTargetConfigure = null;

	private String mTargetWifiPassword = "";

	/**
	 * Stage 4 clears any earlier password error before the attempt. If the request is refused,
	 * failure is posted after 100 ms; otherwise an 8000 ms timeout is queued that onWiFiCurChange
	 * or onWiFiAuthFail can replace.
	 */
	private void connectTargetWiFi() {
		mConfigureProgress = WifiConfigureProgress.ENABLETARGETWIFI;
		mIsNetworkPwdErr = false;
		boolean enable = MAIN_CONTROL.enableNetwork(mTargetConfigure);
		// Drops any failure still queued from an earlier attempt, so only one timeout is ever
		// pending.
		mHandler.removeMessages(WifiConfigureProgress.ENABLETARGETWIFIFAIL);
		if (!enable) {
			mHandler.sendEmptyMessageDelayed(
					WifiConfigureProgress.ENABLETARGETWIFIFAIL, 100);
		} else {
			mHandler.sendEmptyMessageDelayed(
					WifiConfigureProgress.ENABLETARGETWIFIFAIL, 8000);
		}
		mPercentUtil.stop();
		mPercentUtil.reset(0, 8000, CONNECTTARGETWIFIPERCENT);
		mPercentUtil.start();
	}

	/**
	 * Set by onWiFiAuthFail during stage 4. It keeps onWiFiCurChange from posting a general
	 * failure and makes connectTargetWiFiFail show the password error instead of leaving.
	 */
	private boolean mIsNetworkPwdErr = false;

	/**
	 * Stage 5 starts. The first device check runs after 8000 ms; MAIN_CONTROL's refresh and the
	 * location upload start at the same time, and the timer runs for 90000 ms with a 40 percent
	 * share.
	 */
	private void connectTargetWiFiSuccess() {
		ConfigureItem.ISCONFIGURE = false;
		mConfigureProgress = WifiConfigureProgress.ENABLETARGETWIFISUCCESS;
		mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.FINDCONFIGUREDEVICE,
				DLANSEARCHINITIME);
		// Pre-set to the DLANSEARCHINITIME (8000 ms) initial delay, so the 90000 ms find budget
		// counts from entering this state, matching the 90000 ms percent timer.
		mProgressTime = DLANSEARCHINITIME;
		MAIN_CONTROL.startReflush();
		sendLocationToService();
		mPercentUtil.stop();
		mPercentUtil.reset(0, 90000, FINDCONFIGUREDEVICEPERCENT);
		mPercentUtil.start();
	}

	/**
	 * Uploads the location saved under "devicelocation" for the configured device. A trailing
	 * province or city suffix (from string resources) is cut off the province name. The device MAC
	 * is sent without colons and in lower case, and both callbacks ignore the reply.
	 */
	private void sendLocationToService() {
		String location = SharedPreferencesUtils.getStringValue(getActivity(),
				"devicelocation");
		if (!TextUtils.isEmpty(location)) {
			DeviceLocation devlocation = DeviceLocation.decode(location);
			if (devlocation != null) {
				String str_province = getString(R.string.str_province);
				String str_city = getString(R.string.str_city);
				if (!TextUtils.isEmpty(devlocation.province)) {
					if (devlocation.province.endsWith(str_province)) {
						// The cut point is the first place the suffix occurs.
						int index = devlocation.province
								.indexOf(str_province);
						devlocation.province = devlocation.province
								.substring(0, index);
					} else if (devlocation.province.endsWith(str_city)) {
						int index = devlocation.province.indexOf(str_city);
						devlocation.province = devlocation.province
								.substring(0, index);
					}
				}
				String mac = MAIN_CONTROL.getConfigDevice().mVsersionInfo.mac
						.replace(":", "").toLowerCase();
				final UpdateDeviceLocationAction.UpdateDeviceLocationInformation infor = UpdateDeviceLocationAction
						.createUpdateDeviceLocationInfor();
				infor.mac = mac;
				infor.location = devlocation;
				UpdateDeviceLocationAction action = new UpdateDeviceLocationAction(
						infor) {

					@Override
					public void success(Object token, BaseObject obj) {

					}

					@Override
					public void failure(Object token, int errcode, String msg) {

					}

				};
				ControlManagerEngine.getInstance(getActivity())
						.getUtilsManager().updateDeviceLocation(action);
			}

		}
	}

	/**
	 * With a password error, the state returns to IDLE and the user stays on this screen to retry;
	 * any other failure goes back to the scan step.
	 */
	private void connectTargetWiFiFail() {
		mConfigureProgress = WifiConfigureProgress.ENABLETARGETWIFIFAIL;
		Log.d(LOGTAG,
				"WifiConfigureProgress.ENABLETARGETWIFIFAIL: ..............");
		if (mIsNetworkPwdErr) {
			mConfigureProgress = WifiConfigureProgress.IDLE;
			showPasswrodErrorView();
		} else {
			goToScanView();
		}
		mPercentUtil.stop();
	}

	/**
	 * Each check adds 3000 ms to a budget that starts at 8000. Checks see 8000, 11000, ... 89000,
	 * which is 28 checks; the 29th sees 92000 and posts failure.
	 */
	private void findTargetDevice() {
		mConfigureProgress = WifiConfigureProgress.FINDCONFIGUREDEVICE;
		if (mProgressTime >= 90000) {
			mHandler.sendEmptyMessage(WifiConfigureProgress.FINDCONFIGUREDEVICEFAIL);
		} else {
			// Counts this check toward the next dlnaSearch, then looks for the device.
			// checkConnectDevice either posts success or queues the next check in 3000 ms.
			delayToSearchDevice();
			checkConnectDevice() ;
			mProgressTime += 3000;
		}

	}

	/**
	 * Shows 100 at once, then waits 1500 ms before handing the found device to the success step.
	 */
	private void findTargetDeviceSuccess(final Object info) {
		mConfigureProgress = WifiConfigureProgress.FINDCONFIGUREDEVICESUCCESS;
		mPercentUtil.stop();
		mPercent.onPercent(100);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				MAIN_CONTROL.goToNextStep(
						NewDeviceConfigureActivity.DeviceConfigureStep.SUCCESS,
						info);
			}
		}, 1500);
	}

	/**
	 * After the find budget runs out, waits 1000 ms and then moves to the FAQ step.
	 */
	private void findTargetDeviceFail() {
		mConfigureProgress = WifiConfigureProgress.FINDCONFIGUREDEVICEFAIL;
		mPercentUtil.stop();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				MAIN_CONTROL
				.goToNextStep(NewDeviceConfigureActivity.DeviceConfigureStep.FAQ);
			}
		}, 1000);
	}

	/**
	 * Looks among the devices DeviceManager lists for a powered-on one whose MAC matches the
	 * configured device's MAC with colons removed and in lower case; for example
	 * "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". On a match, every pending message is cleared and
	 * success is posted with that device; otherwise the next check is queued 3000 ms ahead.
	 */
	private void checkConnectDevice() {
		List<DeviceInfo> mDevList = DeviceManager.getInstance().getDaldatecDeviceInfo();
		if (mDevList.size() == 0) {
			mHandler.removeCallbacksAndMessages(WifiConfigureProgress.FINDCONFIGUREDEVICE);
			mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.FINDCONFIGUREDEVICE, 3000);
		} else {
			for (DeviceInfo info : mDevList) {
				String daldatecMac = MAIN_CONTROL.getConfigDevice().mVsersionInfo.mac
						.replace(":", "").toLowerCase();
				if (info.getPower() == POWER.POWERON) {
					if (info.getMacAddress().equals(daldatecMac)) {
						mHandler.removeCallbacksAndMessages(null);
						LogUtil.i("checkConnectDevice ", "ConfigureProcess.ConnectDeviceSuccess ");
						mHandler.obtainMessage(WifiConfigureProgress.FINDCONFIGUREDEVICESUCCESS, info).sendToTarget();
						return;
					}
				}
			}
			mHandler.removeCallbacksAndMessages(WifiConfigureProgress.FINDCONFIGUREDEVICE);
			mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.FINDCONFIGUREDEVICE, 3000);
		}
	}
	/**
	 * Counts find-device checks; it persists across runs of this fragment instance.
	 */
	private int DELAY_SEARCH_COUNT = 0;

	/**
	 * Trace: the counter goes 0 to 1 on the first call and reaches 10 on the tenth. On the 11th
	 * call it is reset and dlnaSearch runs, so a search happens on the 11th, 21st and every later
	 * tenth check.
	 */
	private void delayToSearchDevice() {
		if (DELAY_SEARCH_COUNT == DELAY_SEARCH_MAX_COUNT) {
			DELAY_SEARCH_COUNT = 0;
			dlnaSearch();
		}
		DELAY_SEARCH_COUNT++;
	}

	/**
	 * Joins the enabled key-management names with spaces, then reduces them to "WPA", "WEP" or
	 * "NONE". WEP is told by a key at wepKeys[0], as KeyMgmt has no "WEP" name. A null
	 * configuration and any other set give "NONE". An index past the known names adds "??".
	 */
	private String getWiFiKeyMgmt(WifiConfiguration config) {
		StringBuilder sb = new StringBuilder();

		if (config != null) {
			for (int k = 0; k < config.allowedKeyManagement.length(); k++) {
				if (config.allowedKeyManagement.get(k)) {
					sb.append(" ");
					if (k < WifiConfiguration.KeyMgmt.strings.length)
						sb.append(WifiConfiguration.KeyMgmt.strings[k]);
					else
						sb.append("??");
				}
			}
		} else
			sb.append("NONE");
		String auth = sb.toString();
		// Example: a config that allows only WPA_PSK builds " WPA_PSK", which contains "WPA", so
		// the result is "WPA".
		return auth.contains("WPA") ? "WPA" : ((auth.contains("WEP")
				|| (config != null && config.wepKeys[0] != null)) ? "WEP" : "NONE");
	}

	/**
	 * Keeps the phone's current SSID unless it is empty or contains either of two fixed
	 * substrings. In that case it takes the first non-null scan result. If there is none, the
	 * original value is returned unchanged, which may be empty.
	 */
	private String getDefaultTargetSsid() {

		String ssid = MAIN_CONTROL.getCurrentSsid();
		if (TextUtil.isEmpty(ssid) || ssid.contains("dolry")
				|| ssid.contains("dongdong")) {
			for (int i = 0; i < mTargetWifiResult.size(); i++) {
				final ScanResult result = mTargetWifiResult.get(i);
				if (result == null)
					continue;
				else {
					ssid = result.SSID;
					return ssid;
				}
			}
		}
		return ssid;
	}

	/**
	 * Reads as `ssid == null || (neither substring present)`. So the current SSID is kept only
	 * when it contains one of the two substrings; otherwise entry 0 of the argument list is used,
	 * which must exist.
	 */
	private String getDefaultTargetDeviceSsid() {
		String ssid = MAIN_CONTROL.getCurrentSsid();
		if (ssid == null || !ssid.contains("dolry") && !ssid.contains("dongdong"))
			ssid = mTargetDeviceSesult.get(0).SSID;
		return ssid;
	}

	/**
	 * Returns the first scan result whose SSID matches exactly, case-sensitively, or null when
	 * none matches.
	 */
	private ScanResult getScanResultBySsid(String ssid) {
		ScanResult rs = null;
		for (ScanResult result : mTargetWifiResult) {
			if (result != null)
				if (result.SSID.equals(ssid)) {
					rs = result;
					break;
				}
		}
		return rs;
	}

	private TimeCountUtil mPercentUtil = null;

	/**
	 * Adds the timer's progress for the current stage to the stages already finished. Example: in
	 * QUERYDEVINFO the base is 20, so a timer value of 7 shows 27. A total of 100 or more is
	 * clamped to 100 and stops the timer.
	 */
	private TimeCountUtil.INotifyPercent mPercent = new TimeCountUtil.INotifyPercent() {

		@Override
		public void onPercent(int percent) {
			int truePercent = getPercentByProgress() + percent;
			if (truePercent >= 100) {
				truePercent = 100;
				mPercentUtil.stop();
			}
			udpateButtonPercent(truePercent);
		}
	};

	/**
	 * Created on the main thread with the fragment, so every stage method runs on the UI thread.
	 * Messages are processed one at a time, in order.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WifiConfigureProgress.CONNECTDEVICEWIFI:
				connectToDeviceWiFi();
				break;
			case WifiConfigureProgress.CONNECTDEVICESUCCESS:
				connectDeviceSuccess();
				break;
			case WifiConfigureProgress.CONNECTDEVICEFAIL:
				connectDeviceWiFiFail();
				break;
			case WifiConfigureProgress.QUERYDEVINFO:
				queryDeviceInforamtion();
				break;
			case WifiConfigureProgress.QUERYDEVINFOSUCCESS:
				queryDeviceInforSuccess();
				break;
			case WifiConfigureProgress.QUERYDEVINFOFAIL:
				queryDeviceInforFail();
				break;
			case WifiConfigureProgress.SENDINFOTODEVICE:
				sendConfiguration();
				break;
			case WifiConfigureProgress.SENDINFOTODEVICESUCCESS:
				sendConfigurationSuccess();
				break;
			case WifiConfigureProgress.SENDINFOTODEVICEFAIL:
				sendConfigurationFail();
				break;
			case WifiConfigureProgress.ENABLETARGETWIFI:
				connectTargetWiFi();
				break;
			case WifiConfigureProgress.ENABLETARGETWIFISUCCESS:
				connectTargetWiFiSuccess();
				break;
			case WifiConfigureProgress.ENABLETARGETWIFIFAIL:
				connectTargetWiFiFail();
				break;
			case WifiConfigureProgress.FINDCONFIGUREDEVICE:
				findTargetDevice();
				break;
			case WifiConfigureProgress.FINDCONFIGUREDEVICESUCCESS:
				findTargetDeviceSuccess(msg.obj);
				break;
			case WifiConfigureProgress.FINDCONFIGUREDEVICEFAIL:
				findTargetDeviceFail();
				break;
			}
		};
	};

	@Override
	public void onWiFiScanResult() {
		// mIsStartScan is read and cleared only here.
		if (mIsStartScan)
			mIsStartScan = false;
	}

	@Override
	public void onClickConfigure() {
		startConfigure();
	}

	private void disableInputTextView() {
		mTargetWifiPsdView.setEnabled(false);
		mTargetWifiSSIDView.setEnabled(false);
	}

	private void enableInputTextView() {
		mTargetWifiPsdView.setEnabled(true);
		mTargetWifiSSIDView.setEnabled(true);
	}

	/**
	 * Acts only when idle, so taps during a run are ignored. It requires a parsed security type
	 * and checks the trimmed password length for that type (WEP at least 5, WPA at least 8, EAP
	 * refused). It saves the password for the next visit, then posts stage 1 after 100 ms and
	 * locks the inputs.
	 */
	private void startConfigure() {
		if (mConfigureProgress == WifiConfigureProgress.IDLE) {
			if (mTargetWiFiParser == null) {
				showErrorToast(getString(R.string.configure_device_start_no_wifi_text));
				return;
			}
			mTargetWifiPsdView.getTextView().clearFocus();

			mTargetWifiPassword = mTargetWifiPsdView.getText().toString()
					.trim();

			if (mTargetWiFiParser.getEncryType().equalsIgnoreCase("WEP")) {
				if (mTargetWifiPassword.length() < 5) {
					showErrorToast(getString(R.string.configure_device_start_no_wifi_text));
					return;
				}
			} else if (mTargetWiFiParser.getEncryType().equalsIgnoreCase("WPA")) {
				if (mTargetWifiPassword.length() < 8) {
					showErrorToast(getString(R.string.configure_device_start_wifi_wpa_password_text));
					return;
				}
			} else if (mTargetWiFiParser.getEncryType().equalsIgnoreCase("EAP")) {
				showWiFiAuthNotSupport();
				return;
			}
			SharedPreferencesUtils.keepStringValue(getActivity(), "WIFIPWD_"
					+ mTargetWiFiSSID, mTargetWifiPassword);
			mHandler.sendEmptyMessageDelayed(
					WifiConfigureProgress.CONNECTDEVICEWIFI, 100);
			setConfigureButtonActive();
			disableInputTextView();
		}
	}

	/**
	 * A null parser means no network has been matched, so the input is rejected. Minimum lengths
	 * are 5 for WEP and 8 for WPA or EAP; any other type, such as "NONE", accepts any input,
	 * including an empty one.
	 */
	private boolean isInputOk(String intput) {
		if (mTargetWiFiParser == null)
			return false;
		else {
			if (mTargetWiFiParser.getEncryType().equalsIgnoreCase("WEP")) {
				if (intput.length() < 5) {
					return false;
				}
			} else if (mTargetWiFiParser.getEncryType().equalsIgnoreCase("WPA")) {
				if (intput.length() < 8) {
					return false;
				}
			} else if (mTargetWiFiParser.getEncryType().equalsIgnoreCase("EAP")) {
				if (intput.length() < 8)
					return false;
			}
			return true;
		}
	}


	/**
	 * Every failure except a password error ends here, leaving this fragment for MAIN_CONTROL's
	 * scan step.
	 */
	private void goToScanView() {
		MAIN_CONTROL.goToNextStep(NewDeviceConfigureActivity.DeviceConfigureStep.SCAN);
	}

	/**
	 * Network changes matter only while connecting. In stage 1 every pending message, including
	 * the 8000 ms timeout, is replaced by a success or failure decided by RootActivity's
	 * connection check. In stage 4, reaching the target SSID wins; any other network counts as a
	 * failure only when no password error has been flagged.
	 */
	@Override
	public void onWiFiCurChange(Context context) {
		if (mConfigureProgress == WifiConfigureProgress.CONNECTDEVICEWIFI) {
			mHandler.removeCallbacksAndMessages(null);
			if (((RootActivity) getActivity()).isDaldatecWifiConnected()) {
				mHandler.sendEmptyMessageDelayed(
						WifiConfigureProgress.CONNECTDEVICESUCCESS, 100);
			} else {
				mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.CONNECTDEVICEFAIL,
						100);
			}
		} else if (mConfigureProgress == WifiConfigureProgress.ENABLETARGETWIFI) {
			if (isTargetSsid(mTargetWiFiSSID)) {
				mHandler.removeCallbacksAndMessages(null);
				mHandler.sendEmptyMessageDelayed(
						WifiConfigureProgress.ENABLETARGETWIFISUCCESS, 100);
			} else {
				if (!mIsNetworkPwdErr) {
					mHandler.removeCallbacksAndMessages(null);
					mHandler.sendEmptyMessageDelayed(
							WifiConfigureProgress.ENABLETARGETWIFIFAIL, 100);
				}
			}
		}
	}

	/**
	 * The device query's answer replaces anything queued. Success moves on; failure retries after
	 * 500 ms, and queryDeviceInforamtion enforces the 7000 ms budget.
	 */
	@Override
	public void onQueryDeviceInfo(boolean result) {
		mHandler.removeCallbacksAndMessages(null);
		if (result) {
			mHandler.sendEmptyMessage(WifiConfigureProgress.QUERYDEVINFOSUCCESS);
		} else {
			mHandler.sendEmptyMessageDelayed(WifiConfigureProgress.QUERYDEVINFO, 500);
		}
	}

	/**
	 * In stage 4 only, this flags the password error and pushes the pending failure to 2000 ms
	 * from now. connectTargetWiFiFail then shows the password error view, unless a switch to the
	 * target SSID replaces the failure first.
	 */
	@Override
	public void onWiFiAuthFail() {
		if (mConfigureProgress == WifiConfigureProgress.ENABLETARGETWIFI) {
			mIsNetworkPwdErr = true;
			mHandler.removeMessages(WifiConfigureProgress.ENABLETARGETWIFIFAIL);
			mHandler.sendEmptyMessageDelayed(
					WifiConfigureProgress.ENABLETARGETWIFIFAIL, 2000);
		}
	}

	@Override
	public void updateMainView() {

	}

	@Override
	public long getMaxTimeout() {
		return 113000L;
	}

}
