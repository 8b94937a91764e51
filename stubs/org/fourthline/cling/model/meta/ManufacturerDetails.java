// Stand-in for the Cling UPnP library: manufacturer details of a device. The Daldatec build of
// Cling adds getDaldatecInfo(): the vendor's own text, which the app reads as the speaker's HTTP
// control port (e.g. "8080"); it is null/empty for other makers' devices.
package org.fourthline.cling.model.meta;

public class ManufacturerDetails {
	private final String manufacturer;
	private final String daldatecInfo;

	public ManufacturerDetails(String manufacturer) {
		this(manufacturer, null);
	}

	public ManufacturerDetails(String manufacturer, String daldatecInfo) {
		this.manufacturer = manufacturer;
		this.daldatecInfo = daldatecInfo;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getDaldatecInfo() {
		return daldatecInfo;
	}
}
