// Stand-in for the Qihoo 360 accounts SDK's AccountCustomDialog: a plain dialog showing a message,
// or a progress spinner when there is no message.
package com.qihoo360.accounts.ui.v;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AccountCustomDialog extends Dialog {

	public AccountCustomDialog(Context context, String title, String message) {
		super(context);
		if (title != null) {
			setTitle(title);
		}
		if (message == null) {
			setContentView(new ProgressBar(context));
		} else {
			TextView text = new TextView(context);
			text.setText(message);
			setContentView(text);
		}
	}
}
