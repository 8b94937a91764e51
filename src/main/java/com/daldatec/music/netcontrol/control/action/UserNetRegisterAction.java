/*
 * Builds the request that records a user over the network. The user id is already a String and
 * goes into the uid parameter unchanged.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

/**
 * 上传网络记录用户信息
 * 
 * 
 */
public abstract class UserNetRegisterAction extends ActionCallback<BaseObject> {

	public static class UserNetRegisterInformation extends ActionInformation {
		/**
		 * 用户id
		 */
		public String userId;
	}

	public UserNetRegisterAction(UserNetRegisterInformation infor) {
		super(infor);
		getInputActionParams().put("uid", infor.userId);
	}

	@Override
	public int getActionType() {
		return TYPE_USER_NET_REGISTER;
	}

}
