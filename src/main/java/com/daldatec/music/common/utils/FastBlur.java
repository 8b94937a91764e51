package com.daldatec.music.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.daldatec.music.DaldatecMusicApplication;

/**
 * Blurred backgrounds from pictures. The picture is cut to the shape of the place it will fill,
 * shrunk by SCALE and blurred with three box blur passes each way (close to a Gaussian blur). The
 * result is the small bitmap; the view showing it stretches it to its size, which the blur makes
 * smooth.
 */
public class FastBlur {

	/** How much the picture is shrunk before blurring. */
	private static final int SCALE = 8;
	/** Box radius in pixels of the shrunk picture. */
	private static final int RADIUS = 4;
	private static final int PASSES = 3;
	/** How much of black is mixed in when dimming, out of 255. */
	private static final int DIM_ALPHA = 0x66;

	/**
	 * Blurs the whole picture, keeping its shape.
	 */
	public static Bitmap blur(Context context, Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		return blur(context, bitmap, bitmap.getHeight(), bitmap.getWidth(), false);
	}

	/**
	 * Blurs the picture to fill view. A view that has no size yet is taken as the screen.
	 */
	public static Bitmap blur(Context context, Bitmap bitmap, View view) {
		int width = view != null ? view.getWidth() : 0;
		int height = view != null ? view.getHeight() : 0;
		if (width <= 0 || height <= 0) {
			width = DaldatecMusicApplication.screenWidth;
			height = DaldatecMusicApplication.screenHeight;
		}
		return blur(context, bitmap, height, width, false);
	}

	/**
	 * Blurs an album picture to fill an area of height x width pixels.
	 */
	public static Bitmap blurAlbum(Context context, Bitmap bitmap, int height, int width) {
		return blur(context, bitmap, height, width, false);
	}

	/**
	 * Blurs the picture to fill an area of height x width pixels (its centre part is cut to that
	 * shape). dim also darkens the result, for a background that text and buttons sit on. Null or
	 * recycled pictures give null; a size of 0 keeps the picture's shape.
	 */
	public static Bitmap blur(Context context, Bitmap bitmap, int height, int width, boolean dim) {
		if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0
				|| bitmap.getHeight() <= 0) {
			return null;
		}
		if (width <= 0 || height <= 0) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		Rect src = centerCrop(bitmap.getWidth(), bitmap.getHeight(), width, height);
		int outWidth = Math.max(1, Math.min(src.width(), width) / SCALE);
		int outHeight = Math.max(1, Math.min(src.height(), height) / SCALE);

		Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, outWidth, outHeight), paint);

		int[] pixels = new int[outWidth * outHeight];
		out.getPixels(pixels, 0, outWidth, 0, 0, outWidth, outHeight);
		int[] temp = new int[pixels.length];
		for (int i = 0; i < PASSES; i++) {
			boxBlur(pixels, temp, outWidth, outHeight, RADIUS, true);
			boxBlur(temp, pixels, outWidth, outHeight, RADIUS, false);
		}
		if (dim) {
			int keep = 255 - DIM_ALPHA;
			for (int i = 0; i < pixels.length; i++) {
				int p = pixels[i];
				int r = ((p >> 16) & 0xff) * keep / 255;
				int g = ((p >> 8) & 0xff) * keep / 255;
				int b = (p & 0xff) * keep / 255;
				pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
			}
		}
		out.setPixels(pixels, 0, outWidth, 0, 0, outWidth, outHeight);
		return out;
	}

	/**
	 * The centred part of a srcWidth x srcHeight picture that has the shape of width x height.
	 */
	private static Rect centerCrop(int srcWidth, int srcHeight, int width, int height) {
		if ((long) srcWidth * height > (long) srcHeight * width) {
			int cropWidth = Math.max(1, (int) ((long) srcHeight * width / height));
			int left = (srcWidth - cropWidth) / 2;
			return new Rect(left, 0, left + cropWidth, srcHeight);
		} else {
			int cropHeight = Math.max(1, (int) ((long) srcWidth * height / width));
			int top = (srcHeight - cropHeight) / 2;
			return new Rect(0, top, srcWidth, top + cropHeight);
		}
	}

	/**
	 * One box blur pass along rows (horizontal) or columns from src into dst. Each pixel becomes
	 * the mean of the 2 * radius + 1 pixels around it; pixels past the edge repeat the edge pixel.
	 */
	private static void boxBlur(int[] src, int[] dst, int width, int height, int radius,
			boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		int step = horizontal ? 1 : width;
		int size = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * width : line;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = src[start + clamp(i, length) * step];
				sa += (p >>> 24);
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int x = 0; x < length; x++) {
				dst[start + x * step] = ((sa / size) << 24) | ((sr / size) << 16)
						| ((sg / size) << 8) | (sb / size);
				int in = src[start + clamp(x + radius + 1, length) * step];
				int outP = src[start + clamp(x - radius, length) * step];
				sa += (in >>> 24) - (outP >>> 24);
				sr += ((in >> 16) & 0xff) - ((outP >> 16) & 0xff);
				sg += ((in >> 8) & 0xff) - ((outP >> 8) & 0xff);
				sb += (in & 0xff) - (outP & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
