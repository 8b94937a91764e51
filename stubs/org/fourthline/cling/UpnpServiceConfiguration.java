// Stand-in for the Cling UPnP library: settings of an UpnpService; here only the threads that
// run ControlPoint.execute(...) callbacks.
package org.fourthline.cling;

import java.util.concurrent.ExecutorService;

public interface UpnpServiceConfiguration {
	ExecutorService getSyncProtocolExecutorService();

	void shutdown();
}
