// Stand-in for the Cling UPnP library: a device type, urn:<namespace>:device:<type>:<version>.
package org.fourthline.cling.model.types;

public class DeviceType {
	private final String type;

	public DeviceType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public String getDisplayString() {
		return type;
	}
}
