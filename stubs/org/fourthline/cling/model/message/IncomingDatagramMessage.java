// Stand-in for the Cling UPnP library: an SSDP datagram (NOTIFY, M-SEARCH or search response)
// handed to Router.received().
package org.fourthline.cling.model.message;

import java.net.InetAddress;

public class IncomingDatagramMessage<O extends UpnpOperation> {
	private final O operation;
	private final InetAddress sourceAddress;
	private final int sourcePort;
	private final InetAddress localAddress;
	private UpnpHeaders headers = new UpnpHeaders();

	public IncomingDatagramMessage(O operation, InetAddress sourceAddress, int sourcePort, InetAddress localAddress) {
		this.operation = operation;
		this.sourceAddress = sourceAddress;
		this.sourcePort = sourcePort;
		this.localAddress = localAddress;
	}

	public O getOperation() {
		return operation;
	}

	public InetAddress getSourceAddress() {
		return sourceAddress;
	}

	public int getSourcePort() {
		return sourcePort;
	}

	public InetAddress getLocalAddress() {
		return localAddress;
	}

	public UpnpHeaders getHeaders() {
		return headers;
	}

	public void setHeaders(UpnpHeaders headers) {
		this.headers = headers;
	}
}
