package com.daldatec.music.common.utils.cache;

import android.content.Context;

import com.daldatec.music.common.utils.DaldatecAppUtil;
import com.daldatec.music.netcontrol.utils.MD5Util;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Lyric files in the lyrics folder (DaldatecAppUtil.getCacheLyricsDir). A lyric fetched from a URL
 * is kept in a file named after the URL's MD5; a song name maps to "name.lrc", so lyric files
 * put there by hand are found by song name. Files may be UTF-8 or GBK.
 */
public class LyricFileCache {

	private static final String TAG = "LyricFileCache";
	private static final String LYRIC_SUFFIX = ".lrc";
	private static final int TIMEOUT = 15 * 1000;

	private static LyricFileCache sInstance = null;

	private final Context mContext;

	private LyricFileCache(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized LyricFileCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LyricFileCache(context);
		}
		return sInstance;
	}

	/**
	 * The kept lyric for key (a lyric URL or a song name), or null.
	 */
	public synchronized String getLyric(String key) {
		if (TextUtil.isEmpty(key)) {
			return null;
		}
		File file = getFile(key);
		if (!file.isFile()) {
			return null;
		}
		try {
			return decode(readAll(new FileInputStream(file)));
		} catch (IOException e) {
			LogUtil.e(TAG, "read " + file + " failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The lyric at url: the kept copy, or else fetched now (on the calling thread) and kept. Null
	 * when it cannot be fetched.
	 */
	public String loadLyricSync(String url) {
		if (TextUtil.isEmpty(url)) {
			return null;
		}
		String lyric = getLyric(url);
		if (lyric != null) {
			return lyric;
		}
		byte[] data = download(url);
		if (data == null || data.length == 0) {
			return null;
		}
		save(url, data);
		return decode(data);
	}

	private byte[] download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, "lyric " + url + " status " + code);
				return null;
			}
			return readAll(conn.getInputStream());
		} catch (IOException e) {
			LogUtil.e(TAG, "lyric " + url + " failed: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private synchronized void save(String key, byte[] data) {
		File file = getFile(key);
		File temp = new File(file.getPath() + ".tmp");
		OutputStream out = null;
		try {
			out = new FileOutputStream(temp);
			out.write(data);
			out.close();
			out = null;
			if (!temp.renameTo(file)) {
				temp.delete();
			}
		} catch (IOException e) {
			LogUtil.e(TAG, "save " + file + " failed: " + e.getMessage());
			temp.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private File getFile(String key) {
		File dir = DaldatecAppUtil.getCacheLyricsDir(mContext);
		String lower = key.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return new File(dir, MD5Util.encode(key) + LYRIC_SUFFIX);
		}
		// a song name: characters that cannot be in a file name become '_'
		return new File(dir, key.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_") + LYRIC_SUFFIX);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * UTF-8 (a leading byte order mark is dropped) when the bytes are valid UTF-8, else GBK.
	 */
	private static String decode(byte[] data) {
		int start = 0;
		if (data.length >= 3 && (data[0] & 0xff) == 0xef && (data[1] & 0xff) == 0xbb
				&& (data[2] & 0xff) == 0xbf) {
			start = 3;
		}
		try {
			return Charset.forName("UTF-8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(data, start, data.length - start)).toString();
		} catch (CharacterCodingException e) {
			return new String(data, Charset.forName("GBK"));
		}
	}
}
