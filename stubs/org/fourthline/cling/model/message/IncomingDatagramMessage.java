// Stand-in for the Cling UPnP library: an SSDP datagram (NOTIFY, M-SEARCH or search response)
// handed to Router.received(), which reads only its headers.
package org.fourthline.cling.model.message;

import java.net.InetAddress;

public class IncomingDatagramMessage<O extends UpnpOperation> {
	private UpnpHeaders headers = new UpnpHeaders();

	public IncomingDatagramMessage(O operation, InetAddress sourceAddress, int sourcePort, InetAddress localAddress) {
	}

	public UpnpHeaders getHeaders() {
		return headers;
	}

	public void setHeaders(UpnpHeaders headers) {
		this.headers = headers;
	}
}
