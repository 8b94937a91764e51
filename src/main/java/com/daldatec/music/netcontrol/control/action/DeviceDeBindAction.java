/*
 * Unbinds a device from a user by sending uid as decimal text and the MAC under macaddr; the type
 * is always TYPE_DEVICE_DEBIND.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class DeviceDeBindAction extends ActionCallback<BaseObject>{

	public static class DeviceDeBindInformation extends ActionInformation{
		public long userId;
		public String macaddress;
	}
	
	
	public static DeviceDeBindInformation createDeviceDeBindInfor(){
		return new DeviceDeBindInformation();
	}

	public DeviceDeBindAction(DeviceDeBindInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("macaddr", infor.macaddress);
	}

	@Override
	public int getActionType() {
		return TYPE_DEVICE_DEBIND;
	}
}
