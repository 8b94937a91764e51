// Stand-in for the Qihoo 360 accounts SDK's IModifyPwdListener: the result of a ModifyPwd request.
package com.qihoo360.accounts.api.auth.i;

public interface IModifyPwdListener {

	void onModifyPwdError(int errorType, int errorCode, String errorMessage);

	void onModifyPwdSuccess(String qCookie, String tCookie);
}
