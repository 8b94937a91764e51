/*
 * Requests a user's red music list as one Channel under type 51. The user id is stored as decimal
 * text under uid, so a negative id such as -1 becomes "-1" and parses back unchanged.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.Channel;

public abstract class UserRedMusicListAction extends ActionCallback<Channel> {
    
	public UserRedMusicListAction(UserRedMusicInformation info) {
		super(info);
		this.getInputActionParams().put(
				DataRequestKey.USER_ID, 
				String.valueOf(info.userId));
	}
	
	public static class UserRedMusicInformation extends ActionInformation {
	    public long userId;
	}

	@Override
	public int getActionType() {
		
		return TYPE_USER_REDMUSICLIST;
	}
}
