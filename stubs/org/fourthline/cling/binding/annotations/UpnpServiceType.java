// Stand-in for the Cling UPnP library: the service type named in @UpnpService.
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UpnpServiceType {
	String namespace() default "schemas-upnp-org";

	String value();

	int version() default 1;
}
