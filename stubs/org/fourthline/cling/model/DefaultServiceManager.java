// Stand-in for the Cling UPnP library: holds the implementation object of a LocalService.
// The object is made on first use from the class's no-argument constructor.
package org.fourthline.cling.model;

import org.fourthline.cling.model.meta.LocalService;

public class DefaultServiceManager<T> {
	private final Class<T> serviceClass;
	private T serviceImpl;

	public DefaultServiceManager(LocalService<T> service, Class<T> serviceClass) {
		this.serviceClass = serviceClass;
	}

	public synchronized T getImplementation() {
		if (serviceImpl == null) {
			try {
				serviceImpl = serviceClass.getDeclaredConstructor().newInstance();
			} catch (Exception ex) {
				throw new RuntimeException("Could not create service instance of " + serviceClass, ex);
			}
		}
		return serviceImpl;
	}
}
