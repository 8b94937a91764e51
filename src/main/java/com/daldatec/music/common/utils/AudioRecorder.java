/*
 * Records microphone audio to a new timestamped .aac file in the directory set by
 * setVioceDirectory. start builds the path, creates the directory and starts a MediaRecorder at
 * 44100 Hz and 128000 bit/s; stop ends and releases it. getAmplitude reads levels while recording,
 * and deleteAmrFile removes the file from the last start.
 */
package com.daldatec.music.common.utils;

import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音工具类
 */
public class AudioRecorder {

	private static int SAMPLE_RATE_IN_HZ = 44100;

	private MediaRecorder mMediaRecorder = null;

	private String mDirectory = null;

	private String mPath;

	public void setVioceDirectory(String directory) {
		mDirectory = directory;
	}

	private void initNewFile() {
		mPath = sanitizePath();
	}

	private String sanitizePath() {
		// An unset directory becomes the text "null". The name goes inside the directory, e.g.
		// "05_143012345.aac". Day-of-month names can repeat each month.
		StringBuilder sb = new StringBuilder(String.valueOf(mDirectory)).append(File.separator);
		SimpleDateFormat sdf = new SimpleDateFormat("dd_HHmmssSSS");
		sb.append(sdf.format(new Date()));
		sb.append(".aac");
		return sb.toString();
	}

	public String getAmrPath() {
		return mPath;
	}

	/**
	 * Throws IOException when external storage is not mounted or the directory cannot be made;
	 * each call picks a new path and replaces the one getAmrPath returns.
	 */
	public void start() throws IOException {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			throw new IOException("SD Card is not mounted,It is  " + state
					+ ".");
		}
		initNewFile();
		File directory = new File(mPath).getParentFile();
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IOException("Path to file could not be created");
		}

		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
		mMediaRecorder.setAudioEncodingBitRate(128000);
		mMediaRecorder.setOutputFile(mPath);
		// MediaRecorder needs prepare after all setters and before start.
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	public void stop() {
		// MediaRecorder.stop can throw; the error is only printed, so release still runs and the
		// field is cleared.
		try {
			if (null != mMediaRecorder) {
				mMediaRecorder.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != mMediaRecorder) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	public double getAmplitude() {
		if (mMediaRecorder != null) {
			// Returns 0 whenever no recorder exists, before start or after stop.
			return (mMediaRecorder.getMaxAmplitude());
		} else
			return 0;
	}

	public void deleteAmrFile() {
		if (!TextUtils.isEmpty(mPath)) {
			File file = new File(mPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
