package com.daldatec.music.player;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The phone's microphone and encoder for MediaRecorder, which Robolectric's shadow lacks: a
 * recording writes its output file when it stops, as long as it ran (by the phone's clock). The
 * file is a 3GPP/MPEG-4 file whose movie header carries that length, with 128 kbit/s of (silent)
 * AAC data; the microphone hears a speaking voice's level.
 */
@Implements(MediaRecorder.class)
public class PhoneMicrophone extends ShadowMediaRecorder {

	private long startedAt;

	@Implementation
	@Override
	protected void start() {
		super.start();
		startedAt = SystemClock.uptimeMillis();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		long ms = SystemClock.uptimeMillis() - startedAt;
		try {
			FileOutputStream out = new FileOutputStream(getOutputPath());
			try {
				out.write(mp4(ms));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected int getMaxAmplitude() {
		return 5000;
	}

	/** ftyp, moov/mvhd (time scale 1000, the length) and mdat boxes. */
	static byte[] mp4(long ms) throws IOException {
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(file);
		out.writeInt(20);
		out.writeBytes("ftyp3gp4");
		out.writeInt(0);
		out.writeBytes("3gp4");
		out.writeInt(8 + 8 + 100);
		out.writeBytes("moov");
		out.writeInt(8 + 100);
		out.writeBytes("mvhd");
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(1000);
		out.writeInt((int) ms);
		out.write(new byte[100 - 20]);
		int data = (int) (ms * 16);
		out.writeInt(8 + data);
		out.writeBytes("mdat");
		out.write(new byte[data]);
		return file.toByteArray();
	}
}
