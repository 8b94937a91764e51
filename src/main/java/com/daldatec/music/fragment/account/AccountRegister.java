/*
 * Registration screen that checks an email username, password, nickname and image verification
 * code on the device, then sends one RegisterAction through the shared UserManager. Views are
 * looked up in onActivityCreated, after the layout is inflated. A single click listener handles
 * the submit button, the agreement checkbox and the user-protocol link. mRegisterPending blocks a
 * second request while one is in flight, and both callbacks clear it and close the loading dialog.
 * On success the new user is handed to the optional OnRegisterListener.
 */
package com.daldatec.music.fragment.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.daldatec.music.R;
import com.daldatec.music.account.DaldatecAccountActivity;
import com.daldatec.music.common.ui.AccountCommonEditText;
import com.daldatec.music.common.ui.AccountEditText;
import com.daldatec.music.common.ui.AccountPasswordEditText;
import com.daldatec.music.common.ui.VerifyCodeView;
import com.daldatec.music.common.utils.StringMatcher;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.UserManager;
import com.daldatec.music.netcontrol.control.action.RegisterAction;
import com.daldatec.music.netcontrol.model.LoginUserDetail;
import com.daldatec.music.netcontrol.utils.TextUtil;

/**
 * 注册界面Fragment
 */
public class AccountRegister extends AccountBaseFragment {

    public static AccountRegister newInstance() {
        return new AccountRegister();
    }

    /**
     * Factory that also attaches the listener told about the new user. The no-argument factory
     * leaves it null, so a success then only shows as the dialog closing.
     */
    public static AccountRegister newInstance(OnRegisterListener listener) {
        AccountRegister result = new AccountRegister();
        result.setOnRegisterListener(listener);
        return result;
    }

    /**
     * Callback for a completed registration. It receives the LoginUserDetail that the
     * RegisterAction success callback delivers.
     */
    public interface OnRegisterListener {
        public void onRegisterSuccess(LoginUserDetail info);
    }

    private AccountEditText mAccountUserName;
    private AccountPasswordEditText mAccountPassword;
    private AccountCommonEditText mVerCode;
    private AccountCommonEditText mNickName;
    private VerifyCodeView mVerfyCodeView;
    private View mSubmitBtn;
    private View mImageViewCheck;
    private View mUserProtocol;
    /**
     * True from the moment a request is sent until success or failure arrives. While it is set,
     * further taps on submit still run the checks but send nothing.
     */
    private boolean mRegisterPending = false;
    /**
     * Tracks the user-agreement checkbox, which starts ticked. While it is false, a submit returns
     * silently without any message.
     */
    private boolean mReadCheck = true;

    private OnRegisterListener mRegisterListener;

