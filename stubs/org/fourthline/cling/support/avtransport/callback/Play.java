// Stand-in for the Cling UPnP library: AVTransport Play (InstanceID 0, Speed "1").
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Play extends ActionCallback {

	public Play(Service service) {
		super(service, "Play", new UnsignedIntegerFourBytes(0));
		getActionInvocation().setInput("Speed", "1");
	}
}
