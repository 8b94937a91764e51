package com.daldatec.music.player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's media store, which Robolectric lacks: the audio rows of the files on the phone's
 * storage (content://media/external/audio/media[/id], with "_data=?" selections), as the system
 * scanner would hold them. It holds no album art.
 */
public class MediaStoreProvider extends ContentProvider {

	static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID,
			MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID};

	private static final List<Object[]> ROWS = Collections.synchronizedList(new ArrayList<Object[]>());

	/** Registers the store under its authority, empty. */
	static void register() {
		ROWS.clear();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * Puts an audio file on the phone and its row in the store, as the scanner does: a PCM WAV
	 * (8 kHz, 16 bit, mono) of the given length, or, for a name ending in .amr, an AMR-NB voice
	 * note. Returns the file.
	 */
	static File add(long id, String title, String artist, long artistId, String album, long albumId, File file,
			int seconds) throws IOException {
		file.getParentFile().mkdirs();
		boolean amr = file.getName().endsWith(".amr");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			if (amr) {
				out.writeBytes("#!AMR\n");
				for (int i = 0; i < seconds * 50; i++) {
					out.writeByte(7 << 3 | 4);
					out.write(new byte[31]);
				}
			} else {
				int samples = 8000 * seconds;
				out.writeBytes("RIFF");
				out.writeInt(Integer.reverseBytes(36 + samples * 2));
				out.writeBytes("WAVEfmt ");
				out.writeInt(Integer.reverseBytes(16));
				out.writeShort(Short.reverseBytes((short) 1));
				out.writeShort(Short.reverseBytes((short) 1));
				out.writeInt(Integer.reverseBytes(8000));
				out.writeInt(Integer.reverseBytes(16000));
				out.writeShort(Short.reverseBytes((short) 2));
				out.writeShort(Short.reverseBytes((short) 16));
				out.writeBytes("data");
				out.writeInt(Integer.reverseBytes(samples * 2));
				byte[] tone = new byte[samples * 2];
				for (int i = 0; i < samples; i++) {
					short v = (short) (Math.sin(2 * Math.PI * (200 + id % 10 * 40) * i / 8000) * 6000);
					tone[2 * i] = (byte) v;
					tone[2 * i + 1] = (byte) (v >> 8);
				}
				out.write(tone);
			}
		} finally {
			out.close();
		}
		ROWS.add(new Object[] {id, title, file.getAbsolutePath(), artist, artistId, amr ? "audio/amr" : "audio/x-wav",
				file.length(), seconds * 1000L, album, albumId});
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() < 3 || !path.get(1).equals("audio") || !path.get(2).equals("media")) {
			return null;
		}
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		List<Object[]> rows = new ArrayList<Object[]>(ROWS);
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
				for (int c = 0; c < COLUMNS.length; c++) {
					if (COLUMNS[c].equals(columns[i])) {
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
		return null;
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
}
