/*
 * Builds a device network-open request. The caller fills a DeviceNetOpenInformation from the
 * factory and passes it to a concrete subclass. The constructor then copies the device MAC, router
 * MAC, SSID and status into the input parameters, once.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class DeviceNetOpenAction extends ActionCallback<BaseObject> {

	public static class DeviceNetOpenInformation extends ActionInformation {
		public String deviceMac;
		public String routerMac;
		public String routerSsid;
		/**
		 * Defaults to 1, so it is sent as the text "1" unless changed before construction.
		 */
		public int status = 1;
	}

	public DeviceNetOpenAction(DeviceNetOpenInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.deviceMac);
		getInputActionParams().put("router_macaddr", infor.routerMac);
		getInputActionParams().put("ssid", infor.routerSsid);
		getInputActionParams().put("status", String.valueOf(infor.status));
	}

	public final static DeviceNetOpenInformation createDeviceNetOpenInfor() {
		return new DeviceNetOpenInformation();
	}

	@Override
	public int getActionType() {
		return TYPE_REMOTE_DEVICE_OPEN;
	}

}
