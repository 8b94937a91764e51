// Stand-in for the Cling UPnP library: a UPnP device with its identity, type, details and services.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;

public abstract class Device {
	private final DeviceIdentity identity;
	private final DeviceType type;
	private final DeviceDetails details;
	private final Service[] services;

	protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, Service[] services) {
		this.identity = identity;
		this.type = type;
		this.details = details;
		this.services = services;
		for (Service s : services)
			s.setDevice(this);
	}

	public DeviceIdentity getIdentity() {
		return identity;
	}

	public DeviceType getType() {
		return type;
	}

	public DeviceDetails getDetails() {
		return details;
	}

	public Service[] getServices() {
		return services;
	}

	/** The first service of this type (same or later version), or null. */
	public Service findService(ServiceType serviceType) {
		for (Service s : services)
			if (s.getServiceType().implementsVersion(serviceType))
				return s;
		return null;
	}

	/** All descriptors are complete here: devices are known whole, never half-loaded. */
	public boolean isFullyHydrated() {
		return true;
	}

	/** Manufacturer, model name and model number, e.g. "Daldatec Speaker 1.0". */
	public String getDisplayString() {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { details.getManufacturerDetails().getManufacturer(),
				details.getModelDetails().getModelName(), details.getModelDetails().getModelNumber() }) {
			if (part != null && part.length() > 0)
				sb.append(sb.length() > 0 ? " " : "").append(part);
		}
		return sb.length() > 0 ? sb.toString() : String.valueOf(details.getFriendlyName());
	}
}
