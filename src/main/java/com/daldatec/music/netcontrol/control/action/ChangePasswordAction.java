/*
 * Builds the password-change request from the user id, the old password under oldpassword and the
 * new one under password, with no check on either value; the type is always TYPE_CHANGE_PASSWORD.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class ChangePasswordAction extends ActionCallback<BaseObject> {
	
	public static class ChangePasswordInformation extends ActionInformation{
		public long uid;
		public String password;
		public String oldpass;
	}
	
	public static ChangePasswordInformation createChangePasswordInformation(){
		return new ChangePasswordInformation();
	}
	
	public ChangePasswordAction(ChangePasswordInformation infor){
		super(infor);
		
		getInputActionParams().put("uid", String.valueOf(infor.uid));
		getInputActionParams().put("oldpassword", infor.oldpass);
		getInputActionParams().put("password", infor.password);
	}

	@Override
	public int getActionType() {
		return TYPE_CHANGE_PASSWORD;
	}
	

}
