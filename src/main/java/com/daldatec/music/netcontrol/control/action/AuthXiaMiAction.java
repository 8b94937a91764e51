/*
 * Sends an access code, user id and mode under accesscode, uid and type, and expects a ChannelList
 * back; TYPE_IMPORT and TYPE_GET are the two mode values meant for the type field.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.ChannelList;

public abstract class AuthXiaMiAction extends ActionCallback<ChannelList>{
	public static final int TYPE_IMPORT=1;
	public static final int TYPE_GET=2;
	public static class AuthXiaMiInformation extends ActionInformation{
		public String code;
		public long uid;
		public int type;

	}
	
	public static AuthXiaMiInformation createAlarmInformation(){
		return new AuthXiaMiInformation();
	}

	/**
	 * The code is put as given, so a null code leaves a null value in the map.
	 */
	public AuthXiaMiAction(AuthXiaMiInformation infor){
		super(infor);
		getInputActionParams().put("accesscode", infor.code);
		getInputActionParams().put("uid", String.valueOf(infor.uid));
		getInputActionParams().put("type", String.valueOf(infor.type));
	}


	@Override
	public int getActionType() {
		return TYPE_AUTH_XIAMI;
	}
}
