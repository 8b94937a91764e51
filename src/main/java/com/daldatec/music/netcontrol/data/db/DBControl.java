/*
 * Serves as a process-wide single entry point to the app's DBAdapter, and also reads on-device
 * audio straight from the Android MediaStore. Many methods pass their arguments to the adapter
 * unchanged, so their results and side effects are the adapter's. A few adapt a result: one turns
 * a numeric result into a boolean, and one writes a single count to several list rows. The
 * MediaStore helpers share one column projection and read each row by column name into
 * LocalMediaDetail or Music objects. Callers obtain the object through getInstance, whose
 * constructor opens the adapter once.
 */
package com.daldatec.music.netcontrol.data.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Count;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.RemindMessage;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.netcontrol.model.UserCount;
import com.daldatec.music.player.model.local.LocalMediaDetail;

import java.util.ArrayList;
import java.util.List;

public class DBControl {

	/**
	 * Holds the single instance; it is created on the first getInstance call and is never cleared
	 * in this class.
	 */
	private static DBControl CONTROLHANDEL = null;
	/**
	 * Context from the first getInstance call, kept for MediaStore queries; contexts passed to
	 * later calls are ignored.
	 */
	private Context mContext = null;
	/**
	 * Opened once in the constructor and shared by every forwarding method; nothing in this class
	 * closes it.
	 */
	private DBAdapter mDb = null;

	private DBControl(Context context) {
		mContext = context;
		mDb = new DBAdapter(context);
		mDb.open();
	}

	/**
	 * Synchronized so that two threads racing on first use cannot each build an instance and each
	 * open an adapter.
	 */
	public synchronized static DBControl getInstance(Context context) {
		if (CONTROLHANDEL == null) {
			CONTROLHANDEL = new DBControl(context);
		}
		return CONTROLHANDEL;
	}

	public long insertOrUpdateUserMusicListNotItem(long userid, Channel channel) {
		return mDb.insertOrUpdateUserMusicListNotItem(userid, channel);
	}

	public long insertOrUpdateUserMusicList(long userid, Channel channel) {
		return mDb.insertOrUpdateUserMusicList(userid, channel);
	}

	public boolean deleteThenInsertNewMusics(long listrowid, List<Music> musics) {
		return mDb.deleteThenInsertNewMusics(listrowid, musics);
	}

	public boolean deleteUserMusicList(long userid, Channel channel) {
		return mDb.deleteMusicList(userid, channel);
	}

	/**
	 * Overload without a channel goes to the adapter's per-user delete instead of the per-channel
	 * one.
	 */
	public boolean deleteUserMusicList(long userid) {
		return mDb.deleteMusicListsByUser(userid);
	}

	public boolean clearUserSound(long userid) {
		return mDb.clearUserSound(userid);
	}

	public boolean clearUserAlbum(long userid) {
		return mDb.clearUserAlbum(userid);
	}

	public boolean clearUserBroadcast(long userid) {
		return mDb.clearUserBroadcast(userid);
	}

	/**
	 * Forwards to the adapter method spelled batchUpateMusicFilePath; search for that spelling
	 * when tracing it.
	 */
	public boolean batchUpdateFileSizeAndPath(Music music) {
		return mDb.batchUpateMusicFilePath(music);
	}

	public List<Channel> getUserMusicLists(long userid) {
		return mDb.getUserMusicLists(userid);
	}

	public List<Music> getChannelItems(Channel channel) {
		return mDb.getChannelItems(channel);
	}

	public Channel getUserRedHeartMusicList(long userid) {
		return mDb.getUserRedheartMusicList(userid);
	}

	public Channel getUserRedHeartSoundList(long userid) {
		return mDb.getUserRedheartSoundList(userid);
	}

	public List<Channel> getUserCommonMusicList(long userid) {
		return mDb.getUserCommonMusicLists(userid);
	}

	public void deleteLocalMusicList() {
		mDb.clearLocalMusicList();
	}

