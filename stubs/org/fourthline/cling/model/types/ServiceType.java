// Stand-in for the Cling UPnP library: a service type, urn:<namespace>:service:<type>:<version>.
package org.fourthline.cling.model.types;

public class ServiceType {
	private final String namespace;
	private final String type;
	private final int version;

	public ServiceType(String namespace, String type, int version) {
		this.namespace = namespace;
		this.type = type;
		this.version = version;
	}

	/** True when this type is the same service as that one, in the same or a later version. */
	public boolean implementsVersion(ServiceType that) {
		return that != null && namespace.equals(that.namespace) && type.equals(that.type) && version >= that.version;
	}
}
