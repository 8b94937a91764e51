/*
 * Requests the ring list. It adds no parameters, and the task reads the rings through the Context
 * without looking at the map.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.model.RingList;

public abstract class DaldatecDeviceRingsAction extends ActionCallback<RingList> {
    
	public DaldatecDeviceRingsAction(DaldatecDeviceRingsInformation info) {
		super(info);
	}
	
	public static class DaldatecDeviceRingsInformation extends ActionInformation {
	   
	}

	@Override
	public int getActionType() {
		
		return TYPE_DEVICE_RINGS;
	}
}