	public void insertLocalMusicList(List<Music> musics) {
		mDb.insertLocalMusicList(musics);
	}

	public Channel getDownloadMusicList() {
		return mDb.getDownLoadMusicList();
	}

	public Channel getLocalMusicList() {
		return mDb.getLocalMusicList();
	}

	public User getUserById(long userid) {
		return mDb.getUserByUserId(userid);
	}

	public boolean delUserInfo(User user) {
		return mDb.deleteUser(user);
	}
	
	public void insertOrUpdateUser(User user){
		mDb.insertOrUpdateUser(user);
	}

	/**
	 * Any adapter result of 0 or more counts as success and a negative one as failure.
	 */
	public boolean insertOrUpdateUserCount(long userid, UserCount count) {

		return mDb.insertOrUpdateUserCount(userid, count) >= 0;
	}

	/**
	 * Writes the same count to every row id the adapter returns for the channel. Returns false
	 * only when that list is null; an empty list returns true although nothing is written.
	 */
	public boolean insertOrUpdateListCount(Channel channel, Count count) {

		List<Long> rowidlist = mDb.getMusicListRowId(channel);

		if (rowidlist != null) {
			for (long rowid : rowidlist) {
				// The result of each write is discarded, so a failed row still leaves the method
				// returning true.
				mDb.insertOrUpdateListCount(rowid, count);
			}
			return true;
		}
		return false;
	}

	public boolean deleteMusic(Channel channel, Music music) {
		return mDb.deleteMusic(channel, music);
	}

	public boolean deleteMusics(Channel channel, List<Music> music) {
		return mDb.deleteMusics(channel, music);
	}

	public boolean addMusic(Channel channel, Music music) {
		return mDb.insertMusic(channel, music);
	}

	public List<DaldatecDevice> getUserBindDeviceNoKeys(long userid) {
		return mDb.getUserBindDeviceNoKeys(userid);
	}

	public List<DaldatecDevice> getUserBindDevice(long userid) {
		return mDb.getUserBindDevice(userid);
	}

	public DaldatecDevice getDaldatecDeviceByMac(String mac) {
		return mDb.getDaldatecDevice(mac);
	}

	public DeviceKeyMap getDaldatecDeviceKeyMap(String mac, int keyindex) {
		return mDb.getDeviceKeyMap(mac, keyindex);
	}

	public boolean debindDaldatecDeviceNoKey(DaldatecDevice device) {
		return mDb.debindUserDeviceNoKey(device);
	}

	public long insertOrUpdateDaldatecDeviceNoKey(DaldatecDevice device) {
		return mDb.insertOrUpdateDeviceNoKey(device);
	}
	
	public long insertNotUpdateDaldatecDeviceNoKey(DaldatecDevice device){
		return mDb.insertNotUpdateDeviceNoKey(device);
	}

	public long insertOrUpdateDaldatecDevice(DaldatecDevice device) {
		return mDb.insertOrUpdateDevice(device);
	}
	
	public long  insertNotUpdateDaldatecDevice(DaldatecDevice device){
		return mDb.insertNotUpdateDevice(device);
	}

	public long insertOrUpdateDeviceKeyMap(String mac, DeviceKeyMap map) {

		return mDb.insertOrUpdateKeyMap(mac, map);
	}

	public long insertOrUpdateDeviceKeyMapTag(String mac, int index,
			String tagName) {
		return mDb.insertOrUpdateKeyMapTag(mac, index, tagName);
	}

	public boolean deleteDaldatecDevices(long userid) {
		return mDb.deleteDaldatecDeviceByUser(userid);
	}

	public boolean deleteDaldatecDevice(DaldatecDevice device) {
		return mDb.deleteDevice(device);
	}

	public boolean deleteDeivceKeyMap(String mac, DeviceKeyMap map) {
		return mDb.deleteDeviceKeyMap(mac, map);
	}

	public boolean deleteKeyMapMusicList(String mac, int keyindex, Channel channel) {
		return mDb.deleteKeyMusicList(mac, keyindex, channel);
	}

