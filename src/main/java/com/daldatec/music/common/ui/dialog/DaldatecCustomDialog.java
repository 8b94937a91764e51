package com.daldatec.music.common.ui.dialog;

import android.content.Context;

/**
 * The busy dialog of DaldatecAppUtil.showDoingDialog: a WaitingDialog showing a message.
 */
public class DaldatecCustomDialog extends WaitingDialog {

	public DaldatecCustomDialog(Context context) {
		super(context);
	}

	public void setMessage(String message) {
		setWaitingText(message);
	}
}
