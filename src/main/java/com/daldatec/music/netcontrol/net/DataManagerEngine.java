/*
 * Single entry point that hands out the network managers, each obtained through its own
 * getInstance with the Context stored here. The engine itself is created once and keeps the
 * Context from the first getInstance call.
 */
package com.daldatec.music.netcontrol.net;

import android.content.Context;

public class DataManagerEngine {

    private static DataManagerEngine INSTANCE = null;
    private Context mContext = null;

    private DataManagerEngine(Context cxt) {
        mContext = cxt;
    }

    /**
     * Synchronized on the class; a Context passed after the first call is ignored.
     */
    public synchronized static DataManagerEngine getInstance(Context cxt) {
        if (null == INSTANCE) {
            INSTANCE = new DataManagerEngine(cxt);
        }
        return INSTANCE;
    }

    public UserDataManager getUserDataManager() {
        return UserDataManager.getInstance(mContext);
    }

    public SquareManager getSquareManager() {
        return SquareManager.getInstance(mContext);
    }

    public MusicManager getMusicManager() {
        return MusicManager.getInstance(mContext);
    }
    
    public DeviceManager getDeviceManager() {
        return DeviceManager.getInstance(mContext);
    }
    
    public DynamicManager getDynamicManager() {
        return DynamicManager.getInstance(mContext);
    }
    
    public SearchManager getSearchManager() {
        return SearchManager.getInstance(mContext);
    }
    
    public AppManager getAppManager() {
        return AppManager.getInstance(mContext);
    }
}
