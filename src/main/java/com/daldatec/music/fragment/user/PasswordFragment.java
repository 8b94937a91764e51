/*
 * Changes the logged-in account's password through the Qihoo account SDK. initTitle configures the
 * three password fields and the exit button, and initAccountData builds the client auth key and
 * reads the account name from the stored login. Tapping exit hides the keyboard, validates the
 * input locally, then sends an asynchronous ModifyPwd request while a progress dialog shows.
 * mModifyListener clears the pending flag and closes the dialog on either outcome, and shows a
 * toast only on error. The dialog is also closed when the view is destroyed.
 */
package com.daldatec.music.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.ModifyPwd;
import com.qihoo360.accounts.api.auth.i.IModifyPwdListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.daldatec.music.R;
import com.daldatec.music.common.ui.AccountPasswordEditText;
import com.daldatec.music.common.ui.dialog.DaldatecCustomDialog;
import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.fragment.base.BottomBackFragmentBase;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.qihoo.ManagerLoginAccount;

public class PasswordFragment extends BottomBackFragmentBase implements View.OnClickListener {

	private ClientAuthKey mAuthKey;
	private String mAccount;

	/**
	 * True from sending the request until a listener callback runs; while it is true, further taps
	 * send nothing.
	 */
	private boolean mPending = false;
	DaldatecCustomDialog  mPendingDialog = null;
	private AccountPasswordEditText oldPassword; 
	private AccountPasswordEditText newPassword;
	private AccountPasswordEditText confirmPassword;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();
		initAccountData();
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	 // Closes a progress dialog that is still open if the view goes away before the request
	 // finishes.
	 DaldatecAppUtil.closeDialogsOnDestroy(mPendingDialog);
	}



	@Override
	public View onCreateView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_password, null);
	}

	private void initTitle() {
		View root = getView();
		oldPassword = (AccountPasswordEditText) root.findViewById(R.id.old_password);
		newPassword = (AccountPasswordEditText) root.findViewById(R.id.new_password);
		confirmPassword = (AccountPasswordEditText) root.findViewById(R.id.confirm_password);
	    oldPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	    oldPassword.setHintText(R.string.oldpassword);
	    newPassword.setHintText(R.string.newpassword);
	    confirmPassword.setHintText(R.string.confirmpassword);
	    newPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	    confirmPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		root.findViewById(R.id.exit).setOnClickListener(this);
	}

	private void initAccountData() {
			
		mAuthKey = new ClientAuthKey("APP_FROM_PLACEHOLDER", "APP_SIGN_KEY_PLACEHOLDER", "APP_CRYPT_KEY_PLACEHOLDER");
		QihooAccount acc = ManagerLoginAccount.get(getActivity());
		
		if(acc != null){
			// Without a stored login, mAccount stays null and is still passed to the request.
			mAccount = acc.getAccount();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.exit:
			DaldatecAppUtil.hideSoftInput(getActivity(), confirmPassword);
			doChangePassword();
			break;
		}
	}

	private void doChangePassword() {
		
		String oldp = oldPassword.getText().toString().trim();
		String newp = newPassword.getText().toString().trim();
		String conp = confirmPassword.getText().toString().trim();
		// Checks run in order: old and new both non-empty, new at least 6 characters after
		// trimming, confirmation equal to new. Only the first failing check shows a toast, so a
		// new password "abc12" fails on length before the match is checked.
		if (TextUtil.isEmpty(oldp) || TextUtils.isEmpty(newp)) {
			showErrorToast(getString(R.string.str_password_not_null));
		} else if(newp.length() < 6){
			showErrorToast(getString(R.string.account_str_passowrd_short));
		} else if(!newp.equals(conp)){
			showErrorToast(getString(R.string.passwordnotsame));
		} else {
			doModifyPasswordCommand(oldp, newp);
		}
		
	}
	
	private IModifyPwdListener mModifyListener = new IModifyPwdListener() {
    	@Override
    	public void onModifyPwdError(int errorType, int errorCode, String errorMessage) {
    		
    		mPending = false;
    		 DaldatecAppUtil.closeDialogsOnDestroy(mPendingDialog);
    		showErrorToast(errorMessage);
    	}
    	@Override
    	public void onModifyPwdSuccess(String qCookie, String tCookie) {
    		
    		mPending = false;
    		DaldatecAppUtil.closeDialogsOnDestroy(mPendingDialog);
    	}
    };
    
	private void doModifyPasswordCommand(String oldp, String newp) {
		
		
	 // Requires a non-negative login user id and no request in flight; otherwise the tap is
	 // ignored without a message.
	 if ((mActivity.getCurrentApplication().getLoginUserId() >= 0) && !mPending) {

			mPending = true;
			mPendingDialog = DaldatecAppUtil.showDoingDialog(getActivity(), getString(R.string.str_account_modify_password_text));
			
			 ModifyPwd modify = new ModifyPwd(
						getActivity(), 
						mAuthKey, 
						getActivity().getMainLooper(), 
						mModifyListener
			  );   
			 
			 
			 
			 modify.request(mAccount, oldp, newp);
		}
		
		

	}


	
}
