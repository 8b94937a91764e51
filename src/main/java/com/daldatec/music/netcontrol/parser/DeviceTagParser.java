/*
 * Reads the id, name and letters of one device tag into a DeviceTag. When "taglists" is present,
 * ListTagParser parses that array into mListTags.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.DeviceTag;
import com.daldatec.music.netcontrol.model.ListTag;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceTagParser extends Parser<DeviceTag> {

	@Override
	public DeviceTag parseInner(JSONObject obj) {
		DeviceTag deviceTag = new DeviceTag();
		// The id and name come from "key_tag_id" and "key_tag_name", the same keys that
		// DeviceKeyMapParser reads.
		deviceTag.mDeviceTagId = obj.optInt("key_tag_id");
		deviceTag.mDeviceTagName = obj.optString("key_tag_name");
		deviceTag.mLetters = obj.optString("letters");
		if (obj.has("taglists")) {
			JSONArray listTagsArray = obj.optJSONArray("taglists");
			List<ListTag> listTag = new ListParser<ListTag>()
					.parseJsonObjectArray(listTagsArray, new ListTagParser());
			deviceTag.mListTags = listTag;
		}
		return deviceTag;
	}

}
