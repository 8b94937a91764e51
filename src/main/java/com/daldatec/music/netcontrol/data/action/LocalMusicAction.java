/*
 * Requests local music as a single Channel. No parameters are set, and the task fetches the music
 * through the Context under TYPE_LOCALMUISC.
 */
package com.daldatec.music.netcontrol.data.action;

import com.daldatec.music.netcontrol.model.Channel;

public abstract class LocalMusicAction extends ActionCallback<Channel>{
    
	public LocalMusicAction(LocalMusicInformation info) {
		super(info);
	}
	
	public static class LocalMusicInformation extends ActionInformation {
	    
	}


	@Override
	public int getActionType() {
		
		return TYPE_LOCALMUISC;
	}

}
