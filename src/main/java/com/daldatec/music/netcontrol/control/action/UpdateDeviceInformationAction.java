/*
 * Builds a device-information update keyed by router MAC and user id. The action field takes one
 * of the DEVICEACTION codes and is sent as actiontype, so RENAME sends "3".
 */
package com.daldatec.music.netcontrol.control.action;

import android.text.TextUtils;

import com.daldatec.music.netcontrol.model.BaseObject;

/**
 * 设备信息更新
 * 
 * 
 */
public abstract class UpdateDeviceInformationAction extends ActionCallback<BaseObject> {

	public interface DEVICEACTION {
		int CONFIG = 1;
		int UPGRADE = 2;
		int RENAME = 3;
	}

	public static class UpdateDeviceInformation extends ActionInformation {
		public int action;
		public String routeMac;
		public String devMac;
		public String uid;
	}

	public UpdateDeviceInformationAction(UpdateDeviceInformation infor) {
		super(infor);
		getInputActionParams().put("router_macaddr", infor.routeMac);
		getInputActionParams().put("uid", infor.uid);
		getInputActionParams().put("actiontype", String.valueOf(infor.action));
		// TextUtils.isEmpty is true for both null and "", so macaddr is left out of the request
		// unless a device MAC is given.
		if (!TextUtils.isEmpty(infor.devMac)) {
			getInputActionParams().put("macaddr", infor.devMac);
		}
	}

	@Override
	public int getActionType() {
		return TYPE_UPDATE_USER_DEVICE_INFOR;
	}
}
