/*
 * Base class for local data requests. Each subclass fixes a type code and fills a string parameter
 * map; DataBaseWorkAsyncTask reads both and then calls success with the original token. The task
 * handles type codes 50 to 56 and 60 to 66.
 */
package com.daldatec.music.netcontrol.data.action;

import java.util.HashMap;

public abstract class ActionCallback<T> {

	public static final int TYPE_USER_DETAIL = 50;
	public static final int TYPE_USER_REDMUSICLIST = 51;
	public static final int TYPE_USER_REDSONGLIST = 52;
	public static final int TYPE_USER_COMMONMUSICLIST = 53;
	public static final int TYPE_USER_ALL_MUSICLIST = 54;
	public static final int TYPE_USER_DALDATEC_DEVICE = 55;
	public static final int TYPE_USER_INFO = 56;
	public static final int TYPE_DALDATEC_DEVICE = 60;
	public static final int TYPE_DEVICE_KEY_TAGS = 61;
	public static final int TYPE_DEVICE_RINGS = 62;
	public static final int TYPE_TAGS = 63;
    public static final int TYPE_DEVICE_ALARM_LIST = 64;
    public static final int TYPE_DEVICE_KEY_MAP = 65;
    public static final int TYPE_LOCALMUISC = 66;



    public abstract int getActionType();
    
    public abstract void success(Object token, T result);

	public Object mToken; // token of the original request, handed back to success()

	/**
	 * Each action has its own map. Subclasses fill it in their constructors after super() has
	 * copied the token.
	 */
	private HashMap<String, String> mParams = new HashMap<String, String>();

	public HashMap<String, String> getInputActionParams() {
		return mParams;
	}

	/**
	 * Copies the token from the information object, so infor must be non-null.
	 */
	public ActionCallback(ActionInformation infor) {
		mToken = infor.mToken;
	}

	public static abstract class ActionInformation {
		public Object mToken;
	}
}
