package com.daldatec.http;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HttpHelper's HTTP client, for http and https (https with the platform's certificate checks).
 * getInstance() gives each request its own client with its own connection, so requests on
 * different threads do not share params or connections, and a response that is never read to the
 * end holds up no other request.
 */
public class SSLHttpClient extends DefaultHttpClient {

	private SSLHttpClient() {
		super();
	}

	public static SSLHttpClient getInstance() {
		return new SSLHttpClient();
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		return new BasicClientConnectionManager(SchemeRegistryFactory.createDefault());
	}
}
