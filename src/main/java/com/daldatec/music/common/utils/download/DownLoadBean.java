/*
 * Serializable record of one download's progress that DownLoadDB stores per URL so a partial
 * download can be resumed.
 */
package com.daldatec.music.common.utils.download;

import java.io.Serializable;

/**
 * 下载记录
 * 
 */
public class DownLoadBean implements Serializable {
	private static final long serialVersionUID = -2577151343288843000L;

	public String url;
	public String path;
	public String filePath;
	public long from;
	public long totalSize;
	public boolean finished;
}
