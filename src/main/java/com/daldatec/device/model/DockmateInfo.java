/*
 * Keeps the dock name and password and prints each as a "name=value" line ending in CRLF, with the
 * password shown as stored.
 */
package com.daldatec.device.model;

import java.io.Serializable;

public class DockmateInfo implements Serializable {

	public String dockMateName = "";
	
	public String dockmatePassword = "";

	@Override
	public String toString() {
		 StringBuilder s = new StringBuilder();
		 s.append("dockMateName").append("=").append(dockMateName).append("\r\n").append("dockmatePassword").append("=").
		 			append(dockmatePassword).append("\r\n");
		return s.toString();
	}
}
