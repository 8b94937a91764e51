// Stand-in for the Cling UPnP library: the devices an UpnpService knows, local (hosted here,
// advertised through the Router) and remote (discovered), with listeners told of each change.
// Listeners are called on the thread that made the change.
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteService;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDN;

public class Registry {
	private final UpnpService upnpService;
	private final Map<UDN, LocalDevice> localDevices = new LinkedHashMap<UDN, LocalDevice>();
	private final Map<UDN, RemoteDevice> remoteDevices = new LinkedHashMap<UDN, RemoteDevice>();
	private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();

	public Registry(UpnpService upnpService) {
		this.upnpService = upnpService;
	}

	public void addListener(RegistryListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/** Hosts the device and advertises it to the other UpnpServices in this JVM. */
	public void addDevice(LocalDevice device) {
		synchronized (this) {
			if (localDevices.containsKey(device.getIdentity().getUdn()))
				return;
			localDevices.put(device.getIdentity().getUdn(), device);
		}
		for (RegistryListener l : listeners)
			l.localDeviceAdded(this, device);
		upnpService.getRouter().advertise(device);
	}

	/** Adds a discovered device; one already known (same UDN) is not added or reported again. */
	public void addDevice(RemoteDevice device) {
		synchronized (this) {
			if (remoteDevices.containsKey(device.getIdentity().getUdn()))
				return;
			remoteDevices.put(device.getIdentity().getUdn(), device);
		}
		for (RegistryListener l : listeners) {
			l.remoteDeviceDiscoveryStarted(this, device);
			l.remoteDeviceAdded(this, device);
		}
	}

	/** Stops hosting the device; the other UpnpServices see it removed. */
	public boolean removeDevice(LocalDevice device) {
		synchronized (this) {
			if (localDevices.remove(device.getIdentity().getUdn()) == null)
				return false;
		}
		for (RegistryListener l : listeners)
			l.localDeviceRemoved(this, device);
		upnpService.getRouter().byebye(device);
		return true;
	}

	/** Forgets a discovered device; this service's subscriptions to it end (DEVICE_WAS_REMOVED). */
	public boolean removeDevice(RemoteDevice device) {
		RemoteDevice known;
		synchronized (this) {
			known = remoteDevices.remove(device.getIdentity().getUdn());
		}
		if (known == null)
			return false;
		for (Service s : known.getServices())
			((RemoteService) s).getHost().endSubscriptions(upnpService.getControlPoint(), CancelReason.DEVICE_WAS_REMOVED);
		for (RegistryListener l : listeners)
			l.remoteDeviceRemoved(this, known);
		return true;
	}

	public void removeAllRemoteDevices() {
		for (RemoteDevice d : getRemoteDevices())
			removeDevice(d);
	}

	public void removeAllLocalDevices() {
		for (LocalDevice d : getLocalDevices())
			removeDevice(d);
	}

	/** Without telling the listeners: withdraws the hosted devices and forgets the discovered ones. */
	public void shutdown() {
		listeners.clear();
		removeAllLocalDevices();
		removeAllRemoteDevices();
	}

	public synchronized Collection<LocalDevice> getLocalDevices() {
		return new ArrayList<LocalDevice>(localDevices.values());
	}

	public synchronized Collection<RemoteDevice> getRemoteDevices() {
		return new ArrayList<RemoteDevice>(remoteDevices.values());
	}

	public synchronized RemoteDevice getRemoteDevice(UDN udn) {
		return remoteDevices.get(udn);
	}

	/** Local and remote devices that offer a service of this type. */
	public synchronized Collection<Device> getDevices(ServiceType serviceType) {
		List<Device> devices = new ArrayList<Device>();
		for (Device d : localDevices.values())
			if (d.findService(serviceType) != null)
				devices.add(d);
		for (Device d : remoteDevices.values())
			if (d.findService(serviceType) != null)
				devices.add(d);
		return devices;
	}
}
