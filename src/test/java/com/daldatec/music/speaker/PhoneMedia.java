package com.daldatec.music.speaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's MediaStore audio table as a phone holds it (Robolectric has no media provider):
 * rows for audio files written to disk, served under the "media" authority.
 */
public class PhoneMedia extends ContentProvider {
	private static final List<Object[]> ROWS = new ArrayList<Object[]>();

	/** Registers the provider, with no rows yet. */
	static void register() {
		ROWS.clear();
		Robolectric.setupContentProvider(PhoneMedia.class, "media");
	}

	/**
	 * Writes a silent 16-bit mono 44.1 kHz WAV of the given seconds into dir and adds its row (the
	 * app lists files over 1 MB, so 13 s or more); returns the file.
	 */
	static File addWav(File dir, long id, String title, String artist, int seconds) throws IOException {
		File file = new File(dir, title.replace(' ', '_') + ".wav");
		int rate = 44100, bytes = rate * 2 * seconds;
		dir.mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeBytes("RIFF");
			out.writeInt(Integer.reverseBytes(36 + bytes));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(rate));
			out.writeInt(Integer.reverseBytes(rate * 2));
			out.writeShort(Short.reverseBytes((short) 2));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(bytes));
			out.write(new byte[bytes]);
		}
		ROWS.add(new Object[] { id, title, file.getAbsolutePath(), artist, 1L, "audio/x-wav", file.length(),
				seconds * 1000L, "Home Recordings", 1L });
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String[] all = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ALBUM_ID };
		String[] columns = projection == null ? all : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : ROWS) {
			Object[] out = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				for (int j = 0; j < all.length; j++)
					if (all[j].equals(columns[i]))
						out[i] = row[j];
			cursor.addRow(out);
		}
		return cursor;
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
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
