/*
 * Builds a UPnP media server device description for the Cling library and pairs it with an
 * HttpServer whose lifetime is handled separately. The constructor assembles the device type, a
 * UDN from Functions.uniqueUUID(), details taken from the Android Build values and a content
 * directory service bound from ContentDirectoryService annotations. It then creates the HTTP
 * server without starting it. init starts that server once and records the local address, and
 * release stops it; the mIsInited flag keeps repeated calls to either from acting twice.
 */
package com.daldatec.music.player.dlna.dms;

import android.os.Build;
import android.util.Log;

import com.daldatec.music.common.utils.Functions;

import java.net.InetAddress;

import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;

public class MediaServer {
	/**
	 * Device type version, also reused to form the model number text, e.g. "v1".
	 */
	private static final int version = 1;
	public static final String deviceType = "MediaServer";
	
	private UDN udn = null;
	private HttpServer mHttpServer = null;
	private InetAddress mLocalAddress = null;
	private boolean mIsInited = false;
	
	private static final String LOGTAG = "DlnaMediaServer";
	
	private LocalDevice localDevice;

	public MediaServer() throws ValidationException {
		// Gives the standard UPnP device type for MediaServer at this version.
		DeviceType type = new UDADeviceType(MediaServer.deviceType, version);
		udn = new UDN(Functions.uniqueUUID());

		DeviceDetails details = new DeviceDetails(Build.MODEL,
				new ManufacturerDetails(Build.MANUFACTURER),
				new ModelDetails(deviceType, deviceType + " for Android", "v"
						+ version));

		LocalService service = new AnnotationLocalServiceBinder()
				.read(ContentDirectoryService.class);
		// The manager supplies the ContentDirectoryService instance that handles actions on the
		// bound service; without one, the service has no implementation to call.
		service.setManager(new DefaultServiceManager<ContentDirectoryService>(
				service, ContentDirectoryService.class));

		LocalService connService = new AnnotationLocalServiceBinder()
				.read(ConnectionManagerService.class);
		connService.setManager(new DefaultServiceManager<ConnectionManagerService>(
				connService, ConnectionManagerService.class));

		localDevice = new LocalDevice(new DeviceIdentity(udn), type, details,
				service);

		Log.v(LOGTAG, deviceType + " device created: ");
		Log.v(LOGTAG, "friendly name: " + details.getFriendlyName());
		Log.v(LOGTAG,
				"manufacturer: "
						+ details.getManufacturerDetails().getManufacturer());
		Log.v(LOGTAG, "model: " + details.getModelDetails().getModelName());
		
		// The server is only created here; init is what starts it.
		mHttpServer = new HttpServer();
	}


	public LocalDevice getDevice() {
		return localDevice;
	}
	
	public void release() {
		if (mIsInited) {
			mHttpServer.stop();
			mIsInited = false;
		}
	}
	
	public void init(InetAddress localAddres) {
		// A second init while already started is ignored, so the address from the first call stays
		// in use.
		if (mIsInited == false) {
			mLocalAddress = localAddres;
			mHttpServer.start();
			mIsInited = true;
		}
	}
	
	public int getPort() {
		return mHttpServer.getPort();
	}
	
	public String getAddress() {
		// Requires init to have run first, because mLocalAddress stays null until then; the result
		// is the host address and server port joined by a colon.
		return new StringBuilder().append(mLocalAddress.getHostAddress()).append(":").append(mHttpServer.getPort()).toString();
	}
}
