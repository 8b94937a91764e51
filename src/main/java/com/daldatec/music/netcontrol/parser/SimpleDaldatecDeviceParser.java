/*
 * Maps one JSON device entry onto a SimpleDaldatecDevice, reading its address, nickname and user
 * id.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.SimpleDaldatecDevice;

import org.json.JSONObject;

public class SimpleDaldatecDeviceParser extends Parser<SimpleDaldatecDevice> {

	@Override
	public SimpleDaldatecDevice parseInner(JSONObject obj) {
		SimpleDaldatecDevice device = new SimpleDaldatecDevice();
		// The address is lowercased, so "AA:BB" is stored as "aa:bb"; an absent key gives "".
		device.mDeviceMac = obj.optString("macaddr", "").toLowerCase();
		device.mNickName = obj.optString("nickname");
		device.mUserid = obj.optLong("uid");
		return device;
	}

}
