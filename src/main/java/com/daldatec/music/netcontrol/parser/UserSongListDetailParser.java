/*
 * Reads a user's bound devices and song lists from two nested wrappers. deviceinfo.devicelist is
 * parsed with DaldatecDeviceParser and listinfo.lists with ChannelParser, each through ListParser,
 * and the results are stored with the model's setters. Each half runs on its own, so a response
 * with only one wrapper fills only that side.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.UserSongListDetail;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户绑定的设备和歌单列表
 * 
 */
public class UserSongListDetailParser extends Parser<UserSongListDetail> {
	@Override
	public UserSongListDetail parseInner(JSONObject jobj) {
		UserSongListDetail userListDetail = new UserSongListDetail();
		if (jobj.optJSONObject("deviceinfo") != null) {
			// Devices sit one level down, under deviceinfo.devicelist. Only the outer object decides
			// whether this step runs.
			JSONArray arrayDevice =jobj.optJSONObject("deviceinfo").optJSONArray("devicelist");
			List<DaldatecDevice> daldatecDevList = new ListParser<DaldatecDevice>().parseJsonObjectArray(arrayDevice,
					new DaldatecDeviceParser());
			userListDetail.setBindedDevices(daldatecDevList);
		}
		// As with devices, a listinfo that is present but not an object is skipped, since
		// optJSONObject then returns null.
		if (jobj.optJSONObject("listinfo") != null) {
			JSONArray arrayList = jobj.optJSONObject("listinfo").optJSONArray("lists");
			List<Channel> channelList = new ListParser<Channel>().parseJsonObjectArray(arrayList,
					new ChannelParser());
			userListDetail.setChannelList(channelList);
		}
		return userListDetail;
	}
}
