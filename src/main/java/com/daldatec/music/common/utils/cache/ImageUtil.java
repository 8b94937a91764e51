package com.daldatec.music.common.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.daldatec.music.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载: shows pictures from URLs in image views through Universal Image Loader (set up in
 * DaldatecMusicApplication.initImageLoader), kept in memory and in the images folder. Each kind of
 * picture has its own display options; album-like pictures show the default album picture while
 * loading and when there is none.
 */
public class ImageUtil {

	private static final int FADE_IN_MILLIS = 500;

	private static ImageUtil sInstance = null;

	private final ImageLoader mLoader;

	/** List and grid thumbnails: 16 bit colour to save memory. */
	private final DisplayImageOptions mSmallOptions;
	/** Middle sized covers. */
	private final DisplayImageOptions mMiddleOptions;
	/** Large pictures: banners, posters, album and singer pictures. */
	private final DisplayImageOptions mImageOptions;
	/**
	 * Player pictures. They are not kept in memory, because the player's image switcher recycles
	 * the bitmaps it has shown.
	 */
	private final DisplayImageOptions mPlayerOptions;
	/** Room list thumbnails: the old picture of a reused row is cleared at once. */
	private final DisplayImageOptions mNewRoomOptions;
	/**
	 * Icons with transparency and user faces; the view keeps its own picture until the new one is
	 * there.
	 */
	private final DisplayImageOptions mPlainOptions;

	/**
	 * Fades a picture in the first time its URL is shown. A picture that cannot be loaded is
	 * reported to onLoadingComplete with a null bitmap, as one with no URL is.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		private static final Set<String> sDisplayedImages = Collections
				.synchronizedSet(new HashSet<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView && imageUri != null) {
				if (sDisplayedImages.add(imageUri)) {
					FadeInBitmapDisplayer.animate(view, FADE_IN_MILLIS);
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			onLoadingComplete(imageUri, view, null);
		}
	}

	private ImageUtil() {
		mLoader = ImageLoader.getInstance();
		mSmallOptions = albumOptions().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		mMiddleOptions = albumOptions().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		mImageOptions = albumOptions().imageScaleType(ImageScaleType.EXACTLY).build();
		mPlayerOptions = albumOptions().cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		mNewRoomOptions = albumOptions().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.resetViewBeforeLoading(true).build();
		mPlainOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	private static DisplayImageOptions.Builder albumOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_album_default_left)
				.showImageForEmptyUri(R.drawable.ic_album_default_left)
				.showImageOnFail(R.drawable.ic_album_default_left)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.considerExifParams(true);
	}

	public static synchronized ImageUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageUtil();
		}
		return sInstance;
	}

	public void loadImage(ImageView view, String url) {
		display(view, url, mImageOptions, null);
	}

	public void loadSmallImage(ImageView view, String url) {
		display(view, url, mSmallOptions, null);
	}

	public void loadMiddleImage(ImageView view, String url) {
		display(view, url, mMiddleOptions, null);
	}

	public void loadAblumImage(ImageView view, String url, AnimateFirstDisplayListener listener) {
		display(view, url, mImageOptions, listener);
	}

	/**
	 * listener may be null.
	 */
	public void loadPlayerImage(ImageView view, String url, AnimateFirstDisplayListener listener) {
		display(view, url, mPlayerOptions, listener);
	}

	/**
	 * The small turning cover on the player bar.
	 */
	public void loadPlayerRunImage(ImageView view, String url) {
		display(view, url, mMiddleOptions, null);
	}

	public void loadNewRoomSmallImage(ImageView view, String url) {
		display(view, url, mNewRoomOptions, null);
	}

	public void loadSquareButtonImage(ImageView view, String url) {
		display(view, url, mPlainOptions, null);
	}

	/**
	 * Without a URL the view keeps the picture it has.
	 */
	public void loadUserFaceImage(ImageView view, String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		display(view, url, mPlainOptions, null);
	}

	private void display(ImageView view, String url, DisplayImageOptions options,
			ImageLoadingListener listener) {
		if (view == null) {
			return;
		}
		mLoader.displayImage(url, view, options, listener);
	}
}
