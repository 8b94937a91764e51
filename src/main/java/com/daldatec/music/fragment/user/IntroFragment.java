/*
 * Lets the logged-in user edit their profile introduction, up to 140 characters, and submit it.
 * initTitle wires the views, the counter and the listeners once the activity exists. The text
 * watcher keeps the remaining-character count and the commit button's visibility in step with the
 * text. On commit an unchanged intro just goes back, while a changed one is sent through
 * UtilsManager.updateUserInfo; on success the account screen, the cached user and
 * UserAccountDataManager are updated before leaving.
 */
package com.daldatec.music.fragment.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.model.UserAccountDataManager;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UtilsManager;
import com.daldatec.music.netcontrol.control.action.UpdateUserInfoAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.User;

public class IntroFragment extends BottomBackFragmentBase implements View.OnClickListener {
	private User user;
	private String oldIntro;
	private String intro;
	private View commit;
	/**
	 * Tracks the commit button's visibility so VISIBLE is set only on the change from empty to
	 * non-empty text.
	 */
	private boolean isShow;
	
	public IntroFragment(){
		
	}
	
	/**
	 * The given intro prefills the editor and is compared against on commit. It is not stored in
	 * arguments, so a fragment rebuilt through the no-arg constructor has oldIntro null.
	 */
	public IntroFragment(String oldIntro) {
		this.oldIntro = oldIntro;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_intro, null);
	}

	EditText content;
	TextView hasnumTV;
	InputMethodManager inputmanager;
	/**
	 * Maximum intro length, used both by the LengthFilter and as the counter's start, so the
	 * counter shows the characters remaining.
	 */
	int num = 140;

	private void initTitle() {
		user = mActivity.getCurrentApplication().getLoginUser();
		inputmanager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// ADJUST_PAN pans the window to keep the focused field visible above the keyboard instead
		// of resizing the layout.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		TextView tv = (TextView) getView().findViewById(R.id.tv_title);
		tv.setText(R.string.myinfo);

		content = (EditText) getView().findViewById(R.id.et_opinion);
		hasnumTV = (TextView) getView().findViewById(R.id.number);
		hasnumTV.setText(num + "");
		commit = getView().findViewById(R.id.commit);
		commit.setOnClickListener(this);
		getView().findViewById(R.id.clear).setOnClickListener(this);
		contentSetListener();
	}

	public void contentSetListener() {
		content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num) });
		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count: 5 typed characters give 140 - 5 = 135. A result of 140 means
				// the field is empty, which hides the commit button.
				int number = num - s.length();
				hasnumTV.setText(number + "");
				if (number == num) {
					commit.setVisibility(View.GONE);
					isShow = false;
				} else if (!isShow) {
					commit.setVisibility(View.VISIBLE);
					isShow = true;
				}
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// temp holds the text from onTextChanged; if it is longer than num, the text from
				// one before the selection start to the selection end is deleted, the text is set
				// again, and the cursor goes to the old selection end.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					content.setText(s);
					content.setSelection(tempSelection);
				}
			}
		});
		// Set after the watcher is attached, so prefilled text updates the counter and shows the
		// commit button.
		if(!TextUtils.isEmpty(oldIntro)){
			content.setText(oldIntro);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commit:
			inputmanager.hideSoftInputFromWindow(content.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			intro = content.getText().toString().trim();
			// The typed text is trimmed before the comparison, so an intro that differs only by
			// surrounding spaces counts as unchanged. A null oldIntro never matches, so the text
			// is always sent.
			if(!intro.equals(oldIntro)){
				commitIntro();
			}else{
				onBackPressed();
			}
			break;
		case R.id.clear:
			content.setText("");
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		inputmanager.hideSoftInputFromWindow(content.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		return super.onBackPressed();
	}

	public void commitIntro() {
		UtilsManager utilsManager = ControlManagerEngine.getInstance(mActivity).getUtilsManager();
		UpdateUserInfoAction.UpdateUserInformation infor = UpdateUserInfoAction.createUpdateUserInformation();
		infor.uid = mActivity.getLoginUserId();
		infor.type = 2;
		infor.upstr = intro;

		UpdateUserInfoAction inforAction = new UpdateUserInfoAction(infor) {

			@Override
			public void success(Object token, BaseObject obj) {

				// Only errorCode 0 counts as success; a response with another code leaves the
				// screen open with no message.
				if (obj != null
						&& obj.getErrorCode() == 0) {
					showErrorToast(obj.getErrorDescription());
					UserAccountFragment fragment = (UserAccountFragment) getFragmentByClass(UserAccountFragment.class);
					// The cached user and the stored account are updated only when a
					// UserAccountFragment is found.
					if(fragment != null){
						fragment.setIntro(intro);		
						user.mDescription = intro;
						UserAccountDataManager.getInstance(mActivity).addCurrentAccount(user);
					}
					onBackPressed();
				}

			}

			@Override
			public void failure(Object token, int errcode, String msg) {
				showErrorToast(msg);
			}
		};
		utilsManager.updateUserInfo(inforAction);
	}
}
