/*
 * Builds the user-registration request from a RegisterInformation, whose usertype starts at 1. The
 * constructor copies each field into the input parameter map, so every field must be set before
 * the action is constructed. getActionType marks the request as user registration, and the result
 * is read as a LoginUserDetail.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.LoginUserDetail;

/**
 * 注册接口
 * 
 * 
 */
public abstract class RegisterAction extends ActionCallback<LoginUserDetail> {
	public final static String OTHER_PASSWORD = "100000";

	public static class RegisterInformation extends ActionInformation {

		/**
		 * 用户注册类型, 默认为 1
		 */
		public int usertype;
		public String username;
		public String password;
		public String avatarUrl;
		public String nickname;
		public String codeid;
		public String authcode;

		public RegisterInformation() {
			usertype = 1;
		}
	}

	public static RegisterInformation createRegisterInformation() {
		return new RegisterInformation();
	}

	public RegisterAction(RegisterInformation infor) {
		super(infor);
		getInputActionParams().put("utype", String.valueOf(infor.usertype));
		getInputActionParams().put("username", infor.username);
		getInputActionParams().put("password", infor.password);
		getInputActionParams().put("avatar", infor.avatarUrl);
		getInputActionParams().put("nickname", infor.nickname);
		getInputActionParams().put("codeid", infor.codeid);
		// The auth code is sent under the key verifycode, not authcode.
		getInputActionParams().put("verifycode", infor.authcode);
	}

	@Override
	public int getActionType() {
		return TYPE_USER_REGSTER;
	}
}
