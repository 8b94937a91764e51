// Stand-in for the Cling UPnP library: settings of an UpnpService; here only the threads that
// run ControlPoint.execute(...) callbacks, a pool of daemon threads.
package org.fourthline.cling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpnpServiceConfiguration {
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "cling-protocol");
		t.setDaemon(true);
		return t;
	});

	public ExecutorService getSyncProtocolExecutorService() {
		return executor;
	}

	public void shutdown() {
		executor.shutdown();
	}
}
