// Stand-in for the Qihoo 360 accounts SDK's IQihooAmListener: state of the connection to the SSO service.
package com.qihoo360.accounts.sso.cli;

public interface IQihooAmListener {

	void onServiceConnected();

	void onServiceDisconnected();

	void onServiceError(int errcode);
}
