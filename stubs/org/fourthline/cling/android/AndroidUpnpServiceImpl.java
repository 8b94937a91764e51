// Stand-in for the Cling UPnP library (Android part): an Android Service that runs an
// UpnpService (with an AndroidRouter) from onCreate() to onDestroy().
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.DefaultUpnpServiceConfiguration;
import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.transport.Router;

public class AndroidUpnpServiceImpl extends Service {
	protected UpnpService upnpService;
	protected Binder binder = new Binder();

	@Override
	public void onCreate() {
		super.onCreate();
		upnpService = new UpnpServiceImpl(createConfiguration()) {
			@Override
			protected Router createRouter() {
				return AndroidUpnpServiceImpl.this.createRouter(this, AndroidUpnpServiceImpl.this);
			}
		};
	}

	protected UpnpServiceConfiguration createConfiguration() {
		return new DefaultUpnpServiceConfiguration();
	}

	protected AndroidRouter createRouter(UpnpService upnpService, Context context) {
		return new AndroidRouter(upnpService, context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		upnpService.shutdown();
		super.onDestroy();
	}

	protected class Binder extends android.os.Binder implements AndroidUpnpService {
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
	}
}
