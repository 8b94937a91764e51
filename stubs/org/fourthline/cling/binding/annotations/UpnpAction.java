// Stand-in for the Cling UPnP library: marks a method `void m(ActionInvocation invocation)` as
// the UPnP action `name` (default: the method name with a capital first letter). The method
// reads inputs with invocation.getInput(..) and sets outputs with invocation.setOutput(..).
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UpnpAction {
	String name() default "";
}
