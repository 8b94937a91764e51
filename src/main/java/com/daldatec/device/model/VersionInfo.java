/*
 * Holds serial number, hardware and software versions and MAC as strings defaulting to "", printed
 * as four CRLF-terminated lines.
 */
package com.daldatec.device.model;

import java.io.Serializable;

public class VersionInfo implements Serializable{

	public String serialnumber = "";
	
	public String hardwareversionB = "";
	
	public String softwareversion = "";
	
	public String mac =  "";

	/**
	 * Sets only the two version fields; serialnumber and mac stay "".
	 */
	public VersionInfo(String hardversion,String softversion)
	{
		this.hardwareversionB = hardversion;
		this.softwareversion = softversion;
	}
	/**
	 * Leaves every field at "".
	 */
	public VersionInfo(){}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("serialnumber").append("=").append(serialnumber).append("\r\n").
				append("hardwareversionB").append("=").append(hardwareversionB).append("\r\n").
				append("softwareversion").append("=").append(softwareversion).append("\r\n").
				 append("mac").append("=").append(mac).
				 append("\r\n");
		return s.toString();
	}
}
