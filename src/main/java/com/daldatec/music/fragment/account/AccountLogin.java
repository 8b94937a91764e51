/*
 * Login screen offering email/password login, QQ, Sina Weibo and Tencent Weibo through ShareSDK,
 * and a QihooAccount picker activity. Every path builds a LoginAction.LoginInformation and ends in
 * requestLogin, which runs the action through the UserManager. The action's callbacks reach
 * onLoginSuccess or onLoginError, which clear mLoginPending, hide the loading dialog and notify
 * the optional OnLoginListener. Platform callbacks are posted to mHandlerCallback through
 * UIHandler. The platform fields written in onComplete are read later in doCommandThirdPartLogin.
 */
package com.daldatec.music.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.mob.tools.utils.UIHandler;
import com.qihoo360.accounts.QihooAccount;
import com.daldatec.music.R;
import com.daldatec.music.account.DaldatecAccountActivity;
import com.daldatec.music.common.ui.AccountEditText;
import com.daldatec.music.common.ui.AccountPasswordEditText;
import com.daldatec.music.common.utils.AppConstant;
import com.daldatec.music.common.utils.StringMatcher;
import com.daldatec.music.netcontrol.control.ControlManagerEngine;
import com.daldatec.music.netcontrol.control.ControlWorkAsyncTask;
import com.daldatec.music.netcontrol.control.action.LoginAction;
import com.daldatec.music.netcontrol.model.LoginUserDetail;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.qihoo.CustomAddAccountsActivity;
import com.daldatec.music.qihoo.ManagerLoginAccount;

import java.util.HashMap;

