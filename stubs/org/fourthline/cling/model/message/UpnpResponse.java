// Stand-in for the Cling UPnP library: a response status line.
package org.fourthline.cling.model.message;

public class UpnpResponse extends UpnpOperation {
	private final int statusCode;
	private final String statusMessage;

	public UpnpResponse(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public String getResponseDetails() {
		return statusCode + " " + statusMessage;
	}

	@Override
	public String toString() {
		return getResponseDetails();
	}
}
