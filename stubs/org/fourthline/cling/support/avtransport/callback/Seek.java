// Stand-in for the Cling UPnP library: AVTransport Seek (InstanceID, Unit such as REL_TIME, Target such as "00:01:35").
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;

import org.fourthline.cling.support.model.SeekMode;

public abstract class Seek extends ActionCallback {

	public Seek(UnsignedIntegerFourBytes instanceId, Service service, SeekMode mode, String target) {
		super(new ActionInvocation(service.getAction("Seek")));
		getActionInvocation().setInput("InstanceID", instanceId);
		getActionInvocation().setInput("Unit", mode.name());
		getActionInvocation().setInput("Target", target);
	}

	@Override
	public void success(ActionInvocation invocation) {
	}
}
