/*
 * Stores the current Wi-Fi RSSI and rate as strings and prints them on two CRLF-separated lines.
 */
package com.daldatec.device.model;

import java.io.Serializable;

public class CurrentWifiRate implements Serializable {

	public String rssi = "";
	public String rate = "";
	
	
	@Override
	public String toString() {
		return "rssi:"+rssi+"\r\nrate:" +rate;
	}
}
