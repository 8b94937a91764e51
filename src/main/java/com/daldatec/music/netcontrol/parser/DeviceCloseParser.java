/*
 * Copies the type, status, period, hour, minute and MAC address of one schedule entry from JSON
 * into a DeviceClose, with 0 for missing numbers and empty for missing strings.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.DeviceClose;

import org.json.JSONObject;

public class DeviceCloseParser extends Parser<DeviceClose> {

	@Override
	public DeviceClose parseInner(JSONObject obj) {
		DeviceClose dClose = new DeviceClose();
		dClose.stype = obj.optInt("stype");
		dClose.status = obj.optInt("status");
		dClose.peroid = obj.optString("period");
		dClose.hour = obj.optInt("hour");
		dClose.minute = obj.optInt("minute");
		dClose.macaddr = obj.optString("macaddr");
		return dClose;
	}

}
