package com.daldatec.music.common.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.daldatec.music.R;
import com.daldatec.music.service.MediaPlayService;
import com.daldatec.util.LogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 播放相关的公共方法: binding to MediaPlayService, time text and album artwork.
 */
public class MusicUtils {

	private static final String TAG = "MusicUtils";

	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	private static final Uri AUDIO_MEDIA_URI = Uri.parse("content://media/external/audio/media");

	/**
	 * What bindToService hands back; give it to unbindFromService to end the binding.
	 */
	public static class ServiceToken {
		final Context mContext;
		final ServiceConnection mConnection;

		ServiceToken(Context context, ServiceConnection connection) {
			mContext = context;
			mConnection = connection;
		}
	}

	/**
	 * Starts MediaPlayService and binds to it. The service's binder (an IMediaPlayService) comes
	 * later through callback.onServiceConnected. Returns null when the service cannot be bound.
	 */
	public static ServiceToken bindToService(Context context, ServiceConnection callback) {
		Intent intent = new Intent(context, MediaPlayService.class);
		context.startService(intent);
		if (context.bindService(intent, callback, Context.BIND_AUTO_CREATE)) {
			return new ServiceToken(context, callback);
		}
		LogUtil.e(TAG, "Failed to bind to MediaPlayService");
		return null;
	}

	/**
	 * Ends the binding made by bindToService. A null token does nothing.
	 */
	public static void unbindFromService(ServiceToken token) {
		if (token == null) {
			return;
		}
		try {
			token.mContext.unbindService(token.mConnection);
		} catch (IllegalArgumentException e) {
			// already unbound
			LogUtil.e(TAG, "unbindFromService: " + e.getMessage());
		}
	}

	/**
	 * Seconds as "m:ss", or "h:mm:ss" from one hour on, e.g. 215 gives "3:35".
	 */
	public static String makeTimeString(Context context, long secs) {
		if (secs < 0) {
			secs = 0;
		}
		long hours = secs / 3600;
		long minutes = (secs % 3600) / 60;
		long seconds = secs % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	/**
	 * The artwork of a local song: its album's art from the media store, or the art stored with
	 * the song itself when the album has none. Without any art, the default artwork when
	 * allowDefault is true, otherwise null.
	 */
	public static Bitmap getArtwork(Context context, long songId, long albumId, boolean allowDefault) {
		Bitmap bitmap = null;
		ContentResolver resolver = context.getContentResolver();
		if (albumId >= 0) {
			bitmap = decodeUri(resolver, ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
		}
		if (bitmap == null && songId >= 0) {
			bitmap = decodeUri(resolver, Uri.withAppendedPath(
					ContentUris.withAppendedId(AUDIO_MEDIA_URI, songId), "albumart"));
		}
		if (bitmap == null && allowDefault) {
			bitmap = getDefaultArtwork(context);
		}
		return bitmap;
	}

	private static Bitmap decodeUri(ContentResolver resolver, Uri uri) {
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			if (in == null) {
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			return BitmapFactory.decodeStream(in, null, options);
		} catch (FileNotFoundException e) {
			return null;
		} catch (RuntimeException e) {
			// no media provider or no such row
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The app's default album picture as a new bitmap, which the caller may recycle.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getDefaultArtwork(Context context) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_album_default_left);
		if (drawable instanceof BitmapDrawable) {
			Bitmap source = ((BitmapDrawable) drawable).getBitmap();
			return source.copy(Bitmap.Config.ARGB_8888, false);
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
