/*
 * Reads two counts from data: recipe.count goes into mHotAlertOpenCount and album.count into
 * mLoveAlertOpenCount.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.RemindMainData;

import org.json.JSONObject;

public class RemindMainDataParser extends Parser<RemindMainData> {

	@Override
	public RemindMainData parseInner(JSONObject obj) {
		RemindMainData data = new RemindMainData();
		JSONObject object = obj.optJSONObject("data");
		// A missing data, recipe or album object leaves the matching count at its default instead
		// of failing.
		if(object!=null){
			JSONObject hotObject = object.optJSONObject("recipe");
			JSONObject loveObject = object.optJSONObject("album");
			if(hotObject!=null){
				data.mHotAlertOpenCount = hotObject.optInt("count", 0);
			}
			if(loveObject!=null){
				data.mLoveAlertOpenCount = loveObject.optInt("count", 0);
			}
		}
		return data;
	}

}
