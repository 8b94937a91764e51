// Stand-in for the Cling UPnP library: a device discovered through an UpnpService's registry.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class RemoteDevice extends Device {

	public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details,
			RemoteService[] services) {
		super(identity, type, details, services);
	}

	public RemoteDevice[] getEmbeddedDevices() {
		return new RemoteDevice[0];
	}
}