public class AccountLogin extends AccountBaseFragment implements
        PlatformActionListener {
    /**
     * Ties the picker started in doCommandCustomAddAccounts to its result in onActivityResult.
     */
    private final static int SELECT_ACCOUNT_REQUEST_CODE = 1;
    private static final String QIHOO = "qihoo_";
    private static final String QIHOOPLAT = "QIHOO";
    /**
     * The same fixed password is sent for every third-party and QihooAccount login; the username
     * built from the platform's user id carries the identity.
     */
    private static final String THIRDPARTYPASSWORD = "100000";

    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    /**
     * Values sent as infor.usertype. getUType maps a platform name to one of them, and ROGENUSER
     * also marks email/password logins.
     */
    interface UserType {
        public static final int WEIXINUSER = 7;
        public static final int ROGENUSER = 1;
        public static final int QIHOOUSER = 2;
        public static final int QQUSER = 3;
        public static final int SINAUSER = 5;
        public static final int TENCENTWEIBOUSER = 6;
    }

    private View mBtnLogin;
    private View mBtnRegisterAccount;
    private View mBtnQQLogin;
    private View mBtnSinaLogin;
    private View mBtnTencenLogin;
    private View mBtnQiHooLogin;
    private View mBtnForgetPwd;
    private AccountEditText mAccountUserName;
    private AccountPasswordEditText mAccountPassword;
    private OnLoginListener mLoginListener;
    private ControlWorkAsyncTask<LoginUserDetail> mLoginTask;
    /**
     * Set by authorize and doCommandDaldatecLogin. Cleared by auth cancel or error, by
     * onLoginSuccess or onLoginError, or when the fragment is not resumed at auth completion. The
     * QihooAccount path neither checks nor sets it.
     */
    private boolean mLoginPending = false;

    /**
     * Written by onComplete from the platform's user-info response and read by
     * doCommandThirdPartLogin; each authorization overwrites the previous values.
     */
    private HashMap<String, Object> mThirdData = null;
    private String mPlatName = null;
    private String mPlatToken = null;

    public interface OnLoginListener {
        void onLoginSuccess(LoginUserDetail user);

        void onLoginError(String message);
    }

    public static AccountLogin newInstance() {
        return new AccountLogin();
    }

    public static AccountLogin newInstance(OnLoginListener loginListener) {
        AccountLogin fragment = new AccountLogin();
        fragment.setOnLoginListener(loginListener);
        return fragment;
    }

    public void setOnLoginListener(OnLoginListener loginListener) {
        mLoginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_account_login_layout,
                container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Listeners are attached only after initView has looked up every button they go on.
        setBtnListener();
    }

    private void initView() {
        mAccountUserName = (AccountEditText) getView().findViewById(
                R.id.account_login_username);

        mAccountPassword = (AccountPasswordEditText) getView().findViewById(
                R.id.accounts_login_password);

        mAccountUserName.setLoginStatBoolean(true);
        mAccountUserName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mAccountUserName.showLastLoggedAccount(true);

        mAccountPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mBtnLogin = getView().findViewById(R.id.btn_login);
        mBtnForgetPwd = getView().findViewById(R.id.account_btn_forget_pwd);
        mBtnRegisterAccount = getView().findViewById(
                R.id.account_btn_register_account);

        mBtnQQLogin = getView().findViewById(R.id.account_btn_login_qq);
        mBtnSinaLogin = getView().findViewById(R.id.account_btn_login_sinaweibo);
        mBtnTencenLogin = getView().findViewById(R.id.account_btn_login_tencentweibo);
        mBtnQiHooLogin = getView().findViewById(R.id.account_btn_login_qihoo);
    }

    private void setBtnListener() {
        mBtnLogin.setOnClickListener(mOnBtnClickListener);
        mBtnForgetPwd.setOnClickListener(mOnBtnClickListener);
        mBtnRegisterAccount.setOnClickListener(mOnBtnClickListener);
        mBtnQQLogin.setOnClickListener(mOnBtnClickListener);
        mBtnSinaLogin.setOnClickListener(mOnBtnClickListener);
        mBtnTencenLogin.setOnClickListener(mOnBtnClickListener);
        mBtnQiHooLogin.setOnClickListener(mOnBtnClickListener);
    }

    /**
     * Dispatches by view id. The three platform buttons start ShareSDK authorization, the Qihoo
     * button opens the account picker, the login button validates and submits the form, and the
     * last two ask the host to switch steps.
     */
    private View.OnClickListener mOnBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.account_btn_login_qq:

                authorize(new QQ(getActivity()));
                break;
            case R.id.account_btn_login_sinaweibo:
                authorize(new SinaWeibo(getActivity()));
                break;
            case R.id.account_btn_login_tencentweibo:
                authorize(new TencentWeibo(getActivity()));
                break;
            case R.id.account_btn_login_qihoo:
                getQiHooAccount();
                break;
            case R.id.btn_login:
                doCommandDaldatecLogin();
                break;
            case R.id.account_btn_forget_pwd:
                gotoNextStep(DaldatecAccountActivity.AccountCategory.FINDPASSWORD);
                break;
            case R.id.account_btn_register_account:
                gotoNextStep(DaldatecAccountActivity.AccountCategory.REGISTER);
                break;
            default:
                break;
            }
        }
    };

    private void authorize(Platform plat) {
        if (!mLoginPending) {
            mLoginPending = true;
            // Drops any previously saved authorization for the platform before user info is
            // requested.
            if (plat.isValid()) {
                plat.removeAccount();
            }
            plat.setPlatformActionListener(this);
            // The result comes back through this fragment's PlatformActionListener methods, and
            // onComplete acts only on ACTION_USER_INFOR.
            plat.showUser(null);
        }
    }

    private Handler.Callback mHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                mLoginPending = false;
            }
                break;
            case MSG_AUTH_ERROR: {
                mLoginPending = false;
            }
                break;
            case MSG_AUTH_COMPLETE: {
                doCommandThirdPartLogin();
            }
                break;
            default:break;
            }
            return false;
        }
    };

    @Override
    public void onCancel(Platform platform, int action) {
        UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, mHandlerCallback);
    }

    @Override
    public void onComplete(Platform platform, int action,
            HashMap<String, Object> res) {
        // Records the platform name, the raw profile map and the platform's user id, then posts
        // MSG_AUTH_COMPLETE so the request is built in mHandlerCallback.
        if (action == Platform.ACTION_USER_INFOR) {
            mPlatName = platform.getName();
            mThirdData = res;
            mPlatToken = platform.getDb().getUserId();
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, mHandlerCallback);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, mHandlerCallback);
    }

    private void getQiHooAccount() {
        int initType = 255;
        doCommandCustomAddAccounts(initType, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 carries the picked QihooAccount in the "selected_account" extra, which is
        // stored and then logged in. After that case or RESULT_OK, the account held by
        // ManagerLoginAccount is logged in if there is one. Any other result code returns without
        // a login.
        if (requestCode == SELECT_ACCOUNT_REQUEST_CODE) {
            switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            case 1:
                QihooAccount selected = (QihooAccount) data
                        .getParcelableExtra("selected_account");
                ManagerLoginAccount.store(getActivity(), selected);
                doCommandQiHooLogin(selected);
                break;
            default:
                return;
            }
            // log in with the stored account
            QihooAccount account = ManagerLoginAccount.get(getActivity());
            if (account != null) {
                doCommandQiHooLogin(account);
            }
        }
    }

    private void doCommandCustomAddAccounts(int viewType, String initUser) {
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        Intent intent = new Intent(getActivity(), CustomAddAccountsActivity.class);
        qiHooinitIntent(intent, viewType, initUser);
        startActivityForResult(intent, SELECT_ACCOUNT_REQUEST_CODE);
    }

    private void qiHooinitIntent(Intent intent, int viewType, String initUser) {
        // Extras set the picker's view type and initial user, the email and mobile registration
        // options from AppConstant, and client auth values.
        intent.putExtra("add_type", viewType);
        intent.putExtra("init_user", initUser);
        intent.putExtra("add_email_type",
                AppConstant.ACCOUNT_REGISTER_EMAIL_ACTIVE);
        intent.putExtra("add_email",
                AppConstant.ACCOUNT_REGISTER_NEED_EMAIL);
        intent.putExtra("add_mobile_type",
                AppConstant.ACCOUNT_REGISTER_MOBILE_TYPE);
        intent.putExtra("client_auth_from","YOUR_CLIENT_AUTH_FROM");
        intent.putExtra("client_auth_sign_key","YOUR_CLIENT_AUTH_SIGN_KEY");
        intent.putExtra("client_auth_crypt_key","YOUR_CLIENT_AUTH_CRYPT_KEY");

    }

    private void doCommandThirdPartLogin() {
        // The auth result can arrive after the user has left the screen; then the flag is released
        // and no request is sent.
        if (!isResumed()) {
            mLoginPending = false;
            return;
        }
        int type = getUType(mPlatName);
        LoginAction.LoginInformation infor = LoginAction.createLoginInformation();
        infor.password = THIRDPARTYPASSWORD;
        infor.username = mPlatToken;
        infor.usertype = type;
        String nickname = null;
        String avtorurl = null;
        // Profile keys depend on the type. Sina uses name and profile_image_url, and QQ uses
        // nickname and figureurl_qq_2. Every other type, including Tencent Weibo, uses nick and
        // head, which are null when absent.
        if (type == UserType.SINAUSER) {
            nickname = (String) mThirdData.get("name");
            avtorurl = (String) mThirdData.get("profile_image_url");
        } else if (type == UserType.QQUSER) {
            nickname = (String) mThirdData.get("nickname");
            avtorurl = (String) mThirdData.get("figureurl_qq_2");
        } else {
            nickname = (String) mThirdData.get("nick");
            avtorurl = (String) mThirdData.get("head");
        }
        infor.nickname = nickname;
        infor.avtorurl = avtorurl;
        requestLogin(infor);
    }

    private int getUType(String plat) {
        // Case-insensitive chain over platform names. For example, a name equal to QQ.NAME in any
        // letter case yields QQUSER (3), and a name matching none of the five checks yields
        // ROGENUSER (1).
        return plat.equalsIgnoreCase(SinaWeibo.NAME) ? UserType.SINAUSER : plat
                .equalsIgnoreCase(QQ.NAME) ? UserType.QQUSER : plat.equalsIgnoreCase("WeiXin") ? UserType.WEIXINUSER : plat.equalsIgnoreCase(TencentWeibo.NAME) ? UserType.TENCENTWEIBOUSER : plat
                .equalsIgnoreCase(QIHOOPLAT) ? UserType.QIHOOUSER : UserType.ROGENUSER;
    }

    private void doCommandDaldatecLogin() {
        String username = mAccountUserName.getText().toString().trim();
        // The username must be an email of at least 6 characters after trimming. The password is
        // checked only once both username checks pass, and it also needs at least 6 characters
        // after trimming.
        if (TextUtil.isEmpty(username) || username.length() < 6) {
            showErrorToast(getString(R.string.account_str_name_short));
            return;
        }
        if (!StringMatcher.isEmail(username)) {
            showErrorToast(getString(R.string.account_str_email_format_error));
            return;
        }
        String password = mAccountPassword.getText().toString().trim();
        if (TextUtil.isEmpty(password) || password.length() < 6) {
            showErrorToast(getString(R.string.account_str_passowrd_short));
            return;
        }

        // Validation messages show even while a request is pending, but a valid second submission
        // during that time is dropped.
        if (!mLoginPending) {
            mLoginPending = true;
            LoginAction.LoginInformation infor = LoginAction
                    .createLoginInformation();

            infor.usertype = UserType.ROGENUSER;
            infor.username = username;
            infor.password = password;
            requestLogin(infor);

        }
    }

    private void doCommandQiHooLogin(QihooAccount account) {
        int uType = UserType.QIHOOUSER;
        LoginAction.LoginInformation infor = LoginAction
                .createLoginInformation();
        infor.password = THIRDPARTYPASSWORD;
        // The username is the prefix plus the account's QID, so QID 123 becomes "qihoo_123". The
        // account's mQ and mT travel as qiq and qit.
        infor.username = QIHOO + account.mQID;
        infor.usertype = uType;
        infor.qiq = account.mQ;
        infor.qit = account.mT;
        infor.nickname = account.getNickName();
        infor.avtorurl = account.getAvatorUrl();
        requestLogin(infor);
    }

    private void requestLogin(final LoginAction.LoginInformation infor) {
        // Nickname and avatar ride in a Bundle used as the request token. On success they are read
        // back and replace the server's values when non-empty.
        Bundle bundle = new Bundle();
        bundle.putString("nickname", infor.nickname);
        bundle.putString("nickurl", infor.avtorurl);
        infor.mToken = bundle;

        LoginAction action = new LoginAction(infor) {

            @Override
            public void success(Object token, LoginUserDetail obj) {

                Bundle bundle = (Bundle) token;
                String nickname = bundle.getString("nickname", "");
                String nickurl = bundle.getString("nickurl", "");
                if (!TextUtil.isEmpty(nickname)) {
                    obj.mUser.mNickName = nickname;
                }
                if (!TextUtil.isEmpty(nickurl)) {
                    obj.mUser.mAvatorImage = nickurl;
                }

                // The usertype comes back from the action's own information and decides in
                // onLoginSuccess whether the typed account is remembered.
                LoginAction.LoginInformation infor = (LoginAction.LoginInformation) getActionInformation();
                onLoginSuccess(infor.usertype, obj);
            }

            @Override
            public void failure(Object token, int errcode, String msg) {
                onLoginError(msg);

            }
        };
        // A still-running earlier task is cancelled before the new task replaces it in mLoginTask.
        if (mLoginTask != null && mLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoginTask.cancel();
        }
        mLoginTask = ControlManagerEngine.getInstance(getActivity())
                .getUserManager().login(action);

        // Shown after dispatch; both callbacks hide it.
        showLoadingDialog(getString(R.string.tip_login_processing));
    }

    private void onLoginError(String msg) {
        mLoginPending = false;
        hideLoadingDialog();
        showErrorToast(msg);
        if (mLoginListener != null) {
            mLoginListener.onLoginError(msg);
        }

    }

    private void onLoginSuccess(int usertype, LoginUserDetail user) {
        mLoginPending = false;
        hideLoadingDialog();
        if (mLoginListener != null) {
            mLoginListener.onLoginSuccess(user);
        }
        // The typed account is saved only for ROGENUSER, the type email/password logins send.
        if (usertype == UserType.ROGENUSER) {
            mAccountUserName.saveCurrentAccount();

        }
    }

    @Override
    public void updateMainView() {
        MAIN_CONTROL.updateTitleText(R.string.account_login_title);
    }
}
