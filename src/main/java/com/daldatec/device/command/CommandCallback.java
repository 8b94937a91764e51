/*
 * Base for device commands. Each subclass constructor takes a CommandInformation, keeps its token
 * in mToken, and fills the shared parameter map under fixed keys. getActionType returns one of the
 * TYPE_ constants for that command. Results come back through success, with data of type T, or
 * through failure, with an error code string. Both receive a token that can be compared with
 * mToken.
 */
package com.daldatec.device.command;

import java.util.HashMap;

public abstract class CommandCallback<T> {

    public static final int TYPE_DEVICE_OTA_ADDRESS = 50;
    public static final int TYPE_DEVICE_DETAIL = 51;
    public static final int TYPE_DEVICE_CONFIGURE_WIFI = 52;
    public static final int TYPE_DEVICE_CONFIGURE_NAME = 53;
    public static final int TYPE_DEVICE_RESET = 54;
    public static final int TYPE_DEVICE_APLIST = 55;
    public static final int TYPE_DEVICE_SET_OTAADDRESS = 56;
    public static final int TYPE_CLIENT_OTA_ADDRESS = 57;
    public static final int TYPE_CLIENT_CONFIGURE_LED = 58;
    public static final int TYPE_BASE_DEVICE_DETAIL = 59;
    public static final int TYPE_DEVICE_POWER = 60;
    public static final int TYPE_DEVICE_LOCATION = 61;
    public static final int TYPE_DEVICE_ALERT_TOTAL = 62;
    public static final int TYPE_DEVICE_BASS_TREBLE = 63;
    public static final int TYPE_DEVICE_TTS = 64;
    public static final int TYPE_DEVICE_CONFIGURE_FLAG = 65;
    public static final int TYPE_DEVICE_KEY_RECOMMEND = 66;
    public static final int TYPE_DEVICE_RECONFIGURATION = 67;
    public static final int TYPE_DEVICE_GET_MUSICLIST = 68;
    public static final int TYPE_DEVICE_SET_CLOSE_TIME = 70;
    public static final int TYPE_DEVICE_GET_CLOSE_TIME = 71;
    public Object mToken;
    /**
     * This map is created as part of this constructor, before any subclass constructor body runs,
     * so subclasses can put entries into it as soon as super returns.
     */
    private HashMap<String, Object> mHttpParams = new HashMap<String, Object>();

    /**
     * Throws NullPointerException if infor is null.
     */
    public CommandCallback(CommandInformation infor) {
        this.mToken = infor.mToken;
    }

    /**
     * Returns the field itself, so callers' puts change this command's parameters.
     */
    public HashMap<String, Object> getInputActionParams() {
        return mHttpParams;
    }

    public abstract void success(Object token, T data);

    public abstract void failure(Object token, String errCode);

    public abstract int getActionType();

    public static abstract class CommandInformation {
        public Object mToken;

        public CommandInformation() {
        }
    }
}
