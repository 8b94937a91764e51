// Stand-in for the Cling UPnP library: AVTransport Pause (InstanceID 0).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Pause extends ActionCallback {

	public Pause(Service service) {
		super(service, "Pause", new UnsignedIntegerFourBytes(0));
	}
}
