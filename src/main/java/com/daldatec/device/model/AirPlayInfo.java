/*
 * Holds AirPlay password settings and a configured flag, and renders the two string settings as
 * one "name=value" text run ending in CRLF for logging.
 */
package com.daldatec.device.model;

import java.io.Serializable;

public class AirPlayInfo implements Serializable  {

	public String airplayPassword = "";
	
	public String airplayPasswordFlag = "";
	
	public boolean IsConfiged = false;
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("airplayPassword").append("=").append(airplayPassword).append("airplayPasswordFlag").append("=").append(airplayPasswordFlag).append("\r\n");
		return s.toString();
	}
	
	
}
