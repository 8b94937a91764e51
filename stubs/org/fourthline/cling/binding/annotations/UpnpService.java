// Stand-in for the Cling UPnP library: marks a class whose @UpnpAction methods implement a
// service of the given type (read by AnnotationLocalServiceBinder).
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UpnpService {
	UpnpServiceType serviceType();
}
