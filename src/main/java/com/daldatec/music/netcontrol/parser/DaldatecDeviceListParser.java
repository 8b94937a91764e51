/*
 * Builds a DaldatecDeviceList from a device-list response. The device count comes from devicenum,
 * and each entry of binddevicelist becomes a DaldatecDevice through ListParser and
 * DaldatecDeviceParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.DaldatecDeviceList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaldatecDeviceListParser extends Parser<DaldatecDeviceList> {

	@Override
	public DaldatecDeviceList parseInner(JSONObject obj) {
		DaldatecDeviceList deviceList = new DaldatecDeviceList();
		// The count is taken as sent and is not derived from the array. A payload with devicenum 3
		// and two bound entries keeps 3; an absent devicenum gives 0.
		deviceList.mCount = obj.optInt("devicenum",0);
		if (obj.has("binddevicelist")) {
			JSONArray array = obj.optJSONArray("binddevicelist");
			List<DaldatecDevice> daldatecDeviceList = new ListParser<DaldatecDevice>().parseJsonObjectArray(array, new DaldatecDeviceParser());
			deviceList.setBindedDevices(daldatecDeviceList);
		}
		return deviceList;
	}

}
