/*
 * Parses the scene recommendation response: retcode and retmsg, then a classinfo array of
 * categories. Each category is handed to SquareSceneClassInfoParser, which in turn parses that
 * category's tags, giving a category-then-tag tree.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareSceneClass;
import com.daldatec.music.netcontrol.model.SquareSceneClassInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场景推荐
 * 
 */
public class SquareSceneClassParser extends Parser<SquareSceneClass> {
	@Override
	public SquareSceneClass parseInner(JSONObject jobj) {
		SquareSceneClass mSquareSceneClass = new SquareSceneClass();
		mSquareSceneClass.mRetcode = jobj.optString("retcode");
		mSquareSceneClass.mRetmsg = jobj.optString("retmsg");
		// Without a classinfo key, mClassinfo is never assigned.
		if (jobj.has("classinfo")) {
			JSONArray jArray = jobj.optJSONArray("classinfo");
			List<SquareSceneClassInfo> list = new ListParser<SquareSceneClassInfo>().parseJsonObjectArray(jArray,
					new SquareSceneClassInfoParser());
			mSquareSceneClass.mClassinfo = list;
		}
		return mSquareSceneClass;
	}
}
