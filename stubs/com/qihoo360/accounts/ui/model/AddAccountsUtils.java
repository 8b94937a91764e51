// Stand-in for the Qihoo 360 accounts SDK's AddAccountsUtils: shows and closes the "working" dialog.
package com.qihoo360.accounts.ui.model;

import android.app.Activity;
import android.content.Context;

import com.qihoo360.accounts.ui.v.AccountCustomDialog;

public class AddAccountsUtils {

	public static AccountCustomDialog showDoingDialog(Context context, int type) {
		AccountCustomDialog dialog = new AccountCustomDialog(context, null, null);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static void closeDialogsOnCallback(Activity activity, AccountCustomDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
