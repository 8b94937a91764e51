/*
 * Requests the device key tag list. The user id is stored as decimal text under uid, so 42 becomes
 * "42". The task serves this type through the Context rather than the DBControl.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.DeviceTagList;

public abstract class DaldatecDeviceTagsAction extends ActionCallback<DeviceTagList> {
    
	public DaldatecDeviceTagsAction(DaldatecDeviceTagsInformation info) {
		super(info);
		this.getInputActionParams().put(
				DataRequestKey.USER_ID, 
				String.valueOf(info.userId));
	}
	
	public static class DaldatecDeviceTagsInformation extends ActionInformation {
	    public long userId;
	}

	@Override
	public int getActionType() {
		
		return TYPE_DEVICE_KEY_TAGS;
	}
}
