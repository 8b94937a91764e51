package com.daldatec.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's media, which Robolectric lacks. Its storage card, mounted. Its media store, a
 * provider under the "media" authority: the audio rows of the files on the phone as the system
 * scanner would hold them (content://media/.../audio/media[/id], with "_data=?" selections), and
 * the pictures its gallery offers (content://media/external/images/media/id); it holds no album
 * art. Its media framework, which reads the head of the file or stream a player is given (WAV from
 * the server stand-in or the phone's storage, AMR, 3GPP recordings) to learn its length; a source
 * it can't read or fetch fails as on a phone.
 */
public class PhoneMedia extends ContentProvider {

	static final String[] AUDIO = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID,
			MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID};

	private static final List<Object[]> SONGS = new CopyOnWriteArrayList<Object[]>();
	private static final Map<String, String> PICTURES = new ConcurrentHashMap<String, String>();
	private static final List<ShadowMediaPlayer> PLAYERS = new CopyOnWriteArrayList<ShadowMediaPlayer>();
	/** Every source given to a media player of the app, in order. */
	public static final List<String> OPENED = new CopyOnWriteArrayList<String>();
	private static final Set<String> UNREACHABLE = new CopyOnWriteArraySet<String>();

	/** A new phone's media: storage mounted, the store empty, the media framework answering the app's players. */
	static void newPhone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SONGS.clear();
		PICTURES.clear();
		Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
		PLAYERS.clear();
		OPENED.clear();
		UNREACHABLE.clear();
		ShadowMediaPlayer.setMediaInfoProvider(PhoneMedia::mediaInfo);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(shadow));
	}

	/**
	 * Puts an audio file on the phone and its row in the store, as the scanner does: a PCM WAV
	 * (16 bit, mono, of this sample rate, a tone) of the given length, or, for a name ending in .amr,
	 * an AMR-NB voice note. Returns the file.
	 */
	public static File addAudio(long id, String title, String artist, long artistId, String album, long albumId, File file,
			int rate, int seconds) throws IOException {
		file.getParentFile().mkdirs();
		boolean amr = file.getName().endsWith(".amr");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			if (amr) {
				out.writeBytes("#!AMR\n");
				for (int i = 0; i < seconds * 50; i++) {
					out.writeByte(7 << 3 | 4);
					out.write(new byte[31]);
				}
			} else {
				int samples = rate * seconds;
				out.writeBytes("RIFF");
				out.writeInt(Integer.reverseBytes(36 + samples * 2));
				out.writeBytes("WAVEfmt ");
				out.writeInt(Integer.reverseBytes(16));
				out.writeShort(Short.reverseBytes((short) 1));
				out.writeShort(Short.reverseBytes((short) 1));
				out.writeInt(Integer.reverseBytes(rate));
				out.writeInt(Integer.reverseBytes(rate * 2));
				out.writeShort(Short.reverseBytes((short) 2));
				out.writeShort(Short.reverseBytes((short) 16));
				out.writeBytes("data");
				out.writeInt(Integer.reverseBytes(samples * 2));
				byte[] tone = new byte[samples * 2];
				for (int i = 0; i < samples; i++) {
					short v = (short) (Math.sin(2 * Math.PI * (200 + id % 10 * 40) * i / rate) * 6000);
					tone[2 * i] = (byte) v;
					tone[2 * i + 1] = (byte) (v >> 8);
				}
				out.write(tone);
			}
		}
		SONGS.add(new Object[] {id, title, file.getAbsolutePath(), artist, artistId, amr ? "audio/amr" : "audio/x-wav",
				file.length(), seconds * 1000L, album, albumId});
		return file;
	}

	/** A picture the gallery offers as content://media/external/images/media/<id>, kept at this path. */
	public static void addPicture(long id, String path) {
		PICTURES.put(String.valueOf(id), path);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 4 && path.get(1).equals("images") && path.get(2).equals("media")) {
			MatrixCursor cursor = new MatrixCursor(projection);
			String picture = PICTURES.get(path.get(3));
			if (picture != null) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? picture
							: MediaStore.Images.Media._ID.equals(projection[i]) ? Long.valueOf(path.get(3)) : null;
				}
				cursor.addRow(values);
			}
			return cursor;
		}
		if (path.size() < 3 || !path.get(1).equals("audio") || !path.get(2).equals("media")) {
			return null;
		}
		String[] columns = projection == null ? AUDIO : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		List<Object[]> rows = new ArrayList<Object[]>(SONGS);
		Collections.sort(rows, (a, b) -> Long.compare((Long) a[0], (Long) b[0]));
		for (Object[] row : rows) {
			if (path.size() > 3 && !path.get(3).equals(String.valueOf(row[0]))) {
				continue;
			}
			if (selection != null && selection.replace(" ", "").equals(MediaStore.Audio.Media.DATA + "=?")
					&& !row[2].equals(selectionArgs[0])) {
				continue;
			}
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				for (int c = 0; c < AUDIO.length; c++) {
					if (AUDIO[c].equals(columns[i])) {
						values[i] = row[c];
					}
				}
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		throw new FileNotFoundException("no album art: " + uri);
	}

	@Override
	public String getType(Uri uri) {
		return uri.getPathSegments().contains("images") ? "image/jpeg" : null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	// ------------------------------------------------------------------ the media framework

	/** The source that a media player of the app is sounding, or null when none sounds. */
	public static String sounding() {
		for (ShadowMediaPlayer p : PLAYERS) {
			if (p.isReallyPlaying()) {
				return ReflectionHelpers.getField(p.getDataSource(), "dataSource");
			}
		}
		return null;
	}

	/** The source given last to a media player of the app. */
	public static String lastOpened() {
		return OPENED.get(OPENED.size() - 1);
	}

	/** From now on the phone can't fetch this stream (as when the network path to it fails). */
	public static void unreachable(String url) {
		UNREACHABLE.add(url);
	}

	/** From now on every source the app's players are given lasts this long, unread. */
	public static void everySourceLasts(int ms) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 100));
	}

	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		String path = ReflectionHelpers.getField(source, "dataSource");
		OPENED.add(path);
		if (UNREACHABLE.contains(path)) {
			failPreparing(source);
			return new ShadowMediaPlayer.MediaInfo(0, -1);
		}
		try {
			long[] total = new long[1];
			byte[] head = head(path, total);
			long ms = durationMs(head, total[0]);
			return ms <= 0 ? null : new ShadowMediaPlayer.MediaInfo((int) ms, 200);
		} catch (IOException e) {
			// no such file or stream: setDataSource fails, as MediaPlayer's does on a phone
			return null;
		}
	}

	/** A stream that can't be fetched fails while it is prepared, as MEDIA_ERROR_IO. */
	private static void failPreparing(final DataSource source) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				for (ShadowMediaPlayer p : PLAYERS) {
					if (source.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.PREPARING) {
						p.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
						return;
					}
				}
				new Handler(Looper.getMainLooper()).postDelayed(this, 100);
			}
		}, 300);
	}

	/** The first bytes of a file or of an HTTP resource (asked for with a range, as players do). */
	private static byte[] head(String path, long[] length) throws IOException {
		InputStream in;
		if (path.startsWith("http://") || path.startsWith("https://")) {
			HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
			c.setRequestProperty("Range", "bytes=0-4095");
			if (c.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			String range = c.getHeaderField("Content-Range");
			length[0] = range == null ? c.getContentLengthLong() : Long.parseLong(range.substring(range.indexOf('/') + 1));
			in = c.getInputStream();
		} else {
			File f = new File(path.startsWith("file://") ? path.substring(7) : path);
			length[0] = f.length();
			in = new FileInputStream(f);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; out.size() < 4096 && (n = in.read(buf, 0, 4096 - out.size())) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Length in ms of a PCM WAV (from its fmt and data chunks), an AMR-NB file (20 ms frames) or a
	 * 3GPP/MPEG-4 file (from its movie header); 0 when the head is none of these.
	 */
	static long durationMs(byte[] b, long total) throws IOException {
		if (b.length >= 8 && new String(b, 4, 4, "US-ASCII").equals("ftyp")) {
			for (int at = 0; at + 8 <= b.length;) {
				long size = be(b, at);
				String type = new String(b, at + 4, 4, "US-ASCII");
				if (type.equals("moov")) {
					at += 8;
				} else if (type.equals("mvhd") && at + 28 <= b.length) {
					long scale = be(b, at + 20);
					return scale == 0 ? 0 : be(b, at + 24) * 1000 / scale;
				} else if (size < 8) {
					return 0;
				} else {
					at += size;
				}
			}
			return 0;
		}
		if (b.length >= 12 && new String(b, 0, 4, "US-ASCII").equals("RIFF") && new String(b, 8, 4, "US-ASCII").equals("WAVE")) {
			long byteRate = 0;
			for (int at = 12; at + 8 <= b.length;) {
				String id = new String(b, at, 4, "US-ASCII");
				long size = le(b, at + 4);
				if (id.equals("fmt ")) {
					byteRate = le(b, at + 16);
				} else if (id.equals("data")) {
					return byteRate == 0 ? 0 : size * 1000 / byteRate;
				}
				at += 8 + size;
			}
			return 0;
		}
		if (b.length >= 6 && new String(b, 0, 6, "US-ASCII").equals("#!AMR\n")) {
			// frame sizes (with their header byte) of the eight AMR-NB modes
			int[] sizes = {13, 14, 16, 18, 20, 21, 27, 32};
			int mode = b.length > 6 ? b[6] >> 3 & 0x0F : 8;
			return mode < 8 ? (total - 6) / sizes[mode] * 20 : 0;
		}
		return 0;
	}

	private static long be(byte[] b, int at) {
		return (b[at] & 0xFFL) << 24 | (b[at + 1] & 0xFFL) << 16 | (b[at + 2] & 0xFFL) << 8 | (b[at + 3] & 0xFFL);
	}

	private static long le(byte[] b, int at) {
		return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
	}
}
