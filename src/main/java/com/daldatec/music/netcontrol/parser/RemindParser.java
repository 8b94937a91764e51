/*
 * Reads vid, voicename and voiceurl from the voiceInfo object into a Remind.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Remind;

import org.json.JSONObject;

public class RemindParser extends Parser<Remind>{

	@Override
	public Remind parseInner(JSONObject obj) {
		Remind remind = new Remind();
		JSONObject voiceObj = obj.optJSONObject("voiceInfo");
		// Without voiceInfo, an empty Remind is returned, and parse still stamps it with retcode
		// and retmsg.
		if (voiceObj == null) {
			return remind;
		}
		remind.vid = voiceObj.optLong("vid");
		remind.voicename = voiceObj.optString("voicename");
		remind.voiceurl = voiceObj.optString("voiceurl");
		return remind;
	}

}
