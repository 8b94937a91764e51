/*
 * Records microphone audio to timestamped AMR files, and plays or measures audio files, through
 * one shared instance. start creates and starts a MediaRecorder. realyEnd stamps an end-request
 * time and launches an EndThread unless one is already running. That thread polls until 250 ms
 * pass with no newer request, then sets isStopRecording and runs MyRunnable. MyRunnable runs on
 * the activity's UI thread when both a listener and an activity were given, otherwise on the
 * thread itself. It stops the recorder, keeps or deletes the file, and clears the recording flags.
 */
package com.daldatec.music.common.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyRecorder {
	/**
	 * Non-null from a successful start until MyRunnable releases it; EndThread's loop and
	 * getAmplitude both test it for null.
	 */
	public volatile MediaRecorder recorder = null;
	File file = null;
	private volatile boolean isRecording = false;
	/**
	 * Set by EndThread once the end is settled; it blocks start and realyEnd until MyRunnable
	 * clears it.
	 */
	private volatile boolean isStopRecording = false;
	/**
	 * Millisecond time of the latest end request, with zero meaning none is pending.
	 */
	volatile long readyEndTime;
	volatile long startTime;
	String fileName;

	MediaPlayer player = new MediaPlayer();
	MediaPlayer playerTime = new MediaPlayer();
	volatile boolean isEndThreadRunning;

	private static MyRecorder INSTANCE;

	public static MyRecorder getInstance() {
		if (INSTANCE != null)
			return INSTANCE;
		if (INSTANCE == null)
			INSTANCE = new MyRecorder();
		return INSTANCE;
	}

	/**
	 * Strips the redundant header block from a recorded file when the bytes
	 * just before offset 276 match the tag, keeping only the first 7 bytes.
	 */
	private static void deleteRedundancy(String fileName) {
		byte[] tag = { 0x7c, 0x7c, 0x7c, 0x7c, 0x7c, 0x3c };// tag
		final int headLength = 276;
		File file = new File(fileName);
		// Files no longer than the 276-byte header are left untouched.
		if (!file.exists() || file.length() <= headLength) {
			return;
		}
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			fileInputStream.read(buffer, 0, headLength);
			// The tag is compared against bytes 270 to 275.
			int position = headLength - tag.length;
			for (int i = 0; i < tag.length; i++) {
				if (buffer[position + i] != tag[i]) {
					fileInputStream.close();
					return;
				}
			}

			File newFile = new File(fileName + ".new");
			FileOutputStream fileOutputStream = new FileOutputStream(newFile);

			fileOutputStream.write(buffer, 0, 7);

			int readLen = 0;
			// The stream has already consumed 276 bytes, so the copy resumes at offset 276 and
			// bytes 7 to 275 are dropped.
			while ((readLen = fileInputStream.read(buffer, 0, buffer.length)) > 0) {
				fileOutputStream.write(buffer, 0, readLen);
			}

			fileInputStream.close();
			fileOutputStream.close();

			// The original is deleted and the copy renamed into its place.
			file.delete();
			newFile.renameTo(file);

		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	public void start(String filePath) {
		File f = new File(filePath);
		if (!f.exists())
			f.mkdirs();

		if (isStopRecording)
			return;

		// This reset comes before the isRecording check, so calling start while recording cancels
		// a pending end and EndThread keeps waiting.
		readyEndTime = 0;

		if (isRecording)
			return;
		isRecording = true;

		// Playback is cut off before recording, and its listener is notified with null.
		if (player.isPlaying()) {
			player.stop();
			player.reset();
			if (playOnCompletion != null)
				playOnCompletion.onCompletion(null);
		}

		SimpleDateFormat df = new SimpleDateFormat(
				"dd_HHmmssSSS");
		String createFileName = df.format(new Date());

		// filePath is joined directly to the name, so it needs a trailing separator; "/x/rec/" on
		// day 05 at 14:03:07.123 gives "/x/rec/05_140307123.amr".
		fileName = filePath + createFileName + ".amr";
		file = new File(fileName);
		recorder = new MediaRecorder();
		try {

			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
		} catch (Exception e) {
			// Clearing the recorder and the flag lets a later start retry.
			recorder.release();
			recorder = null;
			isRecording = false;
			e.printStackTrace();
			return;
		}

		recorder.start();
		startTime = new Date().getTime();

	}

	public void realyEnd(final OnCompleteListener<String> onCompleteListener,
			Activity activity) {

		if (recorder == null || !isRecording)
			return;

		if (isStopRecording)
			return;

		// Each call pushes the end time later, so repeated calls keep the recording going.
		readyEndTime = new Date().getTime();
		if (!isEndThreadRunning) {
			isEndThreadRunning = true;
			EndThread th = new EndThread(onCompleteListener, activity);
			th.setPriority(Thread.MIN_PRIORITY);
			th.start();
		}

	}

	class EndThread extends Thread {
		OnCompleteListener<String> onCompleteListener;

		Activity activity;

		class MyRunnable implements Runnable {

			@Override
			public void run() {
				end();
				boolean isOK = false;
				// A start at 1000 and an end request at 1400 give 400, which fails this test, so
				// the file is deleted.
				if ((readyEndTime - startTime) > 500)
					isOK = true;

				if (readyEndTime == 0 || startTime == 0) {
					String.format("readyEndTime=%d; startTime=%d",
							readyEndTime, startTime);
				}

				if (isOK) {

					if (onCompleteListener != null) {
						// The header is stripped only when a listener will receive the file.
						deleteRedundancy(fileName);
						onCompleteListener.onComplete(fileName, null);
					}

				} else {
					if (file.exists())
						file.delete();
				}

				recorder.release();
				recorder = null;
				file = null;
				startTime = 0;

				isEndThreadRunning = false;
				isRecording = false;
				isStopRecording = false;

			}
		}

		/**
		 * Waits until recording has been asked to end and then finishes it.
		 */
		public EndThread(OnCompleteListener<String> onCompleteListener,
				Activity activity) {
			this.onCompleteListener = onCompleteListener;
			this.activity = activity;
		}

		public void run() {
			// The loop also exits if recorder becomes null.
			while (recorder != null) {
				try {
					Thread.sleep(250L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (readyEndTime == 0)
					continue;

				long curTime = new Date().getTime();
				long disTime = curTime - readyEndTime;

				// With a request at 10000, a poll at 10200 waits, and a poll at 10450 stops.
				if (disTime <= 250)
					continue;

				isStopRecording = true;
				break;

			}

			MyRunnable r = new MyRunnable();
			if (onCompleteListener == null || activity == null) {
				r.run();
				return;
			}

			activity.runOnUiThread(r);
		}

	}

	private String end() {
		recorder.stop();
		return fileName;
	}

	public void stopPlay() {
		// The last listener is notified even when nothing is playing.
		if (playOnCompletion != null)
			playOnCompletion.onCompletion(null);
		if (player.isPlaying()) {
			player.stop();
		}
	}

	public MediaPlayer.OnCompletionListener playOnCompletion;

	public void play(String path, MediaPlayer.OnCompletionListener listener) {

		// While recording, playback is refused and the caller's listener fires at once with null.
		if (isRecording) {
			playOnCompletion = null;
			listener.onCompletion(null);
			return;
		}

		File file = new File(path);
		if (player.isPlaying()) {
			if (playOnCompletion != null)
				playOnCompletion.onCompletion(null);
			player.stop();
		}
		if (file.exists()) {
			player.reset();
			try {
				player.setDataSource(file.getAbsolutePath());
				player.prepare();
				player.start();
				player.setOnCompletionListener(listener);
				// The listener is kept so that play, stopPlay or start can notify it when they cut
				// playback off.
				playOnCompletion = listener;
			} catch (Exception e) {
				listener.onCompletion(null);
				e.printStackTrace();
			}
		}

	}

	public int getDuration(String path) {
		File file = new File(path);
		synchronized (playerTime) {
			int total = 0;
			try {
				playerTime.reset();
				playerTime.setDataSource(file.getAbsolutePath());
				playerTime.prepare();
				total = playerTime.getDuration();
				playerTime.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Failure or an empty file yields 1 rather than 0.
			return total == 0 ? 1 : total;
		}
	}

	public void close() {
		playOnCompletion = null;
		player.release();
		// A released player cannot be reused, so a fresh one replaces it.
		player = new MediaPlayer();
	}

	public interface OnCompleteListener<T> {
		void onComplete(T t, Exception ex);
	}

	public double getAmplitude() {
		// Returns 0 whenever no recorder exists.
		return recorder != null ? recorder.getMaxAmplitude() : 0;
	}

}
