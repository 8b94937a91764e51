// Stand-in for the Cling UPnP library: an ST/NT header naming a service type; used to search
// for devices that offer it.
package org.fourthline.cling.model.message.header;

import org.fourthline.cling.model.types.ServiceType;

public class ServiceTypeHeader extends UpnpHeader<ServiceType> {
	public ServiceTypeHeader(ServiceType value) {
		setValue(value);
	}
}
