/*
 * Carries metadata for one local audio file and passes it between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel handle the same eleven fields in the same
 * order. Adding, removing or reordering a field must change both together, or every later value is
 * read into the wrong field.
 */
package com.daldatec.music.player.model.local;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMediaDetail implements Parcelable {
	/**
	 * 音乐 id
	 */
	public String id = null;
	/**
	 * 音乐标题
	 */
	public String title = null;
	/**
	 * 歌曲标题 拼音
	 */

	public String titlekey = null;
	/**
	 * 歌手名
	 */
	public String artist = null;

	public long artistid = 0;
	/**
	 * 专辑名
	 */
	public String album = null;

	/**
	 * Defaults to -1, while artistid defaults to 0, so the two "unknown" markers differ.
	 */
	public long albumid = -1;
	/**
	 * 歌曲路径
	 */
	public String filePath = null;

	public String mimeType = null;
	/**
	 * 歌曲大小
	 */
	public long filesize = 0;

	public long duration = 0;

	/*
	 * (非 Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	/*
	 * (非 Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format; it must match createFromParcel exactly.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(titlekey);
		dest.writeString(artist);
		dest.writeLong(artistid);
		dest.writeString(album);
		dest.writeLong(albumid);
		dest.writeString(filePath);
		dest.writeString(mimeType);
		dest.writeLong(filesize);
		dest.writeLong(duration);
	}

	/**
	 * Android looks up this field by the exact name CREATOR when unparcelling.
	 */
	public static final Parcelable.Creator<LocalMediaDetail> CREATOR = new Creator<LocalMediaDetail>() {

		@Override
		public LocalMediaDetail createFromParcel(Parcel source) {
			LocalMediaDetail info = new LocalMediaDetail();
			info.id = source.readString();
			info.title = source.readString();
			info.titlekey = source.readString();
			info.artist = source.readString();

			info.artistid = source.readLong();
			info.album = source.readString();

			info.albumid = source.readLong();

			info.filePath = source.readString();
			info.mimeType = source.readString();

			info.filesize = source.readLong();

			info.duration = source.readLong();

			return info;
		}

		@Override
		public LocalMediaDetail[] newArray(int size) {
			// Returns an array of the requested length whose slots are all null.
			return new LocalMediaDetail[size];
		}
	};

}
