// Stand-in for the Cling UPnP library: the start line of a UPnP (HTTP) message.
package org.fourthline.cling.model.message;

public abstract class UpnpOperation {

	/** Nothing reads the HTTP version of a message here. */
	public void setHttpMinorVersion(int httpMinorVersion) {
	}
}
