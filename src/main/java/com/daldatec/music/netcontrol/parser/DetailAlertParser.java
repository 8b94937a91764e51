/*
 * Copies one reminder JSON object field by field into a DetailAlert: its trigger, timing, repeat,
 * volume and schedule settings, plus the channel and song it plays.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.DetailAlert;

import org.json.JSONObject;

public class DetailAlertParser extends Parser<DetailAlert> {
	@Override
	public DetailAlert parseInner(JSONObject obj) {
		DetailAlert alert = new DetailAlert();
		alert.remindId = obj.optLong("remindId");
		alert.remindCat = obj.optInt("remindCat");
		alert.remindName = obj.optString("remindName");
		alert.remindChannelTrigger  = obj.optInt("remind_channel_trigger");
		alert.remindOperate = obj.optInt("remind_operate");
		alert.beginTime = obj.optString("begintime");
		alert.endTime = obj.optString("endtime");
		alert.nextValidInterval = obj.optString("next_valid_interval");
		// The empty-string default keeps toLowerCase from running on null, and the lowering stores
		// "AA:BB" as "aa:bb".
		alert.macAddress = obj.optString("macaddr","").toLowerCase();  //转为小写
		// Several keys differ from the field names: "playnum" fills repeatCount, "trigger_action"
		// fills triggerSource and "listtype" fills vtype.
		alert.repeatCount = obj.optInt("playnum");
		alert.remindPriority = obj.optInt("remind_priority");
		alert.rules = obj.optInt("rules");
		alert.triggerSource = obj.optInt("trigger_action");
		alert.logo = obj.optString("logo");
		alert.volume = obj.optInt("volume");
		alert.enable = obj.optInt("enable");
		alert.rate = obj.optInt("rate");
		alert.period = obj.optString("period");
		alert.month = obj.optInt("month");
		alert.day = obj.optInt("day");
		alert.listid = obj.optLong("listid");
		alert.listsrc= obj.optInt("listsrc");
		alert.listname = obj.optString("listname");
		alert.musicid = obj.optLong("musicid");
		alert.vtype = obj.optInt("listtype");
		return alert;
	}

}
