/*
 * Requests a device's alarm list by MAC address. The task turns the stored macaddr into a file
 * name and reads a LoveAlertList object from that file rather than from the database.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.LoveAlertList;

public abstract class DaldatecDeviceAlarmListAction extends ActionCallback<LoveAlertList>{
    
	public DaldatecDeviceAlarmListAction(DaldatecDeviceAlarmInformation info) {
		super(info);
		this.getInputActionParams().put(
				DataRequestKey.MACADDRESS, 
				info.mac);
	}
	
	public static class DaldatecDeviceAlarmInformation extends ActionInformation {
	    public String mac;
	}

	@Override
	public int getActionType() {
		
		return TYPE_DEVICE_ALARM_LIST;
	}
}
