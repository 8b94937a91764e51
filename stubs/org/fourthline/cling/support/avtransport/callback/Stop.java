// Stand-in for the Cling UPnP library: AVTransport Stop (InstanceID 0).
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Stop extends ActionCallback {

	public Stop(Service service) {
		super(service, "Stop", new UnsignedIntegerFourBytes(0));
	}
}
