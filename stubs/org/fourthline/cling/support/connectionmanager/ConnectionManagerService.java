// Stand-in for the Cling UPnP library: a ConnectionManager service with no protocols of its
// own (empty Source/Sink) and the single default connection 0.
package org.fourthline.cling.support.connectionmanager;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpService;
import org.fourthline.cling.binding.annotations.UpnpServiceType;
import org.fourthline.cling.model.action.ActionInvocation;

@UpnpService(serviceType = @UpnpServiceType("ConnectionManager"))
public class ConnectionManagerService {

	@UpnpAction
	public void getProtocolInfo(ActionInvocation invocation) {
		invocation.setOutput("Source", "");
		invocation.setOutput("Sink", "");
	}

	@UpnpAction
	public void getCurrentConnectionIDs(ActionInvocation invocation) {
		invocation.setOutput("ConnectionIDs", "0");
	}
}
