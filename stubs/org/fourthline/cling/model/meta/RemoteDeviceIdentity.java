// Stand-in for the Cling UPnP library: the identity of a discovered device with the URL of its
// descriptor; the URL's host is the device's IP address.
package org.fourthline.cling.model.meta;

import java.net.URL;

import org.fourthline.cling.model.types.UDN;

public class RemoteDeviceIdentity extends DeviceIdentity {
	private final URL descriptorURL;

	public RemoteDeviceIdentity(UDN udn, URL descriptorURL) {
		super(udn);
		this.descriptorURL = descriptorURL;
	}

	public URL getDescriptorURL() {
		return descriptorURL;
	}
}
