/*
 * Collects the alarms of one device: each element of alarmInfo becomes a LoveAlert through
 * LoveAlertParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.LoveAlert;
import com.daldatec.music.netcontrol.model.LoveAlertList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoveAlertListParser extends Parser<LoveAlertList> {

	@Override
	public LoveAlertList parseInner(JSONObject obj) {
		LoveAlertList alarmlist = new LoveAlertList();
		if (obj.has("alarmInfo")) {
			JSONArray alarmArray = obj.optJSONArray("alarmInfo");
			List<LoveAlert> alarms = new ListParser<LoveAlert>().parseJsonObjectArray(alarmArray, new LoveAlertParser());
			alarmlist.alarms = alarms;
			// The MAC is only read inside this branch, so a response without alarmInfo leaves both
			// alarms and mac at their defaults.
			alarmlist.mac = obj.optString("macaddr");
		}
		return alarmlist;
	}

}
