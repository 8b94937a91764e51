/*
 * Base of every network data object in this package. It carries the result code and message that
 * each json reply holds, plus the code constants that callers compare against. The negative codes
 * -900 to -912 are kept apart from the server codes 10200 and 10201, and OK and SERVER_SUCCESS are
 * both 0. Subclasses add their own payload fields and inherit Serializable.
 */
package com.daldatec.music.netcontrol.model;

import java.io.Serializable;

/**
 * 描述:网络通讯数据接口对象基类, 定义了所有json对象都包含的字段
 * 在BaseObject对象中定义了错误码对象的作用
 **/
public class BaseObject implements Serializable {

	/**网络交互操作返回码定义：
	 * ERROR_NETWORK_UNAVAILABLE = -900 网络不可用 
	 * ERROR_NETWORK_TIMEOUT = -901 网络超时
	 * ERROR_INVALID_DATA_FORMAT = -902 非正常数据包
	 * ERROR_INVALID_SERVER_STATE = -903 服务器状态非法
	 * ERROR_INVALID_PARAMETER = -904 参数非法
	 * ERROR_AUTHORIZATION_FAIL = -905 权限失败
	 * ERROR_UNKNOWN_SERVER_ERROR = -906 未知服务错误
	 **/
	//错误码,默认为没有数据.
	public static final int NO_DATA = 10703;
	public static final int OK = 0;
	
	public static final int ERROR_NETWORK_UNAVAILABLE = -900;
	public static final int ERROR_NETWORK_TIMEOUT = -901;
	public static final int ERROR_INVALID_DATA_FORMAT = -902;
	public static final int ERROR_INVALID_SERVER_STATE = -903;
	public static final int ERROR_INVALID_PARAMETER = -904;
	public static final int ERROR_AUTHORIZATION_FAIL = -905;
	public static final int ERROR_UNKNOWN_SERVER_ERROR = -906;
	public static final int ERROR_HTTP_REQUEST_ERROR = -907;
	public static final int ERROR_UNKNOWN_ERROR = -908;
	public static final int ERROR_OAUTH_ERROR = -909;
	public static final int ERROR_DEVICE_ERROR = -910;
	public static final int ERROR_SONGLIST_ERROR = -911;
	public static final int ERROR_NETWORK_DISCONNECTED = -912;
	//服务器端错误码定义
	public static final int ERROR_SERVER_PARAM = 10200;
	public static final int ERROR_SERVER_AUTH_FAIL = 10201;
	public static final int SERVER_SUCCESS = 0;
	/**
	 * 错误码与错误描述的json字段名
	 */
	public static final String ERROR_TAG = "retcode";
	public static final String ERROR_DESP = "retmsg";
	/**
	 * Starts as NO_DATA rather than OK, so an object whose reply was never parsed reads as having
	 * no data until setErrorCode stores the real code.
	 */
	protected int mErrorCode = NO_DATA;
	protected String mErrorDescription;

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}

	public String getErrorDescription() {
		return mErrorDescription;
	}

	public void setErrorDescription(String mErrorDescription) {
		this.mErrorDescription = mErrorDescription;
	}
	@Override
	public String toString() {
		return "BaseObject [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + "]";
	}
}
