/*
 * Sends a user login with its callback typed on LoginUserDetail. The constructor copies user type,
 * username, password, nickname, avatar URL and the qiq and qit fields into the input parameters
 * under the keys the request uses.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.LoginUserDetail;

public abstract class LoginAction extends ActionCallback<LoginUserDetail> {

	public static final String OTHER_PASSWORD = "100000";

	public static class LoginInformation extends ActionInformation {
		/**
		 * Defaults to 1, sent as "1". The optional strings below default to empty, so an unset one
		 * is put as "" rather than null.
		 */
		public int usertype = 1;
		public String username;
		public String password;
		public String nickname = "";
		public String avtorurl = "";
		public String qiq = "";
		public String qit = "";
	}

	public LoginAction(LoginInformation infor) {
		super(infor);
		getInputActionParams().put("utype", String.valueOf(infor.usertype));
		getInputActionParams().put("username", infor.username);
		getInputActionParams().put("password", infor.password);
		getInputActionParams().put("nickname", infor.nickname);
		getInputActionParams().put("avatar", infor.avtorurl);
		getInputActionParams().put("qihoo_q", infor.qiq);
		getInputActionParams().put("qihoo_t", infor.qit);
	}

	public final static LoginInformation createLoginInformation() {
		return new LoginInformation();
	}

	@Override
	public int getActionType() {
		return TYPE_USER_LOGIN;
	}

}
