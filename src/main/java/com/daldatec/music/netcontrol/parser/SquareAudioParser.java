/*
 * Reads the square response's retcode and retmsg as strings, then expands its optional "data"
 * object through SquareAudioDataParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareAudio;

import org.json.JSONObject;

public class SquareAudioParser extends Parser<SquareAudio>{
	
	@Override
	public SquareAudio parseInner(JSONObject obj) {
		SquareAudio square = new SquareAudio();
		square.mRetcode = obj.optString("retcode");
		square.mRetmsg = obj.optString("retmsg");
		// optJSONObject returns null both for a missing key and for a non-object value, and either
		// case leaves mData unset.
		JSONObject obj_data = obj.optJSONObject("data");
		// When present, the "data" object is handed straight to SquareAudioDataParser.parseInner.
		if (obj_data != null) {
			square.mData = new SquareAudioDataParser().parseInner(obj_data);
		}
		return square;
	}

}
