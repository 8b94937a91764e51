// Stand-in for the Cling UPnP library: a request start line (NOTIFY, M-SEARCH, ...).
package org.fourthline.cling.model.message;

public class UpnpRequest extends UpnpOperation {

	public enum Method {
		GET("GET"), POST("POST"), NOTIFY("NOTIFY"), MSEARCH("M-SEARCH"), SUBSCRIBE("SUBSCRIBE"), UNSUBSCRIBE(
				"UNSUBSCRIBE"), UNKNOWN("UNKNOWN");

		private final String httpName;

		Method(String httpName) {
			this.httpName = httpName;
		}

		public String getHttpName() {
			return httpName;
		}

		public static Method getByHttpName(String httpName) {
			for (Method m : values())
				if (m.httpName.equalsIgnoreCase(httpName))
					return m;
			return UNKNOWN;
		}
	}

	private final Method method;

	public UpnpRequest(Method method) {
		this.method = method;
	}

	public Method getMethod() {
		return method;
	}
}
