/*
 * Requests the device list for a user id as a List of DaldatecDevice. The id goes under uid as
 * decimal text, and the task converts it back to a long before querying through DBControl.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.DaldatecDevice;

import java.util.List;

public abstract class UserDaldatecDeviceAction extends ActionCallback<List<DaldatecDevice>> {
    
	public UserDaldatecDeviceAction(UserDaldatecDeviceInformation info) {
		super(info);
		this.getInputActionParams().put(
				DataRequestKey.USER_ID, 
				String.valueOf(info.userId));
	}
	
	public static class UserDaldatecDeviceInformation extends ActionInformation {
	    public long userId;
	}

	@Override
	public int getActionType() {
		
		return TYPE_USER_DALDATEC_DEVICE;
	}
}
