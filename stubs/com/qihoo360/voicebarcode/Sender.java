// Stand-in for Qihoo's voice barcode Sender: createWav writes the content as a sound (16-bit mono
// PCM WAV, one tone per 4 bits: 1000 Hz + 100 Hz * value, 40 ms each) and hands the content to the
// speaker stand-in through standin.SetupChannel, as a speaker would hear it.
package com.qihoo360.voicebarcode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import standin.SetupChannel;

public class Sender {

	private static final int ERROR_NONE = 0;
	private static final int ERROR_IO = 1;
	private static final int RATE = 8000;
	private static final int SYMBOL_SAMPLES = RATE * 40 / 1000;

	private static int sErrorCode = ERROR_NONE;

	public static boolean createWav(String content, String path) {
		try {
			byte[] data = content.getBytes("UTF-8");
			int dataSize = data.length * 2 * SYMBOL_SAMPLES * 2;
			ByteBuffer wav = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
			wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataSize).put("WAVEfmt ".getBytes("US-ASCII"));
			wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2);
			wav.putShort((short) 2).putShort((short) 16).put("data".getBytes("US-ASCII")).putInt(dataSize);
			for (byte b : data) {
				putTone(wav, (b >> 4) & 0x0f);
				putTone(wav, b & 0x0f);
			}
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(wav.array());
			} finally {
				out.close();
			}
		} catch (IOException e) {
			sErrorCode = ERROR_IO;
			return false;
		}
		sErrorCode = ERROR_NONE;
		SetupChannel.voice(content);
		return true;
	}

	public static int getErrorCode() {
		return sErrorCode;
	}

	private static void putTone(ByteBuffer wav, int value) {
		double step = 2 * Math.PI * (1000 + 100 * value) / RATE;
		for (int i = 0; i < SYMBOL_SAMPLES; i++) {
			wav.putShort((short) (Math.sin(step * i) * 12000));
		}
	}
}
