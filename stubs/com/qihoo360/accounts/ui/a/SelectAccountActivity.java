// Stand-in for the Qihoo 360 accounts SDK's account chooser: lists the accounts the stand-in
// server knows on this device (AccountServer), each as a button calling handleAccountSelected,
// plus sign-in and sign-up buttons calling the hooks handle2Login and handle2register.
// handleAccountSelected returns result code 1 with the account as extra "selected_account".
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.AccountServer;

public class SelectAccountActivity extends Activity {

	private static final int RESULT_SELECTED = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		for (final QihooAccount account : AccountServer.accounts()) {
			Button item = new Button(this);
			item.setText(account.getAccount());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleAccountSelected(account);
				}
			});
			box.addView(item);
		}
		Button login = new Button(this);
		login.setTag("qihoo_to_login");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handle2Login();
			}
		});
		box.addView(login);
		Button register = new Button(this);
		register.setTag("qihoo_to_register");
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handle2register();
			}
		});
		box.addView(register);
		setContentView(box);
	}

	/** The SDK's start options, which subclasses give; the stand-in chooser needs none. */
	protected Bundle getInitParam() {
		return new Bundle();
	}

	protected void handleAccountSelected(QihooAccount account) {
		Intent data = new Intent();
		data.putExtra("selected_account", account);
		setResult(RESULT_SELECTED, data);
		finish();
	}

	public void handle2Login() {
	}

	public void handle2register() {
	}
}
