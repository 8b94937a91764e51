package com.daldatec.music.netcontrol.utils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * HttpEntity工具类
 *
 */
public class EntityUtil {

	/**
	 * Reads the whole body as text and releases it. The charset in the Content-Type is used, UTF-8
	 * when none is given. A null entity gives null.
	 */
	public static String toString(HttpEntity entity) throws IOException {
		if (entity == null) {
			return null;
		}
		return EntityUtils.toString(entity, "UTF-8");
	}
}
