// Stand-in for the Cling UPnP library: a device hosted in this JVM; registry.addDevice() of an
// UpnpService advertises it to every other UpnpService in the JVM.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.types.DeviceType;

public class LocalDevice extends Device {

	public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, LocalService<?> service)
			throws ValidationException {
		this(identity, type, details, new LocalService<?>[] { service });
	}

	public LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details, LocalService<?>[] services)
			throws ValidationException {
		super(identity, type, details, services);
		if (identity == null || identity.getUdn() == null || type == null || details == null)
			throw new ValidationException("Device identity, type and details are required");
	}
}
