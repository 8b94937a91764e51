// Stand-in for the Cling UPnP library: one UPnP stack (configuration, registry, control point,
// router).
package org.fourthline.cling;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.Router;

public interface UpnpService {
	UpnpServiceConfiguration getConfiguration();

	ControlPoint getControlPoint();

	Registry getRegistry();

	Router getRouter();

	void shutdown();
}
