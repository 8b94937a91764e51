// Stand-in for the Cling UPnP library: the descriptive details of a device. baseURL (optional)
// gives the address other UpnpServices see the device at (descriptor URL host and port).
package org.fourthline.cling.model.meta;

import java.net.URL;

public class DeviceDetails {
	private final URL baseURL;
	private final String friendlyName;
	private final ManufacturerDetails manufacturerDetails;
	private final ModelDetails modelDetails;

	public DeviceDetails(String friendlyName, ManufacturerDetails manufacturerDetails, ModelDetails modelDetails) {
		this(null, friendlyName, manufacturerDetails, modelDetails);
	}

	public DeviceDetails(URL baseURL, String friendlyName, ManufacturerDetails manufacturerDetails,
			ModelDetails modelDetails) {
		this.baseURL = baseURL;
		this.friendlyName = friendlyName;
		this.manufacturerDetails = manufacturerDetails != null ? manufacturerDetails : new ManufacturerDetails(null);
		this.modelDetails = modelDetails != null ? modelDetails : new ModelDetails(null, null, null);
	}

	public URL getBaseURL() {
		return baseURL;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public ManufacturerDetails getManufacturerDetails() {
		return manufacturerDetails;
	}

	public ModelDetails getModelDetails() {
		return modelDetails;
	}
}
