/*
 * Prepares a GET request for the asynchronous string request base class. The constructor takes the
 * URI from the helper and adds a Cookie header that the helper builds from the optional cookie
 * map. getHttpService hands that same request object to the background fetch, and getCookie
 * afterwards exposes the cookies the response returned.
 */
package com.qihoo360.accounts.api.http.p;

import android.content.Context;
import android.util.Log;

import com.qihoo360.accounts.api.http.AsyncStringHttpRequest;
import com.qihoo360.accounts.api.http.HttpGetRequest;
import com.qihoo360.accounts.api.http.IHttpHelper;
import com.qihoo360.accounts.api.http.IHttpRequest;
import com.qihoo360.accounts.base.env.BuildEnv;

import java.net.URI;
import java.util.Map;

public abstract class AsyncStringGetRequestWrapper extends AsyncStringHttpRequest {

    private static final String TAG = "ACCOUNT.AsyncStringGetRequestWrapper";

    private final HttpGetRequest mGetRequest = new HttpGetRequest();

    private final IHttpHelper mHelper;

    public AsyncStringGetRequestWrapper(Context context, IHttpHelper http) {
        // Passes a null cookie map on to the helper's getCookie.
        this(context, null, http);
    }

    public AsyncStringGetRequestWrapper(Context context, Map<String, String> cookie, IHttpHelper http) {
        super();
        mHelper = http;
        // Runs in the constructor, so the URI and header are set before execute(); this private
        // overload is distinct from the no-argument initialize() hook, which runs later in
        // onPreExecute.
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
}
