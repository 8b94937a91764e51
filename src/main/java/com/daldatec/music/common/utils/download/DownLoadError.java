/*
 * Error report passed to DownLoadListener.onError: statusCode is filled for request and storage
 * errors, errorMsg for internal ones.
 */
package com.daldatec.music.common.utils.download;

public class DownLoadError {

	/** 网络错误 */
	public static final int NET_ERROR = 1;
	/** 请求错误 */
	public static final int REQUEST_ERROR = 2;
	/** 文件存储错误 */
	public static final int IO_ERROR = 3;
	/** 内部错误 */
	public static final int INNER_ERROR = 4;

	/** 下载链接 */
	public String url;
	public int statusCode;
	public int errorCode;
	public String errorMsg;
}
