package com.daldatec.music.qihoo;

import android.widget.Toast;

import com.qihoo360.accounts.ui.a.AddAccountActivity;

/**
 * Base of the app's Qihoo 360 sign-in screen, over the accounts SDK's AddAccountActivity.
 */
public class QiHooAccountActivity extends AddAccountActivity {

	protected void showErrorToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
