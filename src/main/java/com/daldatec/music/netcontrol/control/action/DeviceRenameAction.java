/*
 * Wraps a device rename request. Fields set on a DeviceRenameInformation are copied into the input
 * parameters under macaddr and devicename when a concrete subclass is constructed, so they must be
 * filled in first.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

public abstract class DeviceRenameAction extends ActionCallback<BaseObject> {

	public static class DeviceRenameInformation extends ActionInformation {
		public String macaddress;
		public String newname;
	}

	public DeviceRenameAction(DeviceRenameInformation infor) {
		super(infor);
		getInputActionParams().put("macaddr", infor.macaddress);
		getInputActionParams().put("devicename", infor.newname);
	}

	public final static DeviceRenameInformation createDeviceRenameInfor() {
		return new DeviceRenameInformation();
	}

	@Override
	public int getActionType() {
		return TYPE_DEVICE_RENAME;
	}
}
