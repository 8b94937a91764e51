// Stand-in for the Cling UPnP library: a request start line (NOTIFY, M-SEARCH, ...).
package org.fourthline.cling.model.message;

public class UpnpRequest extends UpnpOperation {

	public enum Method {
		NOTIFY("NOTIFY"), MSEARCH("M-SEARCH"), UNKNOWN("UNKNOWN");

		private final String httpName;

		Method(String httpName) {
			this.httpName = httpName;
		}

		public static Method getByHttpName(String httpName) {
			for (Method m : values())
				if (m.httpName.equalsIgnoreCase(httpName))
					return m;
			return UNKNOWN;
		}
	}

	public UpnpRequest(Method method) {
	}
}
