// Stand-in for the Cling UPnP library (Android part): what the binder of an UPnP Android
// service gives its clients.
package org.fourthline.cling.android;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {
	UpnpService get();

	UpnpServiceConfiguration getConfiguration();

	Registry getRegistry();

	ControlPoint getControlPoint();
}
