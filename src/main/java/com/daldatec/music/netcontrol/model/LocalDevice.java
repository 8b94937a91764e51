/*
 * Describes a device on the local network: its id, SSID, MAC and IP address, and a port that
 * defaults to the text 8989.
 */
package com.daldatec.music.netcontrol.model;

public class LocalDevice extends BaseObject {
	public long id;
	public String ssid;
	public String macAddress;
	public String ipAddress;
	public String port = "8989";

	@Override
	public String toString() {
		return "LocalDevic [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription +"]";
	}
}
