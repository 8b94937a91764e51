/*
 * Reads one device key binding into a DeviceKeyMap: the key index, the tag id and tag name, and
 * the channels from the "listmaps" array. ChannelParser parses each channel in full, including its
 * songs and tags.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceKeyMapParser extends Parser<DeviceKeyMap> {

	@Override
	public DeviceKeyMap parseInner(JSONObject obj) {
		DeviceKeyMap keyMap = new DeviceKeyMap();
		keyMap.mKeyindex = obj.optInt("keyindex");
		keyMap.mDeviceTag = obj.optInt("key_tag_id");
		keyMap.mDeviceTagName = obj.optString("key_tag_name");
		if (obj.has("listmaps")) {
			JSONArray keyListsArray = obj.optJSONArray("listmaps");
			List<Channel> localMusicList = new ListParser<Channel>()
					.parseJsonObjectArray(keyListsArray, new ChannelParser());
			keyMap.setKeyMusicLists(localMusicList);
		}
		return keyMap;
	}

}
