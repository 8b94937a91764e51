/*
 * Maps one device JSON object to a DaldatecDevice, including its key bindings, which
 * DeviceKeyMapParser parses from keylists.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.netcontrol.model.DaldatecDevice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaldatecDeviceParser extends Parser<DaldatecDevice> {

	@Override
	public DaldatecDevice parseInner(JSONObject obj) {
		DaldatecDevice device = new DaldatecDevice();
		// The MAC is lowercased, as the alert and message parsers also do with macaddr; a missing
		// key gives an empty string rather than null.
		device.mDeviceMac = obj.optString("macaddr").toLowerCase();
		device.mDeviceName = obj.optString("devicename");
		device.mBindKeyNumber = obj.optString("playlistkey");
		device.mModel = obj.optString("model");
		device.mUserid = obj.optLong("uid");
		// Without keylists, setKeyMap is never called and the device keeps its default key map.
		if(obj.has("keylists")){
			JSONArray devKeyArray = obj.optJSONArray("keylists");
			List<DeviceKeyMap> keyMapList = new ListParser<DeviceKeyMap>().parseJsonObjectArray(devKeyArray, new DeviceKeyMapParser());
			device.setKeyMap(keyMapList);
		}
		return device;
	}

}
