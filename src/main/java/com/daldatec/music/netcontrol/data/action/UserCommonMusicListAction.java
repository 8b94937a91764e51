/*
 * Requests a user's common music list as one Channel. The user id is stored as text under uid, and
 * the task parses it with Long.valueOf before the database query.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.Channel;

public abstract class UserCommonMusicListAction extends ActionCallback<Channel> {
    
	public UserCommonMusicListAction(UserCommonMusicListInformation info) {
		super(info);
		this.getInputActionParams().put(
				DataRequestKey.USER_ID, 
				String.valueOf(info.userId));
	}
	
	public static class UserCommonMusicListInformation extends ActionInformation {
	    public long userId;
	}

	@Override
	public int getActionType() {
		
		return TYPE_USER_COMMONMUSICLIST;
	}
}
