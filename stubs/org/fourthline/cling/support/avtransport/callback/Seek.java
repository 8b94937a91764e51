// Stand-in for the Cling UPnP library: AVTransport Seek (InstanceID, Unit such as REL_TIME, Target such as "00:01:35").
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

import org.fourthline.cling.support.model.SeekMode;

public abstract class Seek extends ActionCallback {

	public Seek(UnsignedIntegerFourBytes instanceId, Service service, SeekMode mode, String target) {
		super(service, "Seek", instanceId);
		getActionInvocation().setInput("Unit", mode.name());
		getActionInvocation().setInput("Target", target);
	}
}