    public void setOnRegisterListener(OnRegisterListener registerListener) {
        this.mRegisterListener = registerListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_account_register_layout, container, false);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setBtnListener();
    }

    /**
     * Every lookup goes through getView(), so this must run after the view exists, which is why
     * onActivityCreated calls it.
     */
    private void initView() {
        mAccountUserName = (AccountEditText) getView().findViewById(R.id.account_register_username);
        mAccountUserName.setLoginStatBoolean(false);
        mAccountUserName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mAccountUserName.requestFocus();
        // The username's Next action jumps straight to the nickname field instead of following the
        // layout order.
        mAccountUserName.setOnEditorAction(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mNickName.requestFocus();
                    return true;
                }
                return false;
            }
        });
        mAccountPassword = (AccountPasswordEditText) getView().findViewById(R.id.accounts_register_password);
        mAccountPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mImageViewCheck = getView().findViewById(R.id.account_protocol_read_check);
        mUserProtocol = getView().findViewById(R.id.account_user_protocol);
        mNickName = (AccountCommonEditText) getView().findViewById(R.id.accounts_register_nickname);
        // Keeps focus navigation in line with the editor action above by pointing the next-down
        // target at the nickname's inner text view.
        mAccountUserName.setNextFocusDownId(mNickName.getTextView().getId());
        mVerCode = (AccountCommonEditText) getView().findViewById(R.id.accounts_register_vercode);
        mNickName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mNickName.setHintText(R.string.account_str_nickname);
        mNickName.setIcon(R.drawable.zhc_nicheng);

        mVerCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mVerCode.setHintText(R.string.account_str_vercode);
        mVerCode.setIcon(R.drawable.zhc_yanzhengma);

        mVerfyCodeView = (VerifyCodeView) getView().findViewById(R.id.account_register_codeview);
        mSubmitBtn = getView().findViewById(R.id.btn_submit);
        // Starts loading the verification image so that a code and its codeid exist before submit.
        // doCommandRegister rejects the submit if the fetched code is still empty.
        mVerfyCodeView.startReflush();
        changeCheckBox();
    }

    /**
     * Copies mReadCheck onto the view's selected state, which the layout can use to draw the box
     * ticked or unticked.
     */
    private void changeCheckBox() {
        mImageViewCheck.setSelected(mReadCheck);
    }

    private void setBtnListener() {
        mImageViewCheck.setOnClickListener(mOnBtnClickListener);
        mSubmitBtn.setOnClickListener(mOnBtnClickListener);
        mUserProtocol.setOnClickListener(mOnBtnClickListener);
    }


    /**
     * Shared by the checkbox, the submit button and the protocol link, and chooses by view id. Any
     * other id falls through with no action.
     */
    private View.OnClickListener mOnBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit: {
                    doCommandRegister();
                    break;
                }
                case R.id.account_protocol_read_check: {
                    mReadCheck = !mReadCheck;
                    changeCheckBox();
                    break;
                }
                case R.id.account_user_protocol: {
                    gotoNextStep(DaldatecAccountActivity.AccountCategory.WEBVIEW);
                    break;
                }
            }
        }
    };


    /**
     * Checks run in a fixed order, and the first one that fails shows its message and stops:
     * agreement, username length, email format, password, nickname, entered code, fetched code,
     * then whether the codes match. For example, "abc@d" is rejected as too short (5 characters)
     * before the email test runs.
     */
    private void doCommandRegister() {
        try {
            if (!mReadCheck) {
                return;
            }
            String username = mAccountUserName.getText().toString().trim();
            // A username shorter than six characters after trimming is rejected before the email
            // pattern is tested.
            if (TextUtil.isEmpty(username) || (username.length() < 6)) {
                showErrorToast(getString(R.string.account_str_name_short));
                return;
            }
            if(!StringMatcher.isEmail(username)){
                showErrorToast(getString(R.string.account_str_email_format_error));
                return;
            }
            String password = mAccountPassword.getText().toString().trim();
            // The password is trimmed before its length is checked, and the trimmed value is the
            // one sent.
            if (TextUtil.isEmpty(password) || (password.length() < 6)) {
                showErrorToast(getString(R.string.account_str_passowrd_short));
                return;
            }

            String nickname = mNickName.getText().toString().trim();
            if (TextUtil.isEmpty(nickname)) {
                showErrorToast(getString(R.string.account_str_nickname_not_null));
                return;
            }

            String vercode = mVerCode.getText().toString().trim();
            if (TextUtil.isEmpty(vercode)) {
                showErrorToast(getString(R.string.account_str_vercode_not_null));
                return;
            }

            String truecode = mVerfyCodeView.getVerifyCode().trim();
            if (TextUtil.isEmpty(truecode)) {
                showErrorToast(getString(R.string.account_str_vercode_not_get));
                return;
            }

            // The comparison ignores case, so an entered "ab3K" matches a fetched "AB3k".
            if (!truecode.equalsIgnoreCase(vercode)) {
                showErrorToast(getString(R.string.account_str_vercode_not_corect));
                return;
            }

            // codeid identifies the image the code came from and is sent along with the entered
            // code.
            String codeid = mVerfyCodeView.getCodeid();

            //开始请求注册
            UserManager um = ControlManagerEngine.getInstance(getActivity()).getUserManager();
            // The checks run on every tap, but an action is built and sent only when no request is
            // pending.
            if (!mRegisterPending) {
                RegisterAction.RegisterInformation infor = RegisterAction.createRegisterInformation();
                infor.authcode = vercode;
                infor.codeid = codeid;
                infor.nickname = nickname;
                infor.password = password;
                infor.username = username;
                RegisterAction action = new RegisterAction(infor) {
                    //注册成功回调
                    @Override
                    public void success(Object token, LoginUserDetail obj) {
                        onLoginSuccess(obj);
                    }

                    //注册失败回调
                    @Override
                    public void failure(Object token, int errcode, String msg) {
                        onLoginError(msg);
                    }
                };
                um.register(action);
                showLoadingDialog(getString(R.string.account_str_register_processing));
                // The flag is set after register is called, and the success and failure callbacks
                // reset it.
                mRegisterPending = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Failure path: clears the pending flag so the user can retry, closes the dialog and shows the
     * message from the failure callback.
     */
    private void onLoginError(String msg) {
        mRegisterPending = false;
        hideLoadingDialog();
        showErrorToast(msg);
    }

    /**
     * Success path: clears the pending flag, closes the dialog, then tells the listener if one was
     * attached. The fragment itself does not navigate.
     */
    private void onLoginSuccess(LoginUserDetail user) {
        mRegisterPending = false;
        hideLoadingDialog();
        if (mRegisterListener != null) {
            mRegisterListener.onRegisterSuccess(user);
        }
    }

    @Override
    public void updateMainView() {
        MAIN_CONTROL.updateTitleText(R.string.account_register_title);
    }
}
