// Stand-in for the Qihoo 360 accounts SDK's IHttpRequest: one HTTP exchange returning the response body.
package com.qihoo360.accounts.api.http;

import java.io.IOException;

public interface IHttpRequest {

	byte[] request() throws IOException, HttpRequestException;
}
