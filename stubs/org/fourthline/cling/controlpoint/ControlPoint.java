// Stand-in for the Cling UPnP library: searches for devices and runs action callbacks of an
// UpnpService.
package org.fourthline.cling.controlpoint;

import java.util.concurrent.Future;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.model.message.header.ServiceTypeHeader;
import org.fourthline.cling.model.message.header.UpnpHeader;

public class ControlPoint {
	private final UpnpService upnpService;

	public ControlPoint(UpnpService upnpService) {
		this.upnpService = upnpService;
	}

	public void search() {
		search(null);
	}

	/** Adds the matching devices hosted elsewhere in this JVM to the registry (see Router). */
	public void search(UpnpHeader<?> searchType) {
		upnpService.getRouter().search(
				searchType instanceof ServiceTypeHeader ? ((ServiceTypeHeader) searchType).getValue() : null);
	}

	/** Runs the action on a pool thread; success/failure are called there. */
	public Future<?> execute(ActionCallback callback) {
		return upnpService.getConfiguration().getSyncProtocolExecutorService().submit(callback);
	}
}
