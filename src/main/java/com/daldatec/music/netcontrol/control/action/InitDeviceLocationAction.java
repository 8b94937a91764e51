/*
 * Sends a device's initial location. The constructor copies the MAC address, plus the lat, lng,
 * province, city and district of the attached DeviceLocation, into the input parameters at
 * construction time.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.device.model.DeviceLocation;
import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class InitDeviceLocationAction extends
		ActionCallback<BaseObject> {

	public static class InitDeviceLocationInformation extends ActionInformation {
		public String mac;
		public DeviceLocation location;
	}

	/**
	 * location must be set before construction, because a null location makes the first
	 * dereference throw NullPointerException.
	 */
	public InitDeviceLocationAction(InitDeviceLocationInformation infor) {
		super(infor);

		this.getInputActionParams().put("macaddr", infor.mac);
		this.getInputActionParams().put("lat", infor.location.lat);
		this.getInputActionParams().put("lng", infor.location.lng);
		this.getInputActionParams().put("province", infor.location.province);
		this.getInputActionParams().put("city", infor.location.city);
		this.getInputActionParams().put("district", infor.location.district);

	}

	public final static InitDeviceLocationInformation createInitDeviceLocationInfo() {
		return new InitDeviceLocationInformation();
	}

	@Override
	public int getActionType() {
		return TYPE_INIT_DEVICE_LOCATION;
	}

}
