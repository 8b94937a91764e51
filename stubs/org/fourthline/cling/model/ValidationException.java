// Stand-in for the Cling UPnP library: thrown when a device model is incomplete.
package org.fourthline.cling.model;

public class ValidationException extends Exception {
	public ValidationException(String message) {
		super(message);
	}
}
