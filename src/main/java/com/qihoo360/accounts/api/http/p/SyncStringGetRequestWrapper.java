/*
 * Builds the same preconfigured GET request as the async wrapper, but for synchronous use as a
 * StringHttpRequest whose getHttpService returns the stored request. The constructor reads the URI
 * from the helper and adds a Cookie header from the optional map, so the request is ready once
 * constructed. Response cookies and headers can be read back after the request runs.
 */
package com.qihoo360.accounts.api.http.p;

import android.content.Context;
import android.util.Log;

import com.qihoo360.accounts.api.http.HttpGetRequest;
import com.qihoo360.accounts.api.http.IHttpHelper;
import com.qihoo360.accounts.api.http.IHttpRequest;
import com.qihoo360.accounts.api.http.StringHttpRequest;
import com.qihoo360.accounts.base.env.BuildEnv;

import java.net.URI;
import java.util.Map;

public class SyncStringGetRequestWrapper extends StringHttpRequest {

    private static final String TAG = "ACCOUNT.SyncStringGetRequestWrapper";

    private final HttpGetRequest mGetRequest = new HttpGetRequest();

    private final IHttpHelper mHelper;

    public SyncStringGetRequestWrapper(Context context, IHttpHelper http) {
        // Passes a null cookie map on to the helper's getCookie.
        this(context, null, http);
    }

    public SyncStringGetRequestWrapper(Context context, Map<String, String> cookie, IHttpHelper http) {
        super();
        mHelper = http;
        initialize(cookie);
    }

    @Override
    public IHttpRequest getHttpService() {
        return mGetRequest;
    }

    /**
     * 初始GET请求
     */
    private void initialize(Map<String, String> cookie) {
        URI uri = mHelper.getUri();
        if (BuildEnv.LOGD_ENABLED) {
            Log.d(TAG, "GET URI=" + uri);
        }
        mGetRequest.setUri(uri);
        mGetRequest.addHttpHeader("Cookie", mHelper.getCookie(cookie));
    }

    public Map<String, String> getCookie() {
        return mGetRequest.getResponseCookie();
    }

    /**
     * Reads from the same HttpGetRequest that performed the call, so call it after the request has
     * completed.
     */
    public Map<String, String> getResponseHeaders() {
        return mGetRequest.getResponseHeaders();
    }
}
