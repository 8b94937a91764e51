/*
 * Holds the local devices from one reply plus a MAC string; getItems never returns null, because
 * it builds an empty list if localDevices was set to null.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class LocalDeviceList extends BaseObject {
	public String mac;	
	public List<LocalDevice> localDevices = new ArrayList<LocalDevice>();
	
	public List<LocalDevice> getItems() {
		if (localDevices==null) {
			localDevices = new ArrayList<LocalDevice>();
		}
		return localDevices;
	}


	@Override
	public String toString() {
		return "LocalDeviceList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}
}
