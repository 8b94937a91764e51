/*
 * Converts DeviceAlarmClock settings into JSON command strings and turns a JSON alarm list back
 * into DeviceAlarmClock objects. Each builder writes a numeric action code at the top level and an
 * alarm_info object holding alarm_id plus the fields that action needs. Only createAlarm adds the
 * full schedule and an optional play_info. decodeAlarmJson reads the reverse shape: an alarm_list
 * array whose entries carry alarm_info and an optional play_info.
 */
package com.daldatec.music.player.dlna.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmOperateJson {
	/**
	 * Action codes written under the "action" key; DISABLE and ENABLE are the integer forms of the
	 * enabled flag.
	 */
	public static final int CREATE_ALARM = 1;
	public static final int DELETE_ALARM = 2;
	public static final int CRATE_STOP_ALARM = 3;
	public static final int DELETE_STOP_ALARM = 4;
	public static final int DISABLE = 0;
	public static final int ENABLE = 1;
	
	public static String createAlarm(DeviceAlarmClock createAlarm) throws JSONException {
		JSONObject action = new JSONObject();
		
		JSONObject alarmInfo = new JSONObject();
		JSONObject playInfo = new JSONObject();
		action.put("action", CREATE_ALARM);
		alarmInfo.put("alarm_id", createAlarm.getAlarmId());
		alarmInfo.put("alarm_clock", createAlarm.getAlarmClockInt());
		alarmInfo.put("alarm_period", createAlarm.getAlarmPeriod());
		alarmInfo.put("alarm_duration", createAlarm.getAlarmDuration());
		// The boolean is sent as an integer, 1 when enabled and 0 otherwise.
		alarmInfo.put("alarm_enable", !createAlarm.isAlarmEnable() ? DISABLE : ENABLE);
		// play_info is left out entirely when no music is attached, so the receiver gets only the
		// action and alarm_info.
		if (createAlarm.getAlarmMusic() != null) {
			playInfo.put("listid", createAlarm.getAlarmMusic().mListId);
			playInfo.put("listsource", createAlarm.getAlarmMusic().mListSrc);
			playInfo.put("startmusicid", createAlarm.getAlarmMusic().mMusicId);
			action.put("play_info", playInfo);
		}
		action.put("alarm_info", alarmInfo);
		// Result shape, e.g. {"action":1,"alarm_info":{"alarm_id":3,...},"play_info":{...}};
		// JSONObject does not fix the key order.
		return action.toString();
	}
	
	public static String deleteAlarm(DeviceAlarmClock deleteAlarm) throws JSONException {
		JSONObject action = new JSONObject();
		
		JSONObject alarmInfo = new JSONObject();
		action.put("action", DELETE_ALARM);
		alarmInfo.put("alarm_id", deleteAlarm.getAlarmId());
		action.put("alarm_info", alarmInfo);
		return action.toString();
	}
	
	public static String createStopAlarm(DeviceAlarmClock createStopAlarm) throws JSONException {
		JSONObject action = new JSONObject();
		
		JSONObject alarmInfo = new JSONObject();
		// A stop alarm carries only its id and duration.
		action.put("action", CRATE_STOP_ALARM);
		alarmInfo.put("alarm_id", createStopAlarm.getAlarmId());
		alarmInfo.put("alarm_duration", createStopAlarm.getAlarmDuration());
		action.put("alarm_info", alarmInfo);
		return action.toString();
	}
	
	public static String deleteStopAlarm(DeviceAlarmClock deleteStopAlarm) throws JSONException {
		JSONObject action = new JSONObject();
		
		JSONObject alarmInfo = new JSONObject();
		action.put("action", DELETE_STOP_ALARM);
		alarmInfo.put("alarm_id", deleteStopAlarm.getAlarmId());
		action.put("alarm_info", alarmInfo);
		return action.toString();
	}
	
	 /**
	  * Returns null when the text is not JSON or has no alarm_list array. An entry lacking
	  * alarm_info or an integer alarm_id is dropped by the inner catch, so the list can be shorter
	  * than the array, or empty.
	  */
	 public static List<DeviceAlarmClock> decodeAlarmJson(String json) {
		 	List<DeviceAlarmClock> uiList = new ArrayList<DeviceAlarmClock>();
		 	try {
		 		JSONObject response = new JSONObject(json);
		 		JSONArray alarmList = response.getJSONArray("alarm_list");
		 		DeviceAlarmClock uiAlarm = null;
		 		DeviceAlarmClock.ClockMusic clockMusic = null;
		 		for (int i = 0; i < alarmList.length(); i ++) {
		 			try {
		 				JSONObject alarmInfo = alarmList.getJSONObject(i);
		 				JSONObject alarm = alarmInfo.getJSONObject("alarm_info");
		 				int alarmId = alarm.getInt("alarm_id");
		 				// Missing fields fall back to 0; for the duration, this also replaces the
		 				// default of 1 set by the DeviceAlarmClock constructor.
		 				int alarmtime = alarm.optInt("alarm_clock", 0);
		 				int alarmPeriod = alarm.optInt("alarm_period", 0);
		 				int alarmDuration = alarm.optInt("alarm_duration", 0);
		 				int alarmEnable = alarm.optInt("alarm_enable", 0);
		 				
		 				uiAlarm = new DeviceAlarmClock(alarmId);
		 				uiAlarm.setAlarmClockInt(alarmtime);
		 				uiAlarm.setAlarmPeriod(alarmPeriod);
		 				uiAlarm.setAlarmDuration(alarmDuration);
		 				// Any nonzero value counts as enabled.
		 				if (alarmEnable == 0) {
		 					uiAlarm.setAlarmEnable(false);
		 				} else {
		 					uiAlarm.setAlarmEnable(true);
		 				}
		 				alarmInfo = alarmList.getJSONObject(i);
		 				JSONObject playInfo = alarmInfo.optJSONObject("play_info");
		 				// Missing listid, listsource or startmusicid inside play_info read as 0.
		 				if (playInfo != null) {
		 					int listId = playInfo.optInt("listid");
		 					int listSource = playInfo.optInt("listsource");
		 					int startmusicid = playInfo.optInt("startmusicid");
		 					clockMusic = new DeviceAlarmClock.ClockMusic();
		 					clockMusic.mListId = listId;
		 					clockMusic.mListSrc = listSource;
		 					clockMusic.mMusicId = startmusicid;
		 					uiAlarm.setAlarmMusic(clockMusic);
		 				}
		 				uiList.add(uiAlarm);
		 			} catch(Exception e) {}
		 		}
		 		return uiList;
		 	} catch(Exception e) {
		 		return null;
		 	}
		 }
}
