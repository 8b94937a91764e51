/*
 * Builds a ParentTagList whose mDeviceTags holds one TagList per entry of categoryList, each
 * parsed by TagListParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.ParentTagList;
import com.daldatec.music.netcontrol.model.TagList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParentTagListParser extends Parser<ParentTagList> {

	@Override
	public ParentTagList parseInner(JSONObject obj) {
		ParentTagList deviceTagList = new ParentTagList();
		// Without categoryList, mDeviceTags keeps the default that ParentTagList gives it.
		if(obj.has("categoryList")){
			JSONArray deviceTagsArray = obj.optJSONArray("categoryList");
			List<TagList> deviceTags = new ListParser<TagList>().parseJsonObjectArray(deviceTagsArray, new TagListParser());
			deviceTagList.mDeviceTags = deviceTags;
		}
		return deviceTagList;
	}
}
