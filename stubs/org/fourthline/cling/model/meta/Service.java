// Stand-in for the Cling UPnP library: a service of a device, with its type and named actions.
package org.fourthline.cling.model.meta;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.model.types.ServiceType;

public abstract class Service {
	private final ServiceType serviceType;
	private final Map<String, Action> actions = new LinkedHashMap<String, Action>();
	private Device device;

	protected Service(ServiceType serviceType, Collection<String> actionNames) {
		this.serviceType = serviceType;
		for (String name : actionNames)
			actions.put(name, new Action(name, this));
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	/** The action of that name, or null when the service has none. */
	public Action getAction(String name) {
		return actions.get(name);
	}

	public Action[] getActions() {
		return actions.values().toArray(new Action[0]);
	}

	public Device getDevice() {
		return device;
	}

	void setDevice(Device device) {
		this.device = device;
	}
}
