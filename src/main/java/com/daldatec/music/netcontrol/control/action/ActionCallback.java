/*
 * Defines the common base for the network actions in this package. A subclass fills a string
 * parameter map in its constructor, reports a numeric action type, and receives the outcome
 * through success or failure callbacks typed to its response model. Each action is built from an
 * ActionInformation object, whose token is copied into the callback so the token stays with the
 * action until its result arrives.
 */
package com.daldatec.music.netcontrol.control.action;

import com.daldatec.music.netcontrol.model.BaseObject;

import java.util.HashMap;

public abstract class ActionCallback<T extends BaseObject> {
	
	/**
	 * Base for the per-action input holders; mToken is an opaque caller value that the
	 * ActionCallback constructor copies.
	 */
	public abstract static class ActionInformation{
		public Object mToken;
	}

	/**
	 * Consecutive codes from 50 through 100, one per action kind; a subclass returns one of these
	 * from getActionType, so a new kind needs a value that is not already used.
	 */
	public static final int TYPE_USER_LOGIN=50;
	public static final int TYPE_USER_REGSTER=51;
	public static final int TYPE_USER_CREATE_MUSICLIST=52;
	public static final int TYPE_USER_DELETE_MUSICLIST=53;
	public static final int TYPE_USER_MUSIC_TO_MUSICLIST=54;
	public static final int TYPE_USER_MODIFY_MUSICLIST=55;
	public static final int TYPE_USER_MODIFY_USER=56;
	public static final int TYPE_USER_FIND_PASSWORD=57;
	public static final int TYPE_USER_MODIFY_PASSWORD=58;
	public static final int TYPE_USER_MUSIC_TO_RED=59;
	public static final int TYPE_KEY_BIND=60;
	public static final int TYPE_KEY_MULTI_BIND=61;
	public static final int TYPE_DEVICE_BIND=62;
	public static final int TYPE_DEVICE_DEBIND=63;
	public static final int TYPE_DEVICE_RENAME=64;
	public static final int TYPE_KEY_CLEAR=65;
	public static final int TYPE_USER_UPDATE=66;
	public static final int TYPE_CHANGE_PASSWORD=67;
	public static final int TYPE_DEVICETAG_UPDATE=68;
	public static final int TYPE_TAGS_OPERATE=69;
	public static final int TYPE_ADD_MESSAGE=70;
	public static final int TYPE_FRIEND_FOCUS=71;
	public static final int TYPE_FEEDBACK=72;
	public static final int TYPE_SHARE=73;
	public static final int TYPE_UPLOAD_IAMGE_URL=74;
	public static final int TYPE_UPLOAD_IAMGE=75;
	public static final int TYPE_UPLOAD_VOICE=76;
	public static final int TYPE_ADD_ALARM=77;
	public static final int TYPE_OPEN_ALARM=78;
	public static final int TYPE_EDIT_ALARM=79;
	public static final int TYPE_DELETE_ALARM=80;
	public static final int TYPE_OPERATE_ALERT=81;
	public static final int TYPE_MODIFY_SYSTEM_ALERT=82;
	public static final int TYPE_UPLOAD_DEVICE_LOCATION=83;
	public static final int TYPE_USER_MUSIC_TO_CHANNELLIST=84;
	public static final int TYPE_USER_CHANNEL_DELETE=85;
	public static final int TYPE_USER_CHANNEL_SORT=86;
	public static final int TYPE_USER_CHANNEL_INFO=87;
	public static final int TYPE_DELETE_LOVEALARM=88;
	public static final int TYPE_USER_NET_REGISTER=89;
	public static final int TYPE_COLLECT_SOUND=90;
	public static final int TYPE_COLLECT_MUSICLIST=91;
	public static final int TYPE_COLLECT_ALBUM=92;
	public static final int TYPE_COLLECT_CLEAR=93;
	public static final int TYPE_UPDATE_USER_DEVICE_INFOR=94;
	public static final int TYPE_MODIFY_ALARM=95;
	public static final int TYPE_AUTH_XIAMI=96;
	public static final int TYPE_PHONE_REGISTER=97;
	public static final int TYPE_INIT_DEVICE_LOCATION=98;
	public static final int TYPE_REMOTE_DEVICE_OPEN=99;
	public static final int TYPE_DEVICE_CLOSE=100;
	/**
	 * Request parameters as name to text value; created empty here and filled by subclass
	 * constructors, which run after this constructor and reach the map through
	 * getInputActionParams.
	 */
	private HashMap<String, String> mHttpParams;
	public Object mToken;
	public ActionInformation mInformation;
	
	public ActionCallback(ActionInformation infor){
		this.mHttpParams=new HashMap<String, String>();
		// A null information object throws a NullPointerException here, before any subclass
		// parameter is added.
		mToken=infor.mToken;
		mInformation=infor;
	}


    /**
     * Returns the live map rather than a copy, so puts made after construction also change the
     * parameters the action carries.
     */
    public HashMap<String, String> getInputActionParams() {
        return mHttpParams;
    }
	
	public ActionInformation getActionInformation(){
		return mInformation;
	}
	
	/**
	 * Must return one of the TYPE_ constants above; it identifies which request these parameters
	 * belong to.
	 */
	public abstract int getActionType();
	
	public abstract void success(Object token,T responseObject);
	
	/**
	 * what carries a numeric failure code alongside the message, and token is the same opaque
	 * value taken from the information object.
	 */
	public abstract void failure(Object token, int what, String errorMsg);
	

}
