/*
 * Callbacks for download events; sizes are byte counts and onLoading's speed is bytes per second
 * over the latest progress step.
 */
package com.daldatec.music.common.utils.download;

public interface DownLoadListener {
	void onStart(String url, long size);

	void onLoading(String url, long size, long totalSize, float speed);

	void onFinish(String url, long size, String fileName);

	void onError(String url, DownLoadError error);

	void onPause(String url, long size, long totalSize);

	void onCancel(String url, long size, long totalSize);
}
