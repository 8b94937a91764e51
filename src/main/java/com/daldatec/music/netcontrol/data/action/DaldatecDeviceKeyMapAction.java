/*
 * Requests the key map for one key of a device. The MAC goes under macaddr and the int index is
 * stored as text under index, so 3 becomes "3". The task parses it back with Integer.valueOf
 * before querying the database.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;

public abstract class DaldatecDeviceKeyMapAction extends ActionCallback<DeviceKeyMap>{
    
	public DaldatecDeviceKeyMapAction(DaldatecDeviceKeyInformation info) {
		super(info);
		this.getInputActionParams().put(
				DataRequestKey.MACADDRESS, 
				info.mac);
		this.getInputActionParams().put(
				DataRequestKey.KEY_INDEX, 
				String.valueOf(info.index));
	}
	
	public static class DaldatecDeviceKeyInformation extends ActionInformation {
	    public String mac;
	    public int    index;
	}

	@Override
	public int getActionType() {
		
		return TYPE_DEVICE_KEY_MAP;
	}
}
