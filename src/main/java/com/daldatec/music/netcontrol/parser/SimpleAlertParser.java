/*
 * Copies one alert's JSON fields into a new SimpleAlert; missing keys fall back to org.json
 * defaults, which are 0 for numbers and an empty string for text.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SimpleAlert;

import org.json.JSONObject;

public class SimpleAlertParser extends Parser<SimpleAlert>{

	@Override
	public SimpleAlert parseInner(JSONObject obj) {
		SimpleAlert alert = new SimpleAlert();

		alert.remindId = obj.optLong("remindId");
		alert.remindCat = obj.optInt("remindCat");
		alert.remindName = obj.optString("remindName");
		// The JSON key is "remindSource", but its value is stored in triggerSource.
		alert.triggerSource = obj.optInt("remindSource");
		alert.beginTime = obj.optString("begintime");
		alert.endTime = obj.optString("endtime");
		alert.enable = obj.optInt("enable");
		alert.logo = obj.optString("logo");
		alert.description = obj.optString("desc");
		
		return alert;
	}

}
