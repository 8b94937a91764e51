/*
 * Reads one scene category with its id and name and, if present, a tags array whose elements
 * SquareTagParser turns into SquareSceneClassTag entries.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareSceneClassInfo;
import com.daldatec.music.netcontrol.model.SquareSceneClassTag;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场景分类及其标签
 */
public class SquareSceneClassInfoParser extends Parser<SquareSceneClassInfo> {
	@Override
	public SquareSceneClassInfo parseInner(JSONObject jobj) {
		SquareSceneClassInfo mSquareSceneClassInfo = new SquareSceneClassInfo();
		// catid is read with optString, so a numeric id such as 12 is kept as the text "12".
		mSquareSceneClassInfo.mCatid = jobj.optString("catid");
		mSquareSceneClassInfo.mCatname = jobj.optString("catname");
		if (jobj.has("tags")) {
			JSONArray jArray = jobj.optJSONArray("tags");
			List<SquareSceneClassTag> list = new ListParser<SquareSceneClassTag>().parseJsonObjectArray(jArray,
					new SquareTagParser());
			mSquareSceneClassInfo.mTags = list;
		}
		return mSquareSceneClassInfo;
	}
}
