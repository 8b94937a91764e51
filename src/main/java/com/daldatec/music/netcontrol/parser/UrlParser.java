/*
 * Wraps the url string of a response in a BaseUrl, and with no url key the field gets optString's
 * default.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.BaseUrl;

import org.json.JSONObject;

/**
 * 获取Url
 * 
 */
public class UrlParser extends Parser<BaseUrl> {
	@Override
	public BaseUrl parseInner(JSONObject jobj) {
		BaseUrl mBaseUrl = new BaseUrl();
		mBaseUrl.mUrl = jobj.optString("url");
		return mBaseUrl;
	}
}
