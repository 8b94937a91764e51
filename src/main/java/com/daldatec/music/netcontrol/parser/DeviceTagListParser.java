/*
 * Collects the "devicetags" array of a response into a DeviceTagList, passing each element through
 * DeviceTagParser, which also parses its nested "taglists". Without that key, mDeviceTags is not
 * assigned.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.DeviceTag;
import com.daldatec.music.netcontrol.model.DeviceTagList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceTagListParser extends Parser<DeviceTagList> {

	@Override
	public DeviceTagList parseInner(JSONObject obj) {
		DeviceTagList deviceTagList = new DeviceTagList();
		if (obj.has("devicetags")) {
			JSONArray deviceTagsArray = obj.optJSONArray("devicetags");
			List<DeviceTag> deviceTags = new ListParser<DeviceTag>()
					.parseJsonObjectArray(deviceTagsArray, new DeviceTagParser());
			deviceTagList.mDeviceTags = deviceTags;
		}
		return deviceTagList;
	}

}
