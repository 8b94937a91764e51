// Stand-in for the Qihoo 360 accounts SDK's ClientAuthKey: the app's client credentials (the
// stand-in server does not check them).
package com.qihoo360.accounts.api.auth.p;

public class ClientAuthKey {

	public ClientAuthKey(String from, String signKey, String cryptKey) {
	}
}
