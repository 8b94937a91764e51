/*
 * Assembles a LoginUserDetail from up to three optional sections of a login response: the user
 * object, the bound devices and the channels. Each section is parsed by its own parser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.LoginUserDetail;
import com.daldatec.music.netcontrol.model.DaldatecDevice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginUserDetailParser extends Parser<LoginUserDetail> {

	@Override
	public LoginUserDetail parseInner(JSONObject obj) {
		// Each section is filled only when its key holds an object. Absent or non-object sections
		// leave the model's defaults.
		LoginUserDetail userDetail = new LoginUserDetail();
		if (obj.optJSONObject(JsonParserKey.JSON_USER_INFO) != null) {
			JSONObject userInfo = obj.optJSONObject(JsonParserKey.JSON_USER_INFO);
			// The user object is turned back into text and parsed again by UserParser.
			userDetail.mUser = new UserParser().parse(userInfo.toString());
		}
		// Json解析
		if (obj.optJSONObject(JsonParserKey.JSON_DEVICEINFO) != null) {
			// Devices come from the devicelist array inside deviceinfo. If that array is missing,
			// ListParser returns an empty list, and the setter is still called with it.
			JSONArray arrayDevice = obj.optJSONObject(JsonParserKey.JSON_DEVICEINFO).optJSONArray(JsonParserKey.JSON_DEVICELIST);
			List<DaldatecDevice> daldatecDevList = new ListParser<DaldatecDevice>()
					.parseJsonObjectArray(arrayDevice, new DaldatecDeviceParser());
			userDetail.setBindedDevices(daldatecDevList);
		}
		// Json解析
		if (obj.optJSONObject(JsonParserKey.JSON_LIST) != null) {
			// Channels come from the lists array inside listinfo and are parsed by ChannelParser;
			// if the array is missing, an empty list is set, just as for devices.
			JSONArray arrayList = obj.optJSONObject(JsonParserKey.JSON_LIST).optJSONArray(JsonParserKey.JSON_LISTS);
			List<Channel> channelList = new ListParser<Channel>()
					.parseJsonObjectArray(arrayList, new ChannelParser());
			userDetail.setChannelList(channelList);
		}
		return userDetail;
	}

}
