// Stand-in for the Qihoo 360 accounts SDK's sign-in / sign-up screen (a sign-in service not
// rebuilt here). onCreate calls the subclass hooks getInitParam and handleSetContentView, and
// puts a small form (views tagged "qihoo_account", "qihoo_password", "qihoo_login") above the
// content. login(account, password) - the form's button - signs in at the stand-in server
// (AccountServer, which accepts the account entered) and hands the UserTokenInfo to
// handleLoginSuccess, or to handleRegisterSuccess when add_type asks for sign-up only (no login
// bits in its low byte, e.g. 65280), on the main looper.
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qihoo360.accounts.api.auth.AccountServer;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.model.AddAccountsUtils;
import com.qihoo360.accounts.ui.v.AccountCustomDialog;

public class AddAccountActivity extends Activity {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Bundle mInitParam;
	private AccountCustomDialog mDoingDialog;
	private AccountCustomDialog mCustomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInitParam = getInitParam();
		handleSetContentView(savedInstanceState);
		addLoginForm();
	}

	@Override
	protected void onDestroy() {
		closeDialogs();
		super.onDestroy();
	}

	protected Bundle getInitParam() {
		Bundle extras = getIntent().getExtras();
		return extras != null ? extras : new Bundle();
	}

	protected void handleSetContentView(Bundle savedInstanceState) {
	}

	public void handleLoginSuccess(UserTokenInfo userInfo) {
		setResult(RESULT_OK);
		onFinished();
	}

	public void handleRegisterSuccess(UserTokenInfo userInfo) {
		setResult(RESULT_OK);
		onFinished();
	}

	protected void onFinished() {
		finish();
	}

	protected void closeDialogs() {
		AddAccountsUtils.closeDialogsOnCallback(this, mDoingDialog);
		AddAccountsUtils.closeDialogsOnCallback(this, mCustomDialog);
	}

	protected void showCustomDialog(String title, String msg) {
		closeDialogs();
		mCustomDialog = new AccountCustomDialog(this, title, msg);
		mCustomDialog.show();
	}

	/** Signs in (or up) with the account entered; the stand-in server accepts any non-empty input. */
	public void login(String account, String password) {
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			showCustomDialog(null, "Enter the 360 account and password");
			return;
		}
		closeDialogs();
		mDoingDialog = AddAccountsUtils.showDoingDialog(this, 1);
		final UserTokenInfo info = AccountServer.login(account, password);
		int addType = mInitParam.getInt("add_type", getIntent().getIntExtra("add_type", 255));
		final boolean register = (addType & 0xff) == 0;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (register) {
					handleRegisterSuccess(info);
				} else {
					handleLoginSuccess(info);
				}
			}
		});
	}

	private void addLoginForm() {
		final EditText account = new EditText(this);
		account.setTag("qihoo_account");
		account.setText(mInitParam.getString("init_user", getIntent().getStringExtra("init_user")));
		final EditText password = new EditText(this);
		password.setTag("qihoo_password");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button button = new Button(this);
		button.setTag("qihoo_login");
		button.setText("360");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(account.getText().toString().trim(), password.getText().toString());
			}
		});

		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		box.addView(account);
		box.addView(password);
		box.addView(button);
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		View layout = content.getChildCount() > 0 ? content.getChildAt(0) : null;
		if (layout != null) {
			content.removeView(layout);
			box.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		setContentView(box);
	}
}
