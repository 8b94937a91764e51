/*
 * Builds a request that changes one user profile field. type picks the field from the INTRO to
 * ADDRESS codes, and upstr carries the field's new value.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

/**
 * 更新用户信息
 * 
 * 
 */
public abstract class UpdateUserInfoAction extends ActionCallback<BaseObject> {

	public static final int INTRO = 2;
	public static final int NICKNAME = 3;
	public static final int GENDER = 4;
	public static final int BIRTHDAY = 5;
	public static final int ADDRESS = 6;

	public static class UpdateUserInformation extends ActionInformation {
		public long uid;
		public String upstr;
		public int type;
	}

	public static UpdateUserInformation createUpdateUserInformation() {
		return new UpdateUserInformation();
	}

	public UpdateUserInfoAction(UpdateUserInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.uid));
		getInputActionParams().put("upstr", infor.upstr);
		// type is sent as text, so renaming the user sends type "3" with the new name in upstr.
		getInputActionParams().put("type", String.valueOf(infor.type));
	}

	@Override
	public int getActionType() {
		return TYPE_USER_UPDATE;
	}
}
