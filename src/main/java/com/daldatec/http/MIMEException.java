/*
 * Checked exception whose getMessage prefixes the superclass message with "MIMEException : ".
 */
package com.daldatec.http;

public class MIMEException extends Exception{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -2357842953614453050L;
	
	
	@Override
	public String getMessage() {
		return "MIMEException : " + super.getMessage();
	}
}
