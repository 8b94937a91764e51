// Stand-in for the Qihoo 360 accounts SDK's StringHttpRequest: runs the request of getHttpService
// and reads the body as UTF-8 text.
package com.qihoo360.accounts.api.http;

import java.io.IOException;

public abstract class StringHttpRequest {

	public abstract IHttpRequest getHttpService();

	public String requestString() throws IOException, HttpRequestException {
		return new String(getHttpService().request(), "UTF-8");
	}
}
