/*
 * Copies the id, name, source and URL of one ring from the JSON object, using 0 or an empty string
 * when a key is absent.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Ring;

import org.json.JSONObject;

public class RingParser extends Parser<Ring> {

	@Override
	public Ring parseInner(JSONObject obj) {
		Ring ring = new Ring();
		ring.musicid = obj.optLong("musicid");
		ring.musicname = obj.optString("musicname");
		ring.musicsrc = obj.optInt("musicsrc");
		ring.musicurl = obj.optString("musicurl");
		return ring;
	}

}