	public boolean deleteDeivceAllKeyMap(String mac) {
		return mDb.deleteDeviceAllKeyMap(mac);
	}
	
	public boolean addMusicToDeviceHistory(String mac,Music music){
		return mDb.insertMusicToDeviceHistory(mac, music);
	}
	public boolean addMusicListToDeviceHistory(String mac,List<Music> musics){
		return mDb.insertMusicListToDeviceHistory(mac, musics);
	}
	public boolean removeMusicFromDeviceHistory(String mac,Music music){
		return mDb.removeMusicFromDeviceHistory(mac, music);
	}
	public boolean removeMusicListFromDeviceHistory(String mac,List<Music> musics){
		return mDb.removeMusicListFromDeviceHistory(mac, musics);
	}
	public Channel getDeviceHistoryMusicList(String mac){
		return mDb.getDeviceHistoryList(mac);
	}
	
	public int getDeviceHistoryMusicListCount(String mac){
		return mDb.getDeviceHistoryListCount(mac);
	}
	
	public boolean clearMusicsFromDeviceHistory(String mac){
		return mDb.clearMusicsFromDeviceHistory(mac);
	}
	
	/**
	 * Passes 0 as the message id; use the two-argument overload to pass a specific id.
	 */
	public List<RemindMessage> getRemindMessage(String mac){
		return mDb.getRemindMessageListFromMac(mac,0);
	}
	
	public List<RemindMessage> getRemindMessage(String mac,long messageId){
		return mDb.getRemindMessageListFromMac(mac, messageId);
	}
	
	public int getRemindMessageUnreadCount(String mac){
		return mDb.getRemindMessageUnreadCount(mac);
	}
	
	public int getRemindMessageUnreadCount(){
		return mDb.getRemindMessageUnreadCount();
	}
	
	public void updateRemindMessage(long messageid,boolean isread){
		mDb.updateMessage(messageid, isread);
	}
	
	public void deleteRemindMessage(long messageid){
		mDb.deleteMessage(messageid);
	}
	
	public long insertRemindMessage(RemindMessage message){
		return mDb.insertOrUpdateMessageRecord(message);
	}
	
	/**
	 * Count comes from the app database, unlike getLocalMusicCount below, which scans MediaStore
	 * on every call.
	 */
	public int getLocalMusicCounts() {
		return mDb.getLocalMusicCount();
	}
	
	/**
	 * Shared projection for the three MediaStore queries. Columns are read by name, so their order
	 * here does not matter, but any column read below must be listed here or getColumnIndexOrThrow
	 * throws.
	 */
	private static String[] audioColumns = new String[]{
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.ARTIST_ID,
		MediaStore.Audio.Media.MIME_TYPE,
		MediaStore.Audio.Media.SIZE,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.ALBUM,
		MediaStore.Audio.Media.ALBUM_ID
	};
	
