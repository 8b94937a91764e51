// Stand-in for the Cling UPnP library (Android part): an Android Service that runs an
// UpnpService (with an AndroidRouter) from onCreate() to onDestroy(). Subclasses bind it.
package org.fourthline.cling.android;

import android.app.Service;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.transport.Router;

public abstract class AndroidUpnpServiceImpl extends Service {
	protected UpnpService upnpService;

	@Override
	public void onCreate() {
		super.onCreate();
		upnpService = new UpnpServiceImpl() {
			@Override
			protected Router createRouter() {
				return new AndroidRouter(this, AndroidUpnpServiceImpl.this);
			}
		};
	}

	@Override
	public void onDestroy() {
		upnpService.shutdown();
		super.onDestroy();
	}
}
