// Stand-in for the Cling UPnP library: a RegistryListener that ignores everything; subclasses
// override what they need.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;

public class DefaultRegistryListener implements RegistryListener {
	public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {
	}

	public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception ex) {
	}

	public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
	}

	public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
	}

	public void localDeviceAdded(Registry registry, LocalDevice device) {
	}

	public void localDeviceRemoved(Registry registry, LocalDevice device) {
	}
}
