/*
 * Android UPnP service built on the Cling stack that finds speakers in two ways and reports them
 * through abstract add/remove hooks for subclasses. The first is SSDP: search for RenderingControl
 * services and accept suitable MediaRenderer devices from the registry. The second asks
 * DataManagerEngine which devices are listed under the current router's MAC, then probes each one
 * over HTTP. Registry callbacks and background tasks never call the hooks directly; they post
 * messages to mDeviceHandler, which calls them one at a time. A network change from AndroidRouter
 * stops discovery, clears remote devices and calls disconnected(); discovery restarts only when
 * the new network is a connected Wi-Fi.
 */
package com.daldatec.music.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.daldatec.device.ConfigureFunction;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.POWER;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.SharedPreferencesUtils;
import com.daldatec.music.common.utils.StringMatcher;
import com.daldatec.music.device.remote.dlna.DLNADevice;
import com.daldatec.music.device.remote.mdns.MdnsDevice;
import com.daldatec.music.netcontrol.control.BindManager;
import com.daldatec.music.netcontrol.control.action.DeviceNetOpenAction;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.LocalDeviceList;
import com.daldatec.music.netcontrol.net.DataManagerEngine;
import com.daldatec.music.netcontrol.utils.NetworkUtil;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.dlna.dms.MediaServer;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.jmdns.ServiceEvent;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidRouter;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.message.IncomingDatagramMessage;
import org.fourthline.cling.model.message.UpnpHeaders;
import org.fourthline.cling.model.message.UpnpRequest;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.message.header.ServiceTypeHeader;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.seamless.http.Headers;

public abstract class DaldatecUpnpService extends AndroidUpnpServiceImpl {
	private static final String LOGTAG = "MediaPlayService";
	/**
	 * Message codes for mDeviceHandler; msg.obj carries a DLNADevice for the two DLNA codes and an
	 * MdnsDevice for the two MDNS codes.
	 */
	public final static int IADD_DLNADEVICE = 0;
	public final static int IREMOVE_DLNADEVICE = 1;
	public final static int IADD_MDNSDEVICE = 2;
	public final static int IREMOVE_MDNSDEVICE = 3;
	public final static int DLNA_SEARCH = 4;
	public final static int MDNS_SEARCH = 5;

	public static final String MDNS_IDENTITY = "mdns_identity";
	public static final String DLNA_IDENTITY = "dlna_identity";
	/**
	 * Compared with DeviceType.getType(), the bare type name, so
	 * "urn:schemas-upnp-org:device:MediaRenderer:1" matches.
	 */
	public static final String MEDIARENDERER = "MediaRenderer";

	protected DaldatecUpnpService.Binder binder = new DaldatecUpnpService.Binder();
	private DeviceListRegistryListener deviceListRegistryListener;

