// Stand-in for the Cling UPnP library: the start line of a UPnP (HTTP) message.
package org.fourthline.cling.model.message;

public abstract class UpnpOperation {
	private int httpMinorVersion = 1;

	public int getHttpMinorVersion() {
		return httpMinorVersion;
	}

	public void setHttpMinorVersion(int httpMinorVersion) {
		this.httpMinorVersion = httpMinorVersion;
	}
}
