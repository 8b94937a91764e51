/*
 * Requests a user's red sound list as one Channel under TYPE_USER_REDSONGLIST (52). The task
 * parses the stored uid text before calling getUserRedSoundList.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.data.DataRequestKey;
import com.daldatec.music.netcontrol.model.Channel;

public abstract class UserRedSoundListAction extends ActionCallback<Channel> {
    
	public UserRedSoundListAction(UserRedSoundInformation info) {
		super(info);
		this.getInputActionParams().put(
				DataRequestKey.USER_ID, 
				String.valueOf(info.userId));
	}
	
	public static class UserRedSoundInformation extends ActionInformation {
	    public long userId;
	}

	@Override
	public int getActionType() {
		
		return TYPE_USER_REDSONGLIST;
	}
}
