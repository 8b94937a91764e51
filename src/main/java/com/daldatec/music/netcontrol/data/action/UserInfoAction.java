/*
 * Requests a user's User record from the local database. The long id is stored as text under uid
 * and parsed back by the task under TYPE_USER_INFO.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.User;

public abstract class UserInfoAction extends ActionCallback<User> {
    
	public UserInfoAction(UserInformation info) {
		super(info);
		this.getInputActionParams().put(
				DataRequestKey.USER_ID, 
				String.valueOf(info.userId));
	}
	
	public static class UserInformation extends ActionInformation {
	    public long userId;
	}

	@Override
	public int getActionType() {
		
		return TYPE_USER_INFO;
	}

}
