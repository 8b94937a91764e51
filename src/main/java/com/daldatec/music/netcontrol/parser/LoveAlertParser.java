/*
 * Maps one alarm JSON object onto a LoveAlert field by field and fills defaults for absent keys.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.InductionSource;
import com.daldatec.music.netcontrol.model.LoveAlert;
import com.daldatec.music.netcontrol.utils.TextUtil;

import org.json.JSONObject;

public class LoveAlertParser extends Parser<LoveAlert> {

	@Override
	public LoveAlert parseInner(JSONObject obj) {
		LoveAlert alarm = new LoveAlert();
		alarm.alertId = obj.optLong("alarmid");
		alarm.alertName = obj.optString("alarmname","");
		alarm.vtype = obj.optInt("vtype",0);
		alarm.listid = obj.optLong("listid",0L);
		alarm.listsrc = obj.optInt("listsrc",0);
		alarm.listname = obj.optString("listname","");
		// The MAC is lowercased so it matches the form the device parser stores.
		alarm.macaddr = obj.optString("macaddr","").toLowerCase();
		// rate and repeatcount default to 1, while most other integers default to 0.
		alarm.rate = obj.optInt("rate",1);
		alarm.month = obj.optInt("month");
		alarm.day = obj.optInt("day");
		alarm.period = obj.optString("period");
		// A missing or empty period is replaced by six zeros, so later code always gets a
		// six-character string.
		if(TextUtil.isEmpty(alarm.period)){
			alarm.period = "000000";
		}
		alarm.hour = obj.optInt("hour");
		alarm.minute = obj.optInt("minute");
		alarm.duration = obj.optInt("duration");
		alarm.voiceduration = obj.optInt("voiceduration");
		alarm.inductionDevice = obj.optString("inductiondevice");
		// When inductionaction is absent, the ordinal of INFRARED is stored instead.
		alarm.inductionAction = obj.optInt("inductionaction",InductionSource.InductionAction.INFRARED.ordinal());
		// snooze and snoozetimes are stored under the names interval and intervalTimes.
		alarm.interval = obj.optInt("snooze",0);
		alarm.intervalTimes = obj.optInt("snoozetimes",0);
		alarm.startTime = obj.optString("starttime");
		alarm.endTime = obj.optString("endtime");
		alarm.repeatCount = obj.optInt("repeatcount",1);
		alarm.enable = obj.optInt("enable",0);
		alarm.volume = obj.optInt("volume");
		alarm.uid = obj.optLong("uid");
		alarm.voiceurl = obj.optString("voiceurl");
		return alarm;
	}

}
