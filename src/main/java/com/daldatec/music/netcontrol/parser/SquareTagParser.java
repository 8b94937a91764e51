/*
 * Reads one scene tag from tag_id and tagname. A missing tag_id gives 0, unlike the radio sub-tag
 * parser, which uses -1 for the same key.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SquareSceneClassTag;

import org.json.JSONObject;

/**
 * 场景推荐标签
 * 
 */
public class SquareTagParser extends Parser<SquareSceneClassTag> {
	@Override
	public SquareSceneClassTag parseInner(JSONObject jobj) {
		SquareSceneClassTag mTag = new SquareSceneClassTag();
		mTag.mTagId = jobj.optInt("tag_id");
		mTag.mTagName = jobj.optString("tagname");
		return mTag;
	}
}
