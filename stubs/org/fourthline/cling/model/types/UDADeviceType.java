// Stand-in for the Cling UPnP library: a device type in the schemas-upnp-org namespace.
package org.fourthline.cling.model.types;

public class UDADeviceType extends DeviceType {
	public UDADeviceType(String type) {
		super(type);
	}

	public UDADeviceType(String type, int version) {
		super(type);
	}
}
