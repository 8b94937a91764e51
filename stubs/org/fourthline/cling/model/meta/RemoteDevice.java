// Stand-in for the Cling UPnP library: a device discovered through an UpnpService's registry.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

public class RemoteDevice extends Device {

	public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details,
			RemoteService[] services) {
		super(identity, type, details, services);
	}

	@Override
	public RemoteDeviceIdentity getIdentity() {
		return (RemoteDeviceIdentity) super.getIdentity();
	}

	@Override
	public RemoteService[] getServices() {
		Service[] services = super.getServices();
		RemoteService[] remote = new RemoteService[services.length];
		System.arraycopy(services, 0, remote, 0, services.length);
		return remote;
	}

	@Override
	public RemoteDevice[] getEmbeddedDevices() {
		return new RemoteDevice[0];
	}
}
