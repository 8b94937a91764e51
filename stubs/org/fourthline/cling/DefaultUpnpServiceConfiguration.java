// Stand-in for the Cling UPnP library: the default configuration, a pool of daemon threads.
package org.fourthline.cling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultUpnpServiceConfiguration implements UpnpServiceConfiguration {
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
