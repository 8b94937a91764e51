/*
 * Dialog for changing the user's nickname, built on the shared user-account dialog layout with
 * only the nickname field shown. The field starts with oldName, and the keyboard opens once the
 * dialog appears. Confirm trims the input: an empty value shows a hint, an unchanged name just
 * closes, and anything else is sent as a nickname update. A successful update stores the new name
 * in the cached account, refreshes the main screen and closes.
 */
package com.daldatec.music.common.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldatec.music.R;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.UpdateUserInfoAction;
import com.daldatec.music.netcontrol.model.BaseObject;

public class NicknameDialog extends UserAccountDialog implements
		android.view.View.OnClickListener {

	private TextView title;
	/**
	 * Only the String constructor sets this, but a recreated fragment goes through the no-arg
	 * constructor. It is therefore saved to and restored from the instance state bundle.
	 */
	public String oldName;
	public String name;
	private EditText edit_name;

	public static NicknameDialog newInstance() {
		return new NicknameDialog();
	}

	public NicknameDialog() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			oldName = savedInstanceState.getString("oldName");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("oldName", oldName);
	}

	public NicknameDialog(String oldName) {
		this.oldName = oldName;
	}

	@Override
	public void initViews(View view) {
		view.findViewById(R.id.wheel).setVisibility(View.GONE);
		title = (TextView) view.findViewById(R.id.titleimage);
		title.setText(getTitle());
		view.findViewById(R.id.bg).setVisibility(View.GONE);
		view.findViewById(R.id.nickname).setVisibility(View.VISIBLE);
		edit_name = (EditText) view.findViewById(R.id.edit_name);
		edit_name.setText(oldName);
		// Places the cursor after the prefilled name.
		edit_name.setSelection(edit_name.length());

		view.findViewById(R.id.leftbtn).setOnClickListener(this);
		view.findViewById(R.id.rightbtn).setOnClickListener(this);
	}

	// focus the name field and show the keyboard once the dialog is shown
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Focus and the soft keyboard wait for onShow, when the dialog window is visible.
		getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				DaldatecAppUtil.setViewFocus(edit_name);
				DaldatecAppUtil.displaySoftInput(getActivity(), edit_name);
			}
		});
	}

	public int getTitle() {
		return R.string.upnickname;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.leftbtn:

			dismiss();
			break;
		case R.id.rightbtn:

			// The name is compared after trimming, so " abc " counts as unchanged against an old
			// name of "abc" and simply closes the dialog.
			name = edit_name.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(mActivity, R.string.editnickname,
						Toast.LENGTH_SHORT).show();
			} else {
				if (name.equals(oldName)) {
					dismiss();
				} else {
					commitName();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Sends the trimmed name for the logged-in user as a NICKNAME update. Only a response with
	 * error code 0 reports the name through onResult, stores it in the cached account and closes
	 * the dialog. A failure shows the server message and leaves the dialog open for another try.
	 */
	public void commitName() {

		UtilsManager utilsManager = ControlManagerEngine.getInstance(mActivity)
				.getUtilsManager();
		UpdateUserInfoAction.UpdateUserInformation infor = UpdateUserInfoAction
				.createUpdateUserInformation();
		infor.uid = mActivity.getLoginUserId();
		infor.type = UpdateUserInfoAction.NICKNAME;
		infor.upstr = name;
		UpdateUserInfoAction inforAction = new UpdateUserInfoAction(infor) {

			@Override
			public void success(Object token, BaseObject obj) {
				if (obj != null && obj.getErrorCode() == 0) {
					Toast.makeText(mActivity, obj.getErrorDescription(),
							Toast.LENGTH_SHORT).show();
					onResult(name);
					user.mNickName = name;
					UserAccountDataManager.getInstance(mActivity)
							.addCurrentAccount(user);
					mActivity.getMainFragment().updateUserInfo();
					dismiss();
				}
			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		};
		utilsManager.updateUserInfo(inforAction);
	}

}
