/*
 * Builds the device list by handing each element of the JSON array to SimpleDaldatecDeviceParser
 * through ListParser, then stores the result with setSimpleDevices.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SimpleDaldatecDevice;
import com.daldatec.music.netcontrol.model.SimpleDaldatecDeviceList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a SimpleDaldatecDeviceList from the "maclists" array.
 */
public class SimpleDaldatecDeviceListParser extends Parser<SimpleDaldatecDeviceList>{

	@Override
	public SimpleDaldatecDeviceList parseInner(JSONObject obj) {
		SimpleDaldatecDeviceList deviceList = new SimpleDaldatecDeviceList();
		
		// A response that lacks the key still yields a list object rather than null, so callers
		// always get an instance back.
		if(obj.has("maclists")) {
			JSONArray array = obj.optJSONArray("maclists");
			List<SimpleDaldatecDevice> daldatecDeviceList = new ListParser<SimpleDaldatecDevice>().parseJsonObjectArray(array,
                    new SimpleDaldatecDeviceParser());
			deviceList.setSimpleDevices(daldatecDeviceList);
		}
		
		return deviceList;
	}

}
