// Stand-in server media (see MusicServer): generates the sine-tone WAV files that play URLs point
// at, firmware images, and small PNG pictures (cover, avatar and verify-code images) without any image library.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

	private static final int RATE = 8000;

	/** 3x5 pixel digits 0-9, one bit per pixel, rows top to bottom. */
	private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

	/** Length of every firmware image. */
	static final int FIRMWARE_SIZE = 64 * 1024;

	private Media() {
	}

	/** A firmware image: FIRMWARE_SIZE bytes derived from the version name. */
	static byte[] firmware(String version) {
		byte[] image = new byte[FIRMWARE_SIZE];
		new java.util.Random(version.hashCode()).nextBytes(image);
		return image;
	}

	/** A mono 16-bit PCM WAV of the given length holding a sine tone picked from the seed. */
	static byte[] wav(long seed, int seconds) {
		int samples = RATE * Math.max(1, seconds);
		double freq = 220 + (seed % 24) * 20;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(44 + samples * 2);
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBytes("RIFF");
			out.writeInt(Integer.reverseBytes(36 + samples * 2));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(RATE));
			out.writeInt(Integer.reverseBytes(RATE * 2));
			out.writeShort(Short.reverseBytes((short) 2));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(samples * 2));
			for (int i = 0; i < samples; i++) {
				out.writeShort(Short.reverseBytes((short) (Math.sin(2 * Math.PI * freq * i / RATE) * 8000)));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/** A 96x96 PNG coloured from the name, or, with a code, the code's digits drawn on white. */
	static byte[] png(String name, String code) {
		int w = code == null ? 96 : 16 * code.length() + 8, h = code == null ? 96 : 28;
		int color = code == null ? (name.hashCode() & 0x7F7F7F) | 0x404040 : 0xFFFFFF;
		int[] px = new int[w * h];
		java.util.Arrays.fill(px, color);
		for (int c = 0; code != null && c < code.length(); c++) {
			int d = Character.isDigit(code.charAt(c)) ? DIGITS[code.charAt(c) - '0'] : 0x7FFF;
			for (int bit = 0; bit < 15; bit++) {
				if ((d >> (14 - bit) & 1) == 0) {
					continue;
				}
				for (int y = 0; y < 4; y++) {
					for (int x = 0; x < 4; x++) {
						px[(4 + bit / 3 * 4 + y) * w + 6 + c * 16 + bit % 3 * 4 + x] = 0x202020;
					}
				}
			}
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int p = px[y * w + x];
				raw.write(p >> 16 & 0xFF);
				raw.write(p >> 8 & 0xFF);
				raw.write(p & 0xFF);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] {8, 2, 0, 0, 0});
			chunk(png, "IHDR", ihdr.toByteArray());
			chunk(png, "IDAT", z.toByteArray());
			chunk(png, "IEND", new byte[0]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		out.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}

	static String typeOf(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".amr") ? "audio/amr" : n.endsWith(".wav") ? "audio/wav"
				: n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
	}
}