	// Counts media store audio files larger than 1 MB with a positive duration
	public int getLocalMusicCount(){
		int count = 0;
		ContentResolver cr = mContext.getContentResolver();
		// Sorted by _ID; the order has no effect on the count.
		Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				audioColumns, null, null, MediaStore.Audio.Media._ID);
		// ContentResolver.query can return null; the count is then 0.
		if (cursor == null) {
			return count;
		}
		if (cursor.moveToFirst()) {
			do {
				// A row that fails to read is logged and skipped instead of ending the scan.
				try {
					long _filesize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
					long _duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
					// The size limit is 1,048,576 bytes and strictly greater, so a file of exactly
					// that size is not counted, nor is one whose duration is 0.
					if (_filesize > 1024 * 1024 && _duration > 0) {
						count++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		return count;
	}
	
	/**
	 * Returns external MediaStore audio with a usable path, ordered by _ID, or an empty list when
	 * the query gives no cursor.
	 */
	public List<LocalMediaDetail> getLocalMediaDetails(){
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				audioColumns, null, null, MediaStore.Audio.Media._ID);

		List<LocalMediaDetail> details = new ArrayList<LocalMediaDetail>();
		if (cursor == null) {
			return details;
		}
		if (cursor.moveToFirst()) {
			do {
				try {
					LocalMediaDetail info = new LocalMediaDetail();

					// _ID uses getColumnIndex rather than the throwing variant, and the number is
					// stored as a string.
					info.id = String.valueOf(cursor.getInt(cursor
							.getColumnIndex(MediaStore.Audio.Media._ID)));
					info.title = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
					// When Functions.converterToSpell returns null or "", the raw title becomes
					// the key instead.
					String titlekey = Functions
							.converterToSpell(info.title);
					if (titlekey != null && !"".equals(titlekey)) {
						info.titlekey = titlekey;
					} else {
						info.titlekey = info.title;
					}
					info.artist = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
					info.artistid = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));

					info.album = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
					info.albumid = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
					info.filePath = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					info.mimeType = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
					info.filesize = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
					info.duration = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
					
					// Rows with an empty path, or a path ending in .m4a, .aac or .amr, are
					// dropped. endsWith is case-sensitive, so a path ending in .M4A is kept.
					if(!TextUtils.isEmpty(info.filePath) 
							&& !info.filePath.endsWith(".m4a") 
							&& !info.filePath.endsWith(".aac")
							&& !info.filePath.endsWith(".amr") 
							){
						
						details.add(info);
						
					}

				} catch (Exception e) {
					// Any read failure drops only that row; the loop continues with the next one.
					e.printStackTrace();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}
	
	/**
	 * Looks up one track by content URI or by file path and builds a Music from the first matching
	 * row, returning null when nothing matches. filepath must not be null, since startsWith is
	 * called on it.
	 */
	public Music getLocalMusic(String filepath){
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		Music music = null;
		if(filepath.startsWith("content://media/")){
			Uri  contetUrl = Uri.parse(filepath);
			cursor = cr.query(contetUrl,audioColumns, null, null, null);
		}else{
			cursor = cr.query(MediaStore.Audio.Media.getContentUriForPath(filepath),
					audioColumns, MediaStore.Audio.Media.DATA + "=?", new String[]{filepath}, null);
		}
		
		// A null cursor or one with no rows returns null; a non-null empty cursor is closed first.
		if(cursor == null || cursor.getCount() == 0){
			if (cursor != null) {
				cursor.close();
			}
			return music;
		}else{
			music = new Music();
			// If several rows match, only the first is used.
			cursor.moveToFirst();
			// Stores the argument as given, so for a content URI input mFilePath holds that URI
			// and not the DATA path.
			music.mFilePath = filepath;
			music.mId = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Audio.Media._ID));
			music.mName = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			String titlekey = Functions
					.converterToSpell(music.mName);
			if (titlekey != null && !"".equals(titlekey)) {
				music.mNameKey = titlekey;
			} else {
				music.mNameKey = music.mName;
			}
			music.mSingerId = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
			music.mSinger = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			music.mAlbum = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
			music.mAlbumId = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
			// Fields with no MediaStore source get fixed values: mSrc -1, and an empty album image
			// and URL.
			music.mSrc = -1;
			music.mDuration = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			music.mAlbumImage = "";
			music.mFileSize = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
			music.mUrl = "";
			
			// quality derived from the bitrate in kbit/s
			if(music.mFileSize > 1024*1024 && music.mDuration > 1000){
				// Integer division throughout: 4,000,000 bytes over 200,000 ms gives 4000 * 8 /
				// 200 = 160, passed to calQuality. Requiring mDuration > 1000 keeps the divisor at
				// 1 or more, so it never divides by zero. When the check fails, mQuality keeps
				// whatever value the new Music already had.
				music.mQuality = Functions.calQuality((int)(music.mFileSize / 1000 * 8 / (music.mDuration / 1000)));
			}
			
			if (cursor != null) {
				cursor.close();
			}
			return music;
		}
		
	}
}
