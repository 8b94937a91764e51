// Stand-in for the Cling UPnP library: a service of a discovered device; calls to it reach the
// LocalService that hosts it (see RouterImpl for the in-JVM network).
package org.fourthline.cling.model.meta;

import java.util.ArrayList;

public class RemoteService extends Service {
	private final LocalService<?> host;

	public RemoteService(LocalService<?> host) {
		super(host.getServiceType(), names(host));
		this.host = host;
	}

	private static ArrayList<String> names(LocalService<?> host) {
		ArrayList<String> names = new ArrayList<String>();
		for (Action a : host.getActions())
			names.add(a.getName());
		return names;
	}

	/** The hosting service this one mirrors. */
	public LocalService<?> getHost() {
		return host;
	}
}
