// Stand-in for the Cling UPnP library: a ConnectionManager service. Nothing here calls its
// actions (the app's media server reads it but hosts only its ContentDirectory), so it has none.
package org.fourthline.cling.support.connectionmanager;

import org.fourthline.cling.binding.annotations.UpnpService;
import org.fourthline.cling.binding.annotations.UpnpServiceType;

@UpnpService(serviceType = @UpnpServiceType("ConnectionManager"))
public class ConnectionManagerService {
}
