/*
 * Builds the request that uploads a device's location. The MAC is sent as macaddr, and the
 * DeviceLocation is split into province, city and district parameters.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.device.model.DeviceLocation;
import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class UpdateDeviceLocationAction extends ActionCallback<BaseObject> {

	public static class UpdateDeviceLocationInformation extends ActionInformation {
		public String mac;
		public DeviceLocation location;
	}

	public static UpdateDeviceLocationInformation createUpdateDeviceLocationInfor() {
		return new UpdateDeviceLocationInformation();
	}

	public UpdateDeviceLocationAction(UpdateDeviceLocationInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.mac);
		// location must be set before construction, because a null location throws
		// NullPointerException here.
		getInputActionParams().put("province", infor.location.province);
		getInputActionParams().put("city", infor.location.city);
		getInputActionParams().put("district", infor.location.district);
	}

	@Override
	public int getActionType() {
		return TYPE_UPLOAD_DEVICE_LOCATION;
	}
}
