/*
 * Builds the request that registers a phone against a router. The fields of a
 * RegisterPhoneInformation are set first, then the constructor writes uid, router_macaddr and ssid
 * into the input parameters.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

/**
 * 注册手机号
 * 
 * 
 */
public abstract class RegisterPhoneAction extends ActionCallback<BaseObject> {

	public static class RegisterPhoneInformation extends ActionInformation {
		public long uid;
		public String routerMacaddr;
		public String ssid;

		public RegisterPhoneInformation() {
			// uid starts at 1, so a caller that never sets it still sends "1".
			uid = 1;
		}
	}

	public static RegisterPhoneInformation createRegisterPhoneInformation() {
		return new RegisterPhoneInformation();
	}

	public RegisterPhoneAction(RegisterPhoneInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.uid));
		getInputActionParams().put("router_macaddr", infor.routerMacaddr);
		getInputActionParams().put("ssid", infor.ssid);
	}

	@Override
	public int getActionType() {
		return TYPE_PHONE_REGISTER;
	}
}
