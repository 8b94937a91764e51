/*
 * Requests password recovery for an account. The email set on a FindPasswordInformation from the
 * factory is copied into the input parameters under the email key when a concrete subclass is
 * constructed.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class FindPasswordAction extends ActionCallback<BaseObject> {
	public static class FindPasswordInformation extends ActionInformation {
		public String email;
	}

	public final static FindPasswordInformation createFindPasswordInfor() {
		return new FindPasswordInformation();
	}

	public FindPasswordAction(FindPasswordInformation infor) {
		super(infor);
		getInputActionParams().put("email", infor.email);
	}

	@Override
	public int getActionType() {
		return TYPE_USER_FIND_PASSWORD;
	}
}
