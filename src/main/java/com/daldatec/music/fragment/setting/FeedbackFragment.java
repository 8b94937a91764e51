/*
 * Collects a feedback message and a contact address and sends them to a server, together with
 * phone, app and device details. onActivityCreated calls initTitle, which binds the views,
 * installs the listeners, and calls getInfo. getInfo gathers the phone and app versions and asks
 * the current Daldatec device for its firmware version in the background. A text watcher keeps a
 * remaining-character counter and shows the commit button only while the message is non-empty.
 * Commit checks both fields and sends the report; a success reply shows its message and closes the
 * screen.
 */
package com.daldatec.music.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.music.R;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.DeviceManager;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.FeedBackAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.player.model.DeviceInfo;

public class FeedbackFragment extends BottomBackFragmentBase implements
		View.OnClickListener {
	InputMethodManager inputmanager;

	/**
	 * Maximum message length and the counter's starting value; afterTextChanged subtracts the
	 * current length from it.
	 */
	int num = 140;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	View commit;
	EditText content;
	EditText email;
	TextView hasnumTV;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();

	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_feedback, null);
	}

	private void initTitle() {

		inputmanager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		((TextView) getView().findViewById(R.id.tv_title))
				.setText(R.string.userfeedback);
		content = (EditText) getView().findViewById(R.id.et_opinion);
		hasnumTV = (TextView) getView().findViewById(R.id.number);
		hasnumTV.setText(num + "");
		email = (EditText) getView().findViewById(R.id.e_mail);
		commit = getView().findViewById(R.id.commit);
		contentSetListener();
		getInfo();
	}

	public void contentSetListener() {
		
		commit.setOnClickListener(this);
		content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) }); // 最长140字符
		email.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) }); // 最长25字符
		content.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so afterTextChanged can check it against the limit.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// For example, 30 typed characters show 110.
				int number = num - s.length();
				hasnumTV.setText("" + number);
				// number equals num only when the message is empty. isShow keeps the button from
				// being set visible again on every keystroke.
				if (number == num) {
					commit.setVisibility(View.GONE);
					isShow = false;
				}else{
					if(!isShow){
						commit.setVisibility(View.VISIBLE);
						isShow = true;
					}
				}
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// Deletes the character just before the cursor, puts the text back, and restores
				// the cursor to the old selection end.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);
				}
			}
		});
		email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done only hides the keyboard; sending happens through the commit button.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String context = content.getText().toString().trim();
					String emailstr = email.getText().toString().trim();
					inputmanager.hideSoftInputFromWindow(
							email.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Used in the report as they stand when there is no current device, so macAddress is sent
	 * empty then.
	 */
	private String phoneVersion = "";
	private String phoneMODEL = "";
	private String versionName = "";
	private String version = "";
	private int deviceType = 1;
	private String macAddress = "";
	DeviceInfo mDeviceInfo;
	private BaseDevInfo mBaseDeviceInfo;
	/**
	 * Whether the commit button is currently shown, as set by the text watcher.
	 */
	private boolean isShow;

	public void getInfo() {
		// May return null; then the device fields keep their defaults and no firmware request is
		// made.
		mDeviceInfo = mActivity.getCurrentDevice();
		phoneVersion = Build.VERSION.RELEASE;
		phoneMODEL = Build.MODEL;
		versionName = Functions.getVersionName(mActivity);
		if (mDeviceInfo != null) {
			macAddress = mDeviceInfo.getMacAddress();
			deviceType = mDeviceInfo.getDeviceType();
			getDeviceBaseInfo();
		}
	}

	private void getDeviceBaseInfo() {
		DeviceManager manager = DeviceManager.getInstance();
		DeviceItem item = manager.getDeviceItemByMac(mDeviceInfo
				.getMacAddress());
		// Requests base info only for a Daldatec device found by MAC and only once. The result
		// arrives through mOnGetBaseInfoListener.
		if (mDeviceInfo.isDaldatecDevice() && mBaseDeviceInfo == null && item != null) {
			RemoteDeviceItem rdItem = (RemoteDeviceItem) item;
			rdItem.getBaseInfoAsync(mOnGetBaseInfoListener);
		}
	}

	/**
	 * version stays empty until this callback runs, so a report sent earlier carries an empty
	 * fw_ver. Setting mBaseDeviceInfo also stops getDeviceBaseInfo from asking again.
	 */
	private RemoteDeviceItem.IGetBaseInfoListener mOnGetBaseInfoListener = new RemoteDeviceItem.IGetBaseInfoListener() {

		@Override
		public void onGetBaseInfo(RemoteDeviceItem deviceItem,
				BaseDevInfo baseDevInfo) {
			mBaseDeviceInfo = baseDevInfo;
			if (mBaseDeviceInfo != null) {
				version = mBaseDeviceInfo.softwarever;
			} else {
				version = "";
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			sendFeedbackInfo();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Hides the keyboard before the screen goes away.
		inputmanager.hideSoftInputFromWindow(content.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onBackPressed();
	}

	private void sendFeedbackInfo() {
		String context = content.getText().toString().trim();
		String emailstr = email.getText().toString().trim();
		// The message is checked before the contact, so only the first missing field gets a toast.
		if (TextUtils.isEmpty(context)) {
			showErrorToast(getString(R.string.fillinthe));
			return;
		} else if (TextUtils.isEmpty(emailstr)) {
			showErrorToast(getString(R.string.str_please_input_contact));
			return;
		} else {
			UtilsManager utilsManager = ControlManagerEngine.getInstance(
					mActivity).getUtilsManager();
			FeedBackAction.FeedBackInformation infor = FeedBackAction.createFeedBackInformation();
			infor.content = context;
			infor.contactinfo = emailstr;
			// ostype carries the phone model and osver carries the Android release string.
			infor.device_type = 1;
			infor.ostype = phoneMODEL;
			infor.osver = phoneVersion;
			infor.macaddr = macAddress;
			infor.fw_ver = version;
			infor.client_ver = versionName;

			FeedBackAction feedbackAction = new FeedBackAction(infor) {

				@Override
				public void success(Object token, BaseObject obj) {
					// Only error code 0 counts as success; any other code, or a null reply, leaves
					// the screen open with no message.
					if (obj != null && obj.getErrorCode() == 0) {
						showSuccessToast(obj.getErrorDescription());
						onBackPressed();
					}
				}

				@Override
				public void failure(Object token, int code, String error) {
					showErrorToast(error);
				}
			};

			// Sends the report; the result arrives only through the success or failure callbacks
			// above.
			utilsManager.sendFeedback(feedbackAction);
		}
	}
}
