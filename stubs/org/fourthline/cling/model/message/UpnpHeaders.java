// Stand-in for the Cling UPnP library: the headers of a UPnP message.
package org.fourthline.cling.model.message;

import java.io.InputStream;

import org.seamless.http.Headers;

public class UpnpHeaders extends Headers {
	public UpnpHeaders() {
	}

	public UpnpHeaders(InputStream inputStream) {
		super(inputStream);
	}
}
