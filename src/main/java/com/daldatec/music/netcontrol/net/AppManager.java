/*
 * Provides over-the-air update info and a shop URL, either as a direct call into a DataManager or
 * as a NetWorkAsyncTask that is started through TaskDelegate and then handed back. A single
 * instance is built lazily and keeps the first Context it is given, which feeds both the
 * DataManager and every async task. Async results reach the caller through the listener interfaces
 * declared here.
 */
package com.daldatec.music.netcontrol.net;

import android.content.Context;

import com.daldatec.music.netcontrol.model.BaseUrl;
import com.daldatec.music.netcontrol.model.ClientOTAInfo;
import com.daldatec.util.TaskDelegate;

import java.util.HashMap;

public class AppManager {

    private DataManager mDataManager = null;
    private static AppManager INSTANCE = null;
    private Context mContext = null;

    private AppManager() {

    }

    private AppManager(Context cxt) {
        mDataManager = new DataManager(cxt);
        this.mContext = cxt;
    }

    /**
     * Package-visible and synchronized on the class, so only the first call's Context is used and
     * later arguments are ignored.
     */
    protected synchronized static AppManager getInstance(Context cxt) {
        if (INSTANCE == null) {
            INSTANCE = new AppManager(cxt);
        }
        return INSTANCE;
    }

    public ClientOTAInfo getClientOTAInfoSync(int codeid, String codename) {
        return mDataManager.getClientOTAInfo(codeid, codename);
    }

    /**
     * Sends the version code as the string "version_id" (42 becomes "42") and the name as
     * "app_code", tagged with the OTA update request type.
     */
    public NetWorkAsyncTask<AppOTAListener, ClientOTAInfo> getClientOTAInfoAsync(int codeid, String codename,
            AppOTAListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version_id", String.valueOf(codeid));
        params.put("app_code", codename);
        NetWorkAsyncTask<AppOTAListener, ClientOTAInfo> networkTask = new NetWorkAsyncTask<AppOTAListener, ClientOTAInfo>(
                mContext, listener, NetWorkAsyncTask.DATA_APP_OTA_UPDATE, params);
        TaskDelegate.execute(networkTask);
        return networkTask;
    }
    
    public interface AppOTAListener {
        public void onGetClientOTAInfo(ClientOTAInfo clientOTAInfo);
    }
    
    @SuppressWarnings("rawtypes")
    public NetWorkAsyncTask<ShopListener, BaseUrl> getShopUrl(ShopListener listener) {
        NetWorkAsyncTask<ShopListener, BaseUrl> networkTask = new NetWorkAsyncTask<ShopListener, BaseUrl>(
                mContext, listener, NetWorkAsyncTask.DATA_TYPE_SHOP_URL, null);
        TaskDelegate.execute(networkTask);
        return networkTask;
    }
    
    public interface ShopListener {
        public void onGetShopUrl(BaseUrl baseUrl);
    }
}
