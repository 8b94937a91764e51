// Stand-in for the Cling UPnP library (Android part): what the binder of an UPnP Android
// service gives its clients (the app's binder declares what it gives).
package org.fourthline.cling.android;

public interface AndroidUpnpService {
}
