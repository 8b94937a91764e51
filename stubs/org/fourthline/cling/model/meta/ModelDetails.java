// Stand-in for the Cling UPnP library: model name, description and number of a device.
package org.fourthline.cling.model.meta;

public class ModelDetails {
	private final String modelName;
	private final String modelNumber;

	public ModelDetails(String modelName, String modelDescription, String modelNumber) {
		this.modelName = modelName;
		this.modelNumber = modelNumber;
	}

	public String getModelName() {
		return modelName;
	}

	public String getModelNumber() {
		return modelNumber;
	}
}
