/*
 * Requests a UserSongListDetail for one user under type 50, the lowest code the task accepts. The
 * user id is written as text under uid and parsed back with Long.valueOf.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.UserSongListDetail;

public abstract class UserMusicListDetailAction extends ActionCallback<UserSongListDetail>{
    
	public UserMusicListDetailAction(UserDetailInformation info) {
		super(info);
		this.getInputActionParams().put(
				DataRequestKey.USER_ID, 
				String.valueOf(info.userId));
	}
	
	public static class UserDetailInformation extends ActionInformation {
	    public long userId;
	}

	@Override
	public int getActionType() {
		
		return TYPE_USER_DETAIL;
	}

}
