// Stand-in for the Cling UPnP library: holds the implementation object of a LocalService.
// The object is made on first use from the class's no-argument constructor; a device stand-in
// that wants to hand over its own object overrides createServiceInstance().
package org.fourthline.cling.model;

import org.fourthline.cling.model.meta.LocalService;

public class DefaultServiceManager<T> {
	private final LocalService<T> service;
	private final Class<T> serviceClass;
	private T serviceImpl;

	public DefaultServiceManager(LocalService<T> service, Class<T> serviceClass) {
		this.service = service;
		this.serviceClass = serviceClass;
	}

	public LocalService<T> getService() {
		return service;
	}

	public synchronized T getImplementation() {
		if (serviceImpl == null) {
			try {
				serviceImpl = createServiceInstance();
			} catch (Exception ex) {
				throw new RuntimeException("Could not create service instance of " + serviceClass, ex);
			}
		}
		return serviceImpl;
	}

	protected T createServiceInstance() throws Exception {
		return serviceClass.getDeclaredConstructor().newInstance();
	}
}
