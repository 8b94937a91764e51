/*
 * Describes one scanned Wi-Fi access point by name, security text and signal level, all kept as
 * strings that default to "" rather than null.
 */
package com.daldatec.device.model;

import java.io.Serializable;

public class ApInfp implements Serializable{
	/**
	 * wifi name
	 */
	public String	SSID = "";
	/**
	 * Security
	 */
	public String  capabilities = "";

	/**
	 * signal Strength 
	 */
	public String  level = "";
	
	public ApInfp(){
	}
	
	/**
	 * Leaves level at "", so toString ends with "signLevel=]" and nothing between.
	 */
	public ApInfp(String ssid, String safety){
		this.SSID = ssid;
		this.capabilities = safety;
	}
	
	public ApInfp(String ssid, String safety, String signLevel){
		this.SSID = ssid;
		this.capabilities = safety;
		this.level = signLevel;
	}

	@Override
	public String toString() {
		return "ApInfp [ssid=" + SSID + ", safety=" + capabilities + ", signLevel="
				+ level + "]";
	}
}
