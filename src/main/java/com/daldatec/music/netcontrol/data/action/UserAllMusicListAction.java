/*
 * Requests every music list of a user as a List of Channel. The long user id is stored as decimal
 * text under uid, so 42 becomes "42", and the task parses it back with Long.valueOf.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.Channel;

import java.util.List;

public abstract class UserAllMusicListAction extends ActionCallback<List<Channel>> {
    
    public UserAllMusicListAction(UserAllListInformation info) {
    	super(info);
    	this.getInputActionParams().put(
				DataRequestKey.USER_ID, 
				String.valueOf(info.userId));
    }
    
	public static class UserAllListInformation extends ActionInformation {
	    public long userId;
	}

	@Override
	public int getActionType() {
		
		return TYPE_USER_ALL_MUSICLIST;
	}
}
