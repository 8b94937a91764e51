/*
 * Builds a TagList from one group, taking its name and id from ktag_name and ktag_id. When
 * ktag_list is present, its member tags are parsed one by one with TagParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Tag;
import com.daldatec.music.netcontrol.model.TagList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类列表或者标签列表
 * 
 * 
 */
public class TagListParser extends Parser<TagList> {

	@Override
	public TagList parseInner(JSONObject jobj) {
		TagList deviceTag = new TagList();
		deviceTag.cTagName = jobj.optString("ktag_name");
		deviceTag.cTagId = jobj.optInt("ktag_id");
		if (jobj.has("ktag_list")) {
			JSONArray jArray = jobj.optJSONArray("ktag_list");
			List<Tag> list = new ListParser<Tag>().parseJsonObjectArray(jArray,
					new TagParser());
			deviceTag.tags = list; 
		}
		return deviceTag;
	}

}
