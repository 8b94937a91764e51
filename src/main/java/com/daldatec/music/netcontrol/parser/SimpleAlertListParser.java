/*
 * Turns a response object into a SimpleAlertList by running each entry of its "lists" array
 * through SimpleAlertParser via ListParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SimpleAlert;
import com.daldatec.music.netcontrol.model.SimpleAlertList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleAlertListParser extends Parser<SimpleAlertList> {

	@Override
	public SimpleAlertList parseInner(JSONObject obj) {
		SimpleAlertList alertList = new SimpleAlertList();
		
		// Without a "lists" key, the returned list object keeps its default alerts value.
		if(obj.has("lists")) {
			JSONArray alertArray = obj.optJSONArray("lists");
			List<SimpleAlert> alarms = new ListParser<SimpleAlert>().parseJsonObjectArray(alertArray, new SimpleAlertParser());
			alertList.alerts = alarms;
		}
		
		return alertList;
	}
}
