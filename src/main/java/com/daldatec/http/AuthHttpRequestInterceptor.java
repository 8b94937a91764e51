/*
 * Adds Basic authentication to outgoing requests before they are sent. When the request context's
 * target auth state has no scheme yet, it looks up credentials for the target host and port in the
 * context's credentials provider. If any are found, it installs a BasicScheme with them.
 */
package com.daldatec.http;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class AuthHttpRequestInterceptor implements HttpRequestInterceptor{

	@Override
	public void process(HttpRequest request, HttpContext httpContext)
			throws HttpException, IOException {
		// All three objects come from the per-request execution context that the HTTP client fills
		// in.
		AuthState state = (AuthState) httpContext.getAttribute(ClientContext.TARGET_AUTH_STATE);
		CredentialsProvider credentialsProvider = (CredentialsProvider) httpContext.getAttribute(ClientContext.CREDS_PROVIDER);
		HttpHost targetHost = (HttpHost) httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
		// Only an empty auth state is filled, so a scheme that is already set is left unchanged.
		if (state.getAuthScheme() == null) {
			AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
			// The scope is built from host name and port only. If the provider has nothing for
			// that scope, the request goes out without credentials.
			Credentials credentials = credentialsProvider.getCredentials(authScope);
			if (credentials != null) {
				state.setAuthScheme(new BasicScheme());
				state.setCredentials(credentials);
			}
		}
	}

}
