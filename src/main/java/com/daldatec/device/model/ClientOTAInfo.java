/*
 * Carries a client app update description as plain strings, each defaulting to "", and prints them
 * all in one bracketed line for logs.
 */
package com.daldatec.device.model;

import java.io.Serializable;

public class ClientOTAInfo implements Serializable{
	
	public String appname = "";
	public String apkname = "";
	public String verName = "";
	public String verCode = "";
	public String downloadUrl = "";
	public String releasenotes = "";

	@Override
	public String toString() {
		return "ClientOTAInfo [appname=" + appname + ", apkname=" + apkname
				+ ", verName=" + verName + ", verCode=" + verCode
				+ ", downloadUrl=" + downloadUrl + ", releasenotes="
				+ releasenotes + "]";
	}
	
	
}
