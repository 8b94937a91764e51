/*
 * Updates a user's profile. The constructor copies the numeric user id as decimal text, and the
 * profile strings under nickname, desc, avatar, bgimage, birthday, email and phone. Every field is
 * put whether set or not, so unset strings reach the map as null.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class ModifyUserAction extends ActionCallback<BaseObject> {

	public static final String OTHER_PASSWORD = "100000";

	public static class ModifyUserInformation extends ActionInformation {
		public int userid;

		public String nickname;
		public String desc;
		public String avatarUrl;
		public String bgimage;
		public String birthday;
		public String email;
		public String phone;
	}

	public ModifyUserAction(ModifyUserInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userid));
		getInputActionParams().put("nickname", infor.nickname);
		getInputActionParams().put("desc", infor.desc);
		getInputActionParams().put("avatar", infor.avatarUrl);
		getInputActionParams().put("bgimage", infor.bgimage);
		getInputActionParams().put("birthday", infor.birthday);
		getInputActionParams().put("email", infor.email);
		getInputActionParams().put("phone", infor.phone);
	}

	/**
	 * Returns a blank ModifyUserInformation to fill before constructing the action.
	 */
	public final static ModifyUserInformation createRegisterInformation() {
		return new ModifyUserInformation();
	}

	@Override
	public int getActionType() {
		return TYPE_USER_MODIFY_USER;
	}

}
