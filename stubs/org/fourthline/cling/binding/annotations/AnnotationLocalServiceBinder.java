// Stand-in for the Cling UPnP library: builds a LocalService from a class annotated with
// @UpnpService whose @UpnpAction methods take the ActionInvocation. The actions run on the
// object held by the service's DefaultServiceManager (set with service.setManager(...)).
package org.fourthline.cling.binding.annotations;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.fourthline.cling.model.action.ActionExecutor;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.types.ServiceType;

public class AnnotationLocalServiceBinder {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public LocalService read(Class<?> clazz) {
		UpnpService service = clazz.getAnnotation(UpnpService.class);
		if (service == null)
			throw new IllegalArgumentException("Given class is not an @UpnpService: " + clazz);
		UpnpServiceType type = service.serviceType();
		Map<String, ActionExecutor> actions = new LinkedHashMap<String, ActionExecutor>();
		for (final Method m : clazz.getMethods()) {
			UpnpAction action = m.getAnnotation(UpnpAction.class);
			if (action == null)
				continue;
			String name = action.name().length() > 0 ? action.name()
					: Character.toUpperCase(m.getName().charAt(0)) + m.getName().substring(1);
			actions.put(name, invocation -> {
				LocalService<?> local = (LocalService<?>) invocation.getAction().getService();
				try {
					m.invoke(local.getManager().getImplementation(), invocation);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			});
		}
		return new LocalService(new ServiceType(type.namespace(), type.value(), type.version()), actions);
	}
}
