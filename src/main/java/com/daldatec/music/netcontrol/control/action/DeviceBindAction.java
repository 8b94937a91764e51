/*
 * Binds a device to a user, sending uid, macaddr and devicename. createHttpParam builds a separate
 * map with the same three keys from plain arguments, independent of any action instance or its
 * token.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.DaldatecDevice;

import java.util.HashMap;

public abstract class DeviceBindAction extends ActionCallback<DaldatecDevice>{

	public static class DeviceBindInformation extends ActionInformation{
		public long userId;
		public String macaddress;
		public String mdevname;
	}
	/**
	 * Returns a new map on each call; it does not touch any action's own parameter map.
	 */
	public static HashMap<String, String> createHttpParam(long userId,String mac,String devname){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(userId));
        params.put("macaddr", mac);
        params.put("devicename", devname);
        return params;
	}
	
	public static DeviceBindInformation createDeviceBindInfor(){
		return new DeviceBindInformation();
	}

	public DeviceBindAction(DeviceBindInformation infor) {
		super(infor);
		getInputActionParams().put("uid", String.valueOf(infor.userId));
		getInputActionParams().put("macaddr", infor.macaddress);
		getInputActionParams().put("devicename", infor.mdevname);
	}

	@Override
	public int getActionType() {
		return TYPE_DEVICE_BIND;
	}

}
