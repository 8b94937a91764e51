/*
 * Password-recovery screen. The button validates the typed email, then sends a FindPasswordAction
 * through the UserManager from ControlManagerEngine and shows the host's loading dialog while the
 * request runs. The action's success and failure callbacks clear the pending flag and hide the
 * loading dialog. They then show a single-button dialog holding either a success string or the
 * server's message. initView must run before the button is clicked or a dialog is shown, because
 * it looks up the email field and creates the dialog.
 */
package com.daldatec.music.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldatec.music.R;
import com.daldatec.music.common.ui.AccountEditText;
import com.daldatec.music.common.ui.dialog.SingleButtonDialog;
import com.daldatec.music.common.utils.StringMatcher;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UserManager;
import com.daldatec.music.netcontrol.control.action.FindPasswordAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.utils.TextUtil;

public class AccountFindPassword extends AccountBaseFragment{
    private AccountEditText mEmail = null; 
    /**
     * True while a request is in flight, so repeat clicks send nothing until success or failure
     * clears it.
     */
    private boolean mFindPending = false;
    private View mBtnLogin;
    private SingleButtonDialog mSingleDialog = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_find_password_layout, container, false);
        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The base class has already called updateMainView here, so the title is set before the
        // views are looked up.
        initView();
    }
    
    private void initView(){
        mEmail = (AccountEditText) getView().findViewById(R.id.account_username);
        
        mBtnLogin = getView().findViewById(R.id.btn_find_back);
        mBtnLogin.setOnClickListener(mBtnListener);
        
        mSingleDialog =  new SingleButtonDialog(getActivity());
        mSingleDialog.setTitleVisibility(View.GONE);
    }
    
    private void showSingleDialog(String msg){
        // The text is replaced even when the fragment is detached, and only showing is skipped
        // then. An already visible dialog just gets its new text.
        mSingleDialog.setContent(msg);
        if(isAdded() && !mSingleDialog.isShowing()){
            mSingleDialog.show();
        }
    }
    
    private void hideSingleDialog(){
        mSingleDialog.dismiss();
    }
    
    private View.OnClickListener mBtnListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            doCommandFindBack();
        }
    };
    
    public static AccountFindPassword newInstance() {
        return new AccountFindPassword();
    }
    
    private void doCommandFindBack() {
        String email = mEmail.getText().toString().trim();
        if (TextUtil.isEmpty(email) || email.length() < 6) {
            showErrorToast(getString(R.string.account_str_email_short));
            return;
        }
        if (!StringMatcher.isEmail(email)) {
            showErrorToast(getString(R.string.account_str_email_format_error));
            return;
        }
        if (!mFindPending) {
            FindPasswordAction.FindPasswordInformation infor = FindPasswordAction.createFindPasswordInfor();
            infor.email = email;
            FindPasswordAction action = new FindPasswordAction(infor) {

                @Override
                public void success(Object token, BaseObject obj) {
                    onFindPasswordSuccess();
                }

                @Override
                public void failure(Object token, int errcode, String msg) {
                    onFindPasswordFail(msg);
                }
            };
            UserManager mananger = ControlManagerEngine.getInstance(getActivity())
                .getUserManager();
            mananger.findPassword(action);
            showLoadingDialog(getString(R.string.account_str_processing));
            // Set only after dispatch, and reset only by the two callbacks above.
            mFindPending = true;
        }
    }

    public void onFindPasswordSuccess() {
        mFindPending = false;
        hideLoadingDialog();
        showSingleDialog(MAIN_CONTROL.getString(R.string.account_str_find_password_success));
    }
    
    public void onFindPasswordFail(String msg) {
        mFindPending = false;
        hideLoadingDialog();
        showSingleDialog(msg);
    }
    

    @Override
    public void updateMainView() {
        MAIN_CONTROL.updateTitleText(R.string.account_findpassword_title);
    }

}