	protected MediaServer mMediaServer;
	/**
	 * MAC addresses of DLNA devices added through the handler; GetNetworkLocalDeviceTask copies it
	 * to skip probing devices already found by SSDP. A MAC is appended on every add, and remove
	 * drops only one occurrence, so a device reported twice stays listed until it is removed
	 * twice.
	 */
	private ArrayList<String> mDlanFindDeviceList = null;
	public static final String ADD_DEVICE="adddevice";
	public static final String REMOVE_DEVICE="removedevice";
	public static final String WIFI_STATE_CHANGE = "com.daldatec.music.wifistatechange";
	/**
	 * Last network seen; onNetworkChange passes it as the old network, and onNetworkTypeChange
	 * replaces it.
	 */
	private NetworkInfo mWiFiNetwork;
	/**
	 * 60 * 1000 * 7 = 420000 ms, so a running search loop repeats every seven minutes.
	 */
	public final static int SEARCHSTEP = 60 * 1000 * 7;
	/**
	 * Runs the subclass hooks and edits mDlanFindDeviceList on the handler's thread, so posts from
	 * registry callbacks and AsyncTasks are applied one after another.
	 */
	private Handler mDeviceHandler = new Handler() {
		public void handleMessage(Message msg) {
			LogUtil.i(LOGTAG, "mMediaplayerHandler.handleMessage " + msg.what);
			switch (msg.what) {
			case IADD_DLNADEVICE:
				DLNADevice addDev = (DLNADevice) msg.obj;
				addDlnaDevice(addDev);
				mDlanFindDeviceList.add( addDev.getMacAddress());
				break;
			case IREMOVE_DLNADEVICE:
				DLNADevice remDev = (DLNADevice) msg.obj;
				removeDlnaDevice(remDev);
				mDlanFindDeviceList.remove( remDev.getMacAddress());
				break;
			case IADD_MDNSDEVICE:
				MdnsDevice addMdns = (MdnsDevice) msg.obj;
				addMdnsDevice(addMdns);
				break;
			case IREMOVE_MDNSDEVICE:
				MdnsDevice removeMdns = (MdnsDevice) msg.obj;
				removeMdnsDevice(removeMdns);
				break;
			case DLNA_SEARCH:
			    dlnaSearchCmd();
			    mdnsSearch();
				// DLNA_SEARCH posts itself again, so one dlnaSearch() call keeps SSDP and
				// local-device searches running until dlnaStopSearch() or onDestroy removes the
				// pending message.
				mDeviceHandler.sendEmptyMessageDelayed(DLNA_SEARCH, SEARCHSTEP);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Installed on the Cling router in onCreate; only type changes are handled, and
	 * onNetworkConnect does nothing.
	 */
	private AndroidRouter.OnNetworkChange mNetworklistener = new AndroidRouter.OnNetworkChange() {
		@Override
		public void onNetworkChange(NetworkInfo N) {
			onNetworkTypeChange(mWiFiNetwork, N);
		}

		@Override
		public void onNetworkConnect(NetworkInfo n) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		deviceListRegistryListener = new DeviceListRegistryListener();
		// Must exist before initDlanEnginer(), because mdnsSearch() there may copy this list into
		// a new task at once.
		mDlanFindDeviceList = new ArrayList<String>();
		((AndroidRouter) upnpService.getRouter()).setOnNetworkChangeListener(mNetworklistener);

		initDlanEnginer();

	}

	private void initDlanEnginer() {
		// Discovery starts only on a connected Wi-Fi network; otherwise nothing is searched until
		// a network-change callback arrives.
		mWiFiNetwork = NetworkUtil.getConnectedNetworkInfo(this);
		if (mWiFiNetwork != null && mWiFiNetwork.isConnected()) {
			if(mWiFiNetwork.getType() == ConnectivityManager.TYPE_WIFI){
				dlnaStart();
				mdnsSearch();
			}
		}
		// The registry listener is attached whether or not discovery started, so devices found
		// after a later network change still reach it.
		upnpService.getRegistry().addListener(deviceListRegistryListener);
		LogUtil.i(LOGTAG, "initDlanEnginer ...............");
	}

	/**
	 * Removing any pending DLNA_SEARCH first keeps repeated calls from starting parallel
	 * self-posting loops; the first search runs after 100 ms.
	 */
	public void dlnaSearch() {
		mDeviceHandler.removeMessages(DLNA_SEARCH);
		mDeviceHandler.sendEmptyMessageDelayed(DLNA_SEARCH, 100l);
	}

	public void dlnaStopSearch() {
		mDeviceHandler.removeMessages(DLNA_SEARCH);
	}

	protected  void dlnaSearchCmd() {
		LogUtil.i("DaldatecUpnpService","dlnaSearch()......................................................."  );
		// Sends an SSDP search for the UDA RenderingControl service; devices that answer are added
		// to the registry and arrive in remoteDeviceAdded.
		upnpService.getControlPoint().search(
				new ServiceTypeHeader(  new UDAServiceType("RenderingControl" )));
	}
	
	public void mdnsSearch(){
		LogUtil.i("DaldatecUpnpService","mdnsSearch()......................................................."  );
		startGetNetworkLocalDevice();
	}

	/**
	 * The MediaServer is created and added to the registry only once, and re-initialised with the
	 * first local IP on every start. If anything throws, it is logged and dlnaSearch() is skipped,
	 * so no search loop starts.
	 */
	private void dlnaStart() {
		try {
			LogUtil.i(LOGTAG, "onNetworkTypeChange DLNA START");
			if (mMediaServer == null) {
				mMediaServer = new MediaServer();
				upnpService.getRegistry().addDevice(mMediaServer.getDevice());
			}
			mMediaServer.init(Functions.getIpAddress()[0]);
			dlnaSearch();
		} catch (Exception ex) {
			LogUtil.i(LOGTAG, "Creating demo device failed" + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * The MediaServer is released but kept, so a later dlnaStart() reuses it without adding its
	 * device to the registry again.
	 */
	private void dlnaStop() {
		LogUtil.i(LOGTAG, "onNetworkTypeChange DLNA STOP");
		if (mMediaServer != null) {
			mMediaServer.release();
		}
		// Clear all that we discovered until now
		upnpService.getRegistry().removeAllRemoteDevices();
		// Stop a running search
		dlnaStopSearch();
	}

	public void removeAllRemoteDevices() {
		upnpService.getRegistry().removeAllRemoteDevices();
	}

	@Override
	public void onDestroy() {
		if (mMediaServer != null) {
			mMediaServer.release();
		}
		// A null token clears every pending message, including the self-posting DLNA_SEARCH, so no
		// handler work runs after the service is destroyed.
		mDeviceHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Turns Cling registry events into handler messages; only remote add and remove do anything,
	 * and both skip devices that DLNADevice does not report as Daldatec.
	 */
	public class DeviceListRegistryListener extends DefaultRegistryListener {
		@Override
		public void remoteDeviceDiscoveryStarted(Registry registry,
				RemoteDevice device) {
		}

		@Override
		public void remoteDeviceDiscoveryFailed(Registry registry,
				RemoteDevice device, Exception ex) {
		}

		@Override
		public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
			// Devices whose services have not been retrieved yet are ignored, because findService
			// below needs their service metadata.
			if (!device.isFullyHydrated())
				return;
			/**
			 * EMBEDDED DEVICES
			 */
			for (RemoteDevice embeddedDevice : device.getEmbeddedDevices()) {
				// An embedded device counts only if its type is MediaRenderer and it has both the
				// AVTransport and RenderingControl services; others are skipped.
				if (!embeddedDevice.getType().getType().equals(MEDIARENDERER))
					continue;
				Service avTransport = embeddedDevice
						.findService(new UDAServiceType("AVTransport"));

				Service control = embeddedDevice
						.findService(new UDAServiceType("RenderingControl"));
				if (null == control || null == avTransport)
					continue;
				DLNADevice dev = new DLNADevice(embeddedDevice, embeddedDevice
						.getDetails().getFriendlyName(), embeddedDevice
						.getDisplayString(), "(REMOTE) "
						+ embeddedDevice.getType().getDisplayString());

				if (dev.isDaldatecDevice() == true) {
					deviceAdded(dev);
				}
			}

			// The root device is checked after its embedded devices, so a single discovery can
			// post several DLNADevice entries.
			if (device.getType().getType().equals(MEDIARENDERER)) {
				Service avTransport = device.findService(new UDAServiceType(
						"AVTransport"));
				Service control = device.findService(new UDAServiceType(
						"RenderingControl"));
				if (null == control || null == avTransport)
					return;
				DLNADevice dev = new DLNADevice(device, device.getDetails()
						.getFriendlyName(), device.getDisplayString(),
						"(REMOTE) " + device.getType().getDisplayString());
				if (dev.isDaldatecDevice() == true) {
					deviceAdded(dev);
				}
				return;
			}
		}

		@Override
		public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
			// Built with the two-argument constructor, because only isDaldatecDevice() is needed;
			// unlike the add path, embedded devices are not examined here.
			DLNADevice dev = new DLNADevice(device, device.getDisplayString());
			if (device.getType().getType().equals(MEDIARENDERER)) {
				if (dev.isDaldatecDevice() == true) {
					deviceRemoved(dev);
				}
			}
		}

		@Override
		public void localDeviceAdded(Registry registry, LocalDevice device) {
		}

		@Override
		public void localDeviceRemoved(Registry registry, LocalDevice device) {
		}

		//device came onLine
		public void deviceAdded(final DLNADevice di) {
			// Posts to the handler instead of calling addDlnaDevice directly, so the hook and the
			// MAC list are updated on the handler's thread.
			mDeviceHandler.obtainMessage(IADD_DLNADEVICE, di).sendToTarget();
		}

		//device removed
		public void deviceRemoved(final DLNADevice di) {
			mDeviceHandler.obtainMessage(IREMOVE_DLNADEVICE, di).sendToTarget();
		}
	}

	/**
	 * Returned from onBind; gives bound clients the Cling service, its registry and its control
	 * point, and lets them restart the search loop.
	 */
	protected class Binder extends android.os.Binder implements 
			IDaldatecUpnpService {
		public UpnpService get() {
			return upnpService;
		}

		public UpnpServiceConfiguration getConfiguration() {
			return upnpService.getConfiguration();
		}

		public Registry getRegistry() {
			return upnpService.getRegistry();
		}

		public ControlPoint getControlPoint() {
			return upnpService.getControlPoint();
		}
		
		public void search() {
			dlnaSearch();

		}

	}

	protected abstract void addDlnaDevice(DLNADevice dev);

	protected abstract void removeDlnaDevice(DLNADevice dev);
	
	protected abstract void addMdnsDevice(MdnsDevice dev);
	
	protected abstract void removeMdnsDevice(MdnsDevice dev);
	
	/**
	 * Called on every network type change, after DLNA has been stopped and before any restart.
	 */
	protected abstract void disconnected();

	public MediaServer getMediaServer() {
		return mMediaServer;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Takes the first IPv4 address of the resolved service; an empty address array throws
	 * ArrayIndexOutOfBoundsException. Any leading "/" is stripped.
	 */
	private String getIpAddress(ServiceEvent serviceEvent) {
		String hostAddress = serviceEvent.getInfo().getInet4Addresses()[0]
				.getHostAddress().toString();
		hostAddress = hostAddress.trim();
		if (hostAddress.startsWith("/")) {
			hostAddress = hostAddress.substring(1, hostAddress.length());
		}
		return hostAddress;
	}

	/**
	 * Splits the service name at the first "@" into MAC and display name. For example,
	 * "AA:BB:CC:DD:EE:FF@Kitchen" gives MAC "aabbccddeeff" and name "Kitchen". Without "@" the
	 * whole name is used and the MAC stays unset.
	 */
	private MdnsDevice getDevByJmDns(ServiceEvent serviceEvent) {
		MdnsDevice data = new MdnsDevice();
		data.mIpAddress = getIpAddress(serviceEvent);
		data.mPort = String.valueOf(serviceEvent.getInfo().getPort());
		String name = serviceEvent.getInfo().getName().toString().trim();
		int index = name.toString().indexOf("@");
		if (index != -1) {
			data.mMacAddress = name.substring(0, index).replace(":", "")
					.toLowerCase();
			data.mName = name.substring(index + 1);
		} else {
			data.mName = name;
		}
		String devModel = serviceEvent.getInfo().getNiceTextString().trim()
				.toString();
		data.mModel = devModel;
		return data;
	}

	protected void removeRegistryDlnaDevice(RemoteDevice device) {
		upnpService.getRegistry().removeDevice(device);
	}

	protected void onNetworkTypeChange(NetworkInfo oldNetwork,
			NetworkInfo newNetwork) {
		LogUtil.d(LOGTAG, "onNetworkTypeChange"
				+ String.format("Network type changed %s => %s",
						oldNetwork == null ? "" : oldNetwork.getTypeName(),
						newNetwork == null ? "NONE" : newNetwork.getTypeName()));
		// Always stop DLNA
		dlnaStop();
		mWiFiNetwork = newNetwork;
		disconnected();
		if (newNetwork != null && newNetwork.isConnected()) {
			if(newNetwork.getType()== ConnectivityManager.TYPE_WIFI){
				dlnaStart();	
				mdnsSearch();
			}
		}
	}

	/**
	 * Same when both are null, or when both have the same type and equal extra info. Two WIFI
	 * infos with extras "A" and "A" match; extras "A" and null do not.
	 */
	protected boolean isSameNetworkType(NetworkInfo networkInfo1,
			NetworkInfo networkInfo2) {
		if (networkInfo1 == null && networkInfo2 == null)
			return true;
		else if (networkInfo1 != null && networkInfo2 != null) {
			if (networkInfo1.getType() != networkInfo2.getType())
				return false;
			String extra1 = networkInfo1.getExtraInfo();
			String extra2 = networkInfo2.getExtraInfo();
			if (extra1 == null && extra2 == null)
				return true;
			else if (extra1 != null && extra2 != null)
				return extra1.equals(extra2);
			else
				return false;
		} else
			return false;
	}
	
	/**
	 * Lets at most one local-device task run at a time; startGetNetworkLocalDevice replaces it
	 * only when it is not RUNNING.
	 */
	private GetNetworkLocalDeviceTask mGetLocalDeviceTask;

	private void startGetNetworkLocalDevice() {
		WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		final String routerMac = manager.getConnectionInfo().getBSSID();
		String routerSsid = manager.getConnectionInfo().getSSID();
		// Without a BSSID, for example when Wi-Fi is not associated, the router cannot be
		// identified, so no query is made.
		if (TextUtil.isEmpty(routerMac)) {
			return;
		}
		// The router key is lowercase with no colons, for example "AA:BB:CC:11:22:33" becomes
		// "aabbcc112233".
		String routerMac_Tmp = routerMac.replace(":", "");
		routerMac_Tmp = routerMac_Tmp.toLowerCase();
		if (mGetLocalDeviceTask == null
				|| mGetLocalDeviceTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetLocalDeviceTask = new GetNetworkLocalDeviceTask(routerMac_Tmp,
					mDlanFindDeviceList);
			TaskDelegate.execute(mGetLocalDeviceTask);
		}
		
	}

	/**
	 * Looks up the devices registered under the router MAC and probes each one not already found
	 * by DLNA. Devices that answer are posted as MDNS adds; for devices that do not, a
	 * DeviceNetOpenAction is sent.
	 */
	private class GetNetworkLocalDeviceTask extends
		AsyncTask<Object, Void, ArrayList<MdnsDevice>> {
		private ArrayList<String> mDlnaDevice = null;
		private String mRouterMac = null;
        private ArrayList<MdnsDevice> mRemoveDevice = null;
		public GetNetworkLocalDeviceTask(String routerMac,ArrayList<String> list) {
			// A copy, so MAC changes the handler makes while this task runs do not affect the
			// membership checks in doInBackground.
			this.mDlnaDevice = new ArrayList<String>();
			this.mDlnaDevice.addAll(list);
			this.mRouterMac = routerMac;
			mRemoveDevice = new ArrayList<MdnsDevice>();
		}

		/**
		 * Asks the device for its name with the given timeout. A reply is posted straight to the
		 * handler as a Daldatec MdnsDevice. A null item returns at once, which covers the case
		 * where no active device was found.
		 */
		private void doHttpCommand(com.daldatec.music.netcontrol.model.LocalDevice item,int mdnstimeout) {
			if(item == null)
				return;
			String deviceMac = item.macAddress;
			String deviceIp = item.ipAddress;
			String devName = ConfigureFunction.getDeviceName(deviceIp, item.port,mdnstimeout);
			if (devName != null) {
				MdnsDevice devinfo = new MdnsDevice();
				devinfo.mIpAddress = deviceIp;
				devinfo.mMacAddress = deviceMac;
				devinfo.mIsDaldatecDevice = true;
				devinfo.mName = devName;
				devinfo.mPort = item.port;
				mDeviceHandler.obtainMessage(IADD_MDNSDEVICE, devinfo).sendToTarget();
			} else {
				// The net-open report is sent only while still on Wi-Fi, because it carries the
				// current router's BSSID and SSID.
				NetworkInfo info = NetworkUtil.getConnectedNetworkInfo(DaldatecUpnpService.this);
				if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
					return;
				}
				WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				final String routerMac = manager.getConnectionInfo()
						.getBSSID();
				String routerSsid = manager.getConnectionInfo().getSSID();
				if (TextUtil.isEmpty(routerMac)) {
					return;
				}
				// Unlike mRouterMac, this MAC keeps its original case and only loses its colons.
				String routerMac_Tmp = routerMac.replace(":", "");
				// Android reports SSIDs in quotes when they are UTF-8, so "\"Home\"" becomes
				// "Home" here.
				if (!TextUtil.isEmpty(routerSsid)
						&& routerSsid.startsWith("\"")
						&& routerSsid.endsWith("\"")) {
					routerSsid = routerSsid.substring(1,
							routerSsid.length() - 1);
				}
				DeviceNetOpenAction.DeviceNetOpenInformation information = new DeviceNetOpenAction.DeviceNetOpenInformation();
				information.routerMac = routerMac_Tmp;
				information.routerSsid = routerSsid;
				information.deviceMac = deviceMac;
				// Status 2 goes with the device MAC of a device that did not answer the name
				// probe. Both result callbacks are empty, so the outcome is ignored.
				information.status = 2;

				DeviceNetOpenAction openAction = new DeviceNetOpenAction(
						information) {

					@Override
					public void success(Object token, BaseObject baseObject) {
					}

					@Override
					public void failure(Object token, int errCode,
							String msg) {
					}
				};
				BindManager mBindManager = BindManager
						.getInstance(DaldatecUpnpService.this);
				mBindManager.deviceNetOpen(openAction);
			}
			LogUtil.i("------------IADD_MDNSDEVICE--------------" + devName);
		}
		
		@Override
		protected ArrayList<MdnsDevice> doInBackground(Object... params) {
			ArrayList<MdnsDevice> devices = new ArrayList<MdnsDevice>();
			LocalDeviceList deviceList = DataManagerEngine
					.getInstance(DaldatecUpnpService.this).getDeviceManager()
					.getLocalDeviceSync(mRouterMac);
			if (deviceList != null && deviceList.getErrorCode() == 0) {
				String tempActiveIdentity = SharedPreferencesUtils
						.getStringValue(getApplicationContext(),
								"activeidentity");
				List<com.daldatec.music.netcontrol.model.LocalDevice> stampDev = deviceList.getItems();
				com.daldatec.music.netcontrol.model.LocalDevice activeDev = null;
				// The active identity stored in preferences is matched against device MACs so that
				// device is probed before the others.
				if (!TextUtils.isEmpty(tempActiveIdentity)) {
					for (com.daldatec.music.netcontrol.model.LocalDevice dev : stampDev) {
						if (dev != null) {
							if (dev.macAddress.equals(tempActiveIdentity)) {
								activeDev = dev;
								break;
							}
						}
					}
				}
				if (null != activeDev) {
					deviceList.getItems().remove(activeDev);
				}
				// check active identify
				String activeMac = tempActiveIdentity;
				// When no identity is stored, activeDev is null and doHttpCommand returns without
				// doing anything.
				if(!mDlnaDevice.contains(activeMac)){
					doHttpCommand(activeDev,15);
				}
				for (com.daldatec.music.netcontrol.model.LocalDevice item : deviceList.getItems()) {
					if(!mDlnaDevice.contains(item.macAddress)){
						doHttpCommand(item,15);
					}
					
				} 
			}
			return devices;
		}

		@Override
		protected void onPostExecute(ArrayList<MdnsDevice> result) {
			super.onPostExecute(result);
			LogUtil.i("------------getLocalDeviceSync: end--------------" );
			for(MdnsDevice value :result){
				mDeviceHandler.obtainMessage(IADD_MDNSDEVICE, value).sendToTarget();
				LogUtil.i("------------IADD_MDNSDEVICE--------------" + value.mName );
			}
			for(MdnsDevice value:mRemoveDevice){
				mDeviceHandler.obtainMessage(IREMOVE_MDNSDEVICE, value).sendToTarget();
				LogUtil.i("------------IREMOVE_MDNSDEVICE--------------" + value.mName );
			}
		} 
	}
	
	/**
	 * Checks whether one known device is still reachable; the task posts an MDNS removal if the
	 * check fails.
	 */
	protected void checkLocalDeviceInNetwork(boolean isPowerOn,DeviceInfo deviceInfo) {
		GetSSDPLocalDeviceTask task = new GetSSDPLocalDeviceTask(isPowerOn,deviceInfo);
		TaskDelegate.execute(task);
	}

	/**
	 * doInBackground returns false only when a powered-off check gets no base info; false makes
	 * onPostExecute post a removal, and every other path keeps the device.
	 */
	private class GetSSDPLocalDeviceTask extends
		AsyncTask<Object, Void, Boolean> {
		private DeviceInfo mDeviceInfo;
		private boolean mIsPowerOn;
		public GetSSDPLocalDeviceTask(boolean isPowerOn, DeviceInfo deviceInfo) {
			mDeviceInfo = deviceInfo;
			mIsPowerOn = isPowerOn;
		}
		@Override
		protected Boolean doInBackground(Object... params) {
			boolean dostatus = true;
			// When the caller says the device is not powered on, its base info is fetched. No
			// answer means unreachable (false), and a reported POWEROFF means present (true).
			if(!mIsPowerOn){
				BaseDevInfo info = ConfigureFunction.getDeviceBaseInfo(mDeviceInfo.getIpAddress(), mDeviceInfo.getPort());
				if(info == null){
					return false;
				}
				if(info.power == POWER.POWEROFF){
					return true;
				}
				
			}
			Collection<Device> devicelist = upnpService.getRegistry().getDevices(new UDAServiceType("RenderingControl"));
			if(devicelist != null && devicelist.size()> 0){
				Iterator<Device> iterator = devicelist.iterator();
				String macaddress = null;
				while(iterator.hasNext()){
					Device device = iterator.next();
					// The MAC is read from the UDN after its last "-". For example,
					// "uuid:x-aa:bb:cc:dd:ee:ff" gives "AABBCCDDEEFF" for StringMatcher, then
					// "aabbccddeeff". The final comparison is case-sensitive.
					String uuid = device.getIdentity().getUdn().getIdentifierString();
					int index = uuid.lastIndexOf("-");
					macaddress = null;
					if(index >=0 ){
						uuid = uuid.substring(index +1);
						uuid = uuid.replace(":", "");
						uuid = uuid.toUpperCase();
						if (StringMatcher.isMacAddress(uuid)) {
							macaddress = uuid;
							macaddress = macaddress.toLowerCase();
						}
					}
					if(TextUtils.isEmpty(macaddress)){
						continue;
					}
					if(!macaddress.equals(mDeviceInfo.getMacAddress())){
						continue;
					}
					DLNADevice dev = new DLNADevice(device,device
							.getDetails().getFriendlyName(), device
							.getDisplayString(), "(REMOTE) "
							+ device.getType().getDisplayString());
					if(dev.isDaldatecDevice()){
						mDeviceHandler.obtainMessage(IADD_DLNADEVICE, dev).sendToTarget();
					}
					// The first MAC match ends the task with true, even if the device is not a
					// Daldatec device and nothing is posted.
					return true;
				}
			}
			// No registry match, so the device's SSDP text is fetched and fed to the Cling router
			// as if it had arrived over UDP. Any parse or routing failure is swallowed and the
			// result stays true.
			String deviceStatus = ConfigureFunction.getDeviceSSDPinformation(mDeviceInfo.getIpAddress(), mDeviceInfo.getPort());
			if(deviceStatus != null){
				try{
					int serverPort = Integer.valueOf(mDeviceInfo.getPort());
					ByteArrayInputStream is = new ByteArrayInputStream(deviceStatus.getBytes());
					// Splits the start line on spaces. "HTTP/1.1 200 OK" gives version, code and
					// reason; "NOTIFY * HTTP/1.1" gives method, target and version.
					String[] startLine = Headers.readLine(is).split(" ");
					
					// The device's own address and port serve as both sender and receiving address
					// of the synthetic message.
					InetSocketAddress localAddress = new InetSocketAddress(mDeviceInfo.getIpAddress(), serverPort);
					
					IncomingDatagramMessage<?> msg;
			        if (startLine[0].startsWith("HTTP/1.")) {
			        	msg = readResponseMessage(
			                localAddress.getAddress(),
			                localAddress.getPort(),
			                is, Integer.valueOf(startLine[1]), startLine[2], startLine[0]
			        );
			    }else {
			    	msg = readRequestMessage(
			                localAddress.getAddress(),
			                localAddress.getPort(),
			                is, startLine[0], startLine[2]
			        );
			    }
					
			        upnpService.getRouter().received(msg);
				}catch(Exception e){
					
				}

			}
			return dostatus;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A failed check is turned into an MdnsDevice with the same identity, so the subclass
			// can match and remove it.
			if ( result == false) {
				//need to remove invalidate device
				LogUtil.d(LOGTAG,
						"GetSSDPLocalDeviceTask..False Remove:" + mDeviceInfo.getName() );
				MdnsDevice removeMdns = new MdnsDevice();
				removeMdns.mIpAddress = mDeviceInfo.getIpAddress();
				removeMdns.mMacAddress = mDeviceInfo.getMacAddress();
				removeMdns.mIsDaldatecDevice = mDeviceInfo.isDaldatecDevice();
				removeMdns.mName = mDeviceInfo.getName();
				removeMdns.mPort = mDeviceInfo.getPort();
				
				mDeviceHandler.obtainMessage(IREMOVE_MDNSDEVICE, removeMdns).sendToTarget();
			} else{
				LogUtil.d(LOGTAG,
						"GetSSDPLocalDeviceTask..True No Do" + mDeviceInfo.getName() );
			}
					
		}
		
	    /**
	     * The headers are read from the rest of the stream after the start line. The minor version
	     * is 1 only for "HTTP/1.1", in any case, and 0 otherwise.
	     */
	    protected IncomingDatagramMessage readResponseMessage(InetAddress receivedOnAddress, int receivedOnPort,
                ByteArrayInputStream is, int statusCode, String statusMessage, String protocolVersion) {

		        UpnpHeaders headers = new UpnpHeaders(is);
		
		        UpnpResponse responseOperation = new UpnpResponse(statusCode, statusMessage);
		        responseOperation.setHttpMinorVersion(
		                protocolVersion.toUpperCase(Locale.ROOT).equals("HTTP/1.1") ? 1 : 0
		        );
		
		        IncomingDatagramMessage<UpnpResponse> responseMessage =
		                new IncomingDatagramMessage<UpnpResponse>(
		                        responseOperation,
		                        receivedOnAddress,
		                        receivedOnPort,
		                        receivedOnAddress
		                );
		        
		        responseMessage.setHeaders(headers);
		
		        return responseMessage;
		    }
	    
	    protected IncomingDatagramMessage readRequestMessage(InetAddress receivedOnAddress,
	    		int receivedOnPort,
	            ByteArrayInputStream is,
	            String method,
	            String protocolVersion) throws Exception {
        UpnpHeaders headers = new UpnpHeaders(is);
        // Maps the HTTP method name, for example NOTIFY or M-SEARCH, to Cling's request method
        // before the headers are attached.
        UpnpRequest requestOperation = new UpnpRequest(UpnpRequest.Method.getByHttpName(method));
        requestOperation.setHttpMinorVersion(
                protocolVersion.toUpperCase(Locale.ROOT).equals("HTTP/1.1") ? 1 : 0
        );

        IncomingDatagramMessage<UpnpRequest> requestMessage =
                new IncomingDatagramMessage<UpnpRequest>(
                        requestOperation,
                        receivedOnAddress,
                        receivedOnPort,
                        receivedOnAddress
                );
        
        requestMessage.setHeaders(headers);

        return requestMessage;
}


	}

	/**
	 * Probes every given device in one background task and removes each one that does not return a
	 * name.
	 */
	protected void checkAllLocalDevice(List<DeviceInfo> deviceInfo) {
		CheckAllLocalDeviceTask task = new CheckAllLocalDeviceTask(deviceInfo);
		TaskDelegate.execute(task);
	}
	class CheckAllLocalDeviceTask extends
AsyncTask<Object, Void, ArrayList<MdnsDevice>> {
		private List<DeviceInfo> lists;

		public CheckAllLocalDeviceTask(List<DeviceInfo> deviceInfo) {
			lists = deviceInfo;
		}

		@Override
		protected ArrayList<MdnsDevice> doInBackground(Object... params) {
			ArrayList<MdnsDevice> mdnsDevice = new ArrayList<MdnsDevice>();
			if(lists != null){
				for (DeviceInfo deviceInfo : lists) {
					// The timeout here is 4, against 15 for the local-device probes, so this sweep
					// gives up on each device sooner.
					String name =ConfigureFunction.getDeviceName(deviceInfo.getIpAddress(), deviceInfo.getPort(),4);
					// A null name means the device did not answer; its DeviceInfo is copied into
					// an MdnsDevice so removeMdnsDevice can match it.
					if (name == null) {
						MdnsDevice devinfo = new MdnsDevice();
						devinfo.mIpAddress = deviceInfo.getIpAddress();
						devinfo.mMacAddress = deviceInfo.getMacAddress();
						devinfo.mIsDaldatecDevice = true;
						devinfo.mName = deviceInfo.getName() ;
						devinfo.mPort = deviceInfo.getPort();
						mdnsDevice.add(devinfo);
					}
				}
			}
			return mdnsDevice;
		}

		@Override
		protected void onPostExecute(
				ArrayList<MdnsDevice> result) {
			super.onPostExecute(result);
			// Runs on the main thread; a null input list yields an empty result, so nothing is
			// posted.
			for(MdnsDevice data: result){
				LogUtil.i("------------remove discconect:--------------" + data.mName);
				mDeviceHandler.obtainMessage(IREMOVE_MDNSDEVICE, data).sendToTarget();
			}
			
		}
	}

}
