/*
 * Requests one device record by MAC address. The constructor stores info.mac under macaddr for the
 * task's TYPE_DALDATEC_DEVICE database lookup; a null mac is stored unchanged.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.DaldatecDevice;

public abstract class DaldatecDeviceAction extends ActionCallback<DaldatecDevice> {
    
	public DaldatecDeviceAction(DaldatecDeviceInformation info) {
		super(info);
		this.getInputActionParams().put(
				DataRequestKey.MACADDRESS, 
				info.mac);
	}
	
	public static class DaldatecDeviceInformation extends ActionInformation {
	    public String mac;
	}

	@Override
	public int getActionType() {
		
		return TYPE_DALDATEC_DEVICE;
	}
}
