// Stand-in for the Cling UPnP library: an UpnpService on the in-JVM network (see Router).
// shutdown() withdraws its hosted devices and forgets the discovered ones.
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.Router;

public class UpnpServiceImpl implements UpnpService {
	protected final UpnpServiceConfiguration configuration = new UpnpServiceConfiguration();
	protected final Registry registry;
	protected final ControlPoint controlPoint;
	protected final Router router;

	public UpnpServiceImpl() {
		this.registry = new Registry(this);
		this.controlPoint = new ControlPoint(this);
		this.router = createRouter();
	}

	protected Router createRouter() {
		return new Router(this);
	}

	public UpnpServiceConfiguration getConfiguration() {
		return configuration;
	}

	public ControlPoint getControlPoint() {
		return controlPoint;
	}

	public Registry getRegistry() {
		return registry;
	}

	public Router getRouter() {
		return router;
	}

	public synchronized void shutdown() {
		registry.shutdown();
		router.shutdown();
		configuration.shutdown();
	}
}
