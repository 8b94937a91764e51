// Stand-in for the Cling UPnP library: AVTransport GetTransportInfo (InstanceID 0); the outputs
// (CurrentTransportState, CurrentTransportStatus, CurrentSpeed) go to received() as a TransportInfo.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.model.TransportInfo;

public abstract class GetTransportInfo extends ActionCallback {

	public GetTransportInfo(Service service) {
		super(service, "GetTransportInfo", new UnsignedIntegerFourBytes(0));
	}

	@Override
	public void success(ActionInvocation invocation) {
		received(invocation, new TransportInfo(invocation.getOutputMap()));
	}

	public abstract void received(ActionInvocation invocation, TransportInfo transportInfo);
}
