/*
 * Turns the "data" array of a response into a DeviceCloseList, parsing each element with
 * DeviceCloseParser through ListParser. Without "data", mCloses is never assigned.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.DeviceClose;
import com.daldatec.music.netcontrol.model.DeviceCloseList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceCloseListParser extends Parser<DeviceCloseList> {

	@Override
	public DeviceCloseList parseInner(JSONObject obj) {
		DeviceCloseList deviceCloseList = new DeviceCloseList();
		if (obj.has("data")) {
			JSONArray deviceTagsArray = obj.optJSONArray("data");
			List<DeviceClose> deviceTags = new ListParser<DeviceClose>()
					.parseJsonObjectArray(deviceTagsArray,
							new DeviceCloseParser());
			deviceCloseList.mCloses = deviceTags;
		}
		return deviceCloseList;
	}

}
