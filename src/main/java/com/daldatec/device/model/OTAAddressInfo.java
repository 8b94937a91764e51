/*
 * Holds an OTA download offer as strings: version, size, URL, return code and notes. toString
 * labels most lines with the matching StringRes JSON key.
 */
package com.daldatec.device.model;

import java.io.Serializable;

public class OTAAddressInfo implements Serializable {

	public String destversion = "";
	
	public String hwversion = "";
	
	public String downloadurl = "";
	
	public String filesize = "";
	
	public String retcode = "";
	
	public String releasenotes = "";
	
	/**
	 * A text flag rather than a boolean, starting as the string "false".
	 */
	public String OTAFlag = "false";
	
	/**
	 * Line order is retcode, destversion, hwversion, downloadurl, filesize, OTAFlag, releasenotes,
	 * each ending in CRLF.
	 */
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append(StringRes.JSON_OTAADDRESSCONFIG_RetCode).append("=").append(retcode).append("\r\n").
				append(StringRes.JSON_OTAADDRESSCONFIG_DestVersion).append("=").append(destversion).append("\r\n").
				append(StringRes.JSON_OTAADDRESSCONFIG_HwVersion).append("=").append(hwversion).append("\r\n").
				append(StringRes.JSON_OTAADDRESSCONFIG_DownLoadUrl).append("=").append(downloadurl).append("\r\n").
		 		append(StringRes.JSON_OTAADDRESSCONFIG_FileSize).append("=").append(filesize).append("\r\n").
		 		append("OTAFlag").append("=").append(OTAFlag).append("\r\n").
		 		append(StringRes.JSON_OTAADDRESSCONFIG_ReleaseNotes).append("=").append(releasenotes).
		 				append("\r\n");
		return s.toString();
	}
	
}
