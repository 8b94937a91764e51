/*
 * Reads one tag's id, name and type from the cid, cname and type keys, and any missing integer key
 * gives 0.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Tag;

import org.json.JSONObject;

/**
 * 标签
 * 
 * 
 */
public class TagParser extends Parser<Tag> {

	@Override
	public Tag parseInner(JSONObject jobj) {
		Tag deviceTag = new Tag();
		deviceTag.tagId = jobj.optInt("cid");
		deviceTag.tagName = jobj.optString("cname");
		deviceTag.tagType = jobj.optInt("type");
		return deviceTag;
	}

}
