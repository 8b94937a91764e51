/*
 * Gives the app one shared entry point to its local storage. Database rows (remind messages,
 * per-device play history, user song lists, devices, key maps, users) go through DBControl, and
 * serialized tag, ring, local-music and alert lists go to the app's private files. Many reads come
 * in pairs: a Sync method that queries on the calling thread, and an Async one that wraps an
 * action in DataBaseWorkAsyncTask and starts it through TaskDelegate.execute. Writes either run
 * directly or are queued through TaskDelegate.executeOneThread as inner AsyncTask subclasses,
 * which check their inputs in doInBackground and may call an OnDatabaseOperate listener
 * afterwards. Bulk saves replace the user's rows by deleting them before inserting the new set,
 * and scanned local media become Music items that can be grouped into per-singer or per-album
 * channels.
 */
package com.daldatec.music.netcontrol.data;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.netcontrol.data.action.LocalMusicAction;
import com.daldatec.music.netcontrol.data.action.DaldatecDeviceAction;
import com.daldatec.music.netcontrol.data.action.DaldatecDeviceKeyMapAction;
import com.daldatec.music.netcontrol.data.action.DaldatecDeviceRingsAction;
import com.daldatec.music.netcontrol.data.action.DaldatecDeviceTagsAction;
import com.daldatec.music.netcontrol.data.action.DaldatecTagsAction;
import com.daldatec.music.netcontrol.data.action.UserAllMusicListAction;
import com.daldatec.music.netcontrol.data.action.UserCommonMusicListAction;
import com.daldatec.music.netcontrol.data.action.UserInfoAction;
import com.daldatec.music.netcontrol.data.action.UserMusicListDetailAction;
import com.daldatec.music.netcontrol.data.action.UserRedMusicListAction;
import com.daldatec.music.netcontrol.data.action.UserRedSoundListAction;
import com.daldatec.music.netcontrol.data.action.UserDaldatecDeviceAction;
import com.daldatec.music.netcontrol.data.db.DBControl;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.netcontrol.model.DeviceTagList;
import com.daldatec.music.netcontrol.model.LoveAlertList;
import com.daldatec.music.netcontrol.model.MessageList;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.ParentTagList;
import com.daldatec.music.netcontrol.model.RemindMessage;
import com.daldatec.music.netcontrol.model.RingList;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.SimpleAlertList;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.netcontrol.model.UserSongListDetail;
import com.daldatec.music.netcontrol.net.DeviceManager;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.local.LocalMediaDetail;
import com.daldatec.util.TaskDelegate;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {

	/**
	 * Set once by getInstance and then handed to every caller; nothing in this class clears it.
	 */
	public static DataBaseManager INSTANCE = null;
	
	/**
	 * All DBControl calls in this class, the inner task classes included, go through this one
	 * reference.
	 */
	private DBControl mDBControl;
	
	/**
	 * Context from the first getInstance call; used to open private files and passed on to
	 * DataBaseWorkAsyncTask and DataBaseTool.
	 */
	private Context mContext = null;
	private DataBaseManager(Context context) {
		mDBControl = DBControl.getInstance(context);
		mContext = context;
	}

	/**
	 * Lazy, synchronized creation: only the first caller's context builds DBControl and is kept,
	 * and later calls get the same instance with their context ignored.
	 */
	public static synchronized DataBaseManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new DataBaseManager(context);
		}
		return INSTANCE;
	}
	
	public long insertRemindMessage(RemindMessage message){
		return mDBControl.insertRemindMessage(message);
	}
	
	public void deleteRemindMessage(long messageid){
		mDBControl.deleteRemindMessage(messageid);
	}
	
	/**
	 * Filters by device MAC and user id, whereas the count below filters by MAC alone.
	 */
	public List<RemindMessage> getRemindMessage(String mac,long userid){
		return mDBControl.getRemindMessage(mac,userid);
	}
	
	/**
	 * Returns DBControl's unread count for the MAC rather than the total stored, and takes no user
	 * id.
	 */
	public int getRemindMessageCount(String mac){
		return mDBControl.getRemindMessageUnreadCount(mac);
	}
	
	public void updateRemindMessage(long messageid,boolean isread){
		mDBControl.updateRemindMessage(messageid, isread);
	}
	
	/**
	 * The history methods here run on the calling thread, are keyed by device MAC, and return
	 * DBControl's result unchanged.
	 */
	public boolean addMusicToDeviceHistorySync(String mac,Music music){
		return mDBControl.addMusicToDeviceHistory(mac, music);
	}
	
	public boolean addMusicListToDeviceHistorySync(String mac,List<Music> music){
		return mDBControl.addMusicListToDeviceHistory(mac, music);
	}
	public boolean removeMusicFromDeviceHistorySync(String mac,Music music){
		return mDBControl.removeMusicFromDeviceHistory(mac, music);
	}
	
	public boolean removeMusicListFromDeviceHistorySync(String mac,List<Music> music){
		return mDBControl.removeMusicListFromDeviceHistory(mac, music);
	}
	public Channel getDeviceHistoryMusicListSync(String mac){
		return mDBControl.getDeviceHistoryMusicList(mac);
	}
	
	public int getDeviceHistoryMusicListCountSync(String mac){
		return mDBControl.getDeviceHistoryMusicListCount(mac);
	}
	
	public boolean clearMusicsFromDeviceHistorySync(String mac){
		return mDBControl.clearMusicsFromDeviceHistory(mac);
	}

	/**
	 * Blocks the calling thread for the query; DataBaseTool does the work with the shared
	 * DBControl.
	 */
	public UserSongListDetail getUserSongListDetailSync(long userid) {
		return DataBaseTool.getUserSongListDetail(mDBControl, userid);
	}

	/**
	 * The action, context and DBControl go into a DataBaseWorkAsyncTask that TaskDelegate.execute
	 * starts at once, and the running task is returned so the caller keeps a handle on it. The
	 * other Async readers below follow the same three steps.
	 */
	public DataBaseWorkAsyncTask<UserSongListDetail> getUserSongListDetailAsync(
			UserMusicListDetailAction action) {
		DataBaseWorkAsyncTask<UserSongListDetail> task = new DataBaseWorkAsyncTask<UserSongListDetail>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}

	public Channel getUserRedMusicListSync(long userid) {
		return DataBaseTool.getUserRedMusicList(mDBControl, userid);
	}

	public DataBaseWorkAsyncTask<Channel> getUserRedMusicListAsync(
			UserRedMusicListAction action) {
		DataBaseWorkAsyncTask<Channel> task = new DataBaseWorkAsyncTask<Channel>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}

	public Channel getUserRedSoundListSync(long userid) {
		return DataBaseTool.getUserRedSoundList(mDBControl, userid);
	}

	public DataBaseWorkAsyncTask<Channel> getUserRedSoundListAsync(
			UserRedSoundListAction action) {
		DataBaseWorkAsyncTask<Channel> task = new DataBaseWorkAsyncTask<Channel>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}

	public List<Channel> getUserCommonListSync(long userid) {
		return DataBaseTool.getUserCommonList(mDBControl, userid);
	}

	public DataBaseWorkAsyncTask<Channel> getUserCommonListAsync(
			UserCommonMusicListAction action) {
		DataBaseWorkAsyncTask<Channel> task = new DataBaseWorkAsyncTask<Channel>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}

	public List<Channel> getUserMusicListSync(long userid) {
		return DataBaseTool.getUserMusicList(mDBControl, userid);
	}

	public DataBaseWorkAsyncTask<List<Channel>> getUserMusicListAsync(
			UserAllMusicListAction action) {
		DataBaseWorkAsyncTask<List<Channel>> task = new DataBaseWorkAsyncTask<List<Channel>>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}
	
	
	public DaldatecDevice getDaldatecDeviceSync(String mac) {
		return DataBaseTool.getDaldatecDevice(mDBControl, mac);
	}

	public DataBaseWorkAsyncTask<DaldatecDevice> getDaldatecDeviceAsync(DaldatecDeviceAction action) {
		DataBaseWorkAsyncTask<DaldatecDevice> task = new DataBaseWorkAsyncTask<DaldatecDevice>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}

	public List<DaldatecDevice> getDaldatecDevicesSync(long userid) {
		return DataBaseTool.getDaldatecDevices(mDBControl, userid);
	}

	public DataBaseWorkAsyncTask<List<DaldatecDevice>> getDaldatecDevicesAsync(UserDaldatecDeviceAction action) {
		DataBaseWorkAsyncTask<List<DaldatecDevice>> task = new DataBaseWorkAsyncTask<List<DaldatecDevice>>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}
	
	
	/**
	 * Runs the same query as getDaldatecDevicesSync.
	 */
	public List<DaldatecDevice> getUserDaldatecDevicesNoKeysSync(long userid) {
		return DataBaseTool.getDaldatecDevices(mDBControl, userid);
	}
	
	/**
	 * Reads one key's mapping for the device straight from DBControl by MAC and key index.
	 */
	public DeviceKeyMap getDaldatecDeviceKeySync(String mac,int keyindex) {
		return mDBControl.getDaldatecDeviceKeyMap(mac, keyindex);
	}

	public DataBaseWorkAsyncTask<DeviceKeyMap> getDaldatecDeviceKeyAsync(DaldatecDeviceKeyMapAction action) {
		DataBaseWorkAsyncTask<DeviceKeyMap> task = new DataBaseWorkAsyncTask<DeviceKeyMap>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}
	
	public User getUserSync(long userid) {
		return DataBaseTool.getUserInfo(mDBControl, userid);
	}

	public DataBaseWorkAsyncTask<User> getUserAsync(UserInfoAction action) {
		DataBaseWorkAsyncTask<User> task = new DataBaseWorkAsyncTask<User>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}

	
	
	/**
	 * Runs the no-key insert-or-update on the calling thread; addBindDevice makes the same call
	 * but returns its id.
	 */
	public void updateDaldatecDeviceNotKey(DaldatecDevice device) {
		mDBControl.insertOrUpdateDaldatecDeviceNoKey(device);
	}
	/**
	 * Queued through TaskDelegate.executeOneThread; the task writes the device with its keys and
	 * then calls listener.onComplete, even when it skipped the write.
	 */
	public void storeDaldatecDevice(DaldatecDevice device, OnDatabaseOperate listener) {
		TaskDelegate.executeOneThread(new StoreDaldatecDeviceTask(device, listener));
	}

	
	/**
	 * Same queue as the method above, but through the no-key write and with no completion
	 * callback.
	 */
	public void storeDaldatecDeviceNoKey(DaldatecDevice device) {
		TaskDelegate.executeOneThread(new StoreDaldatecDeviceNoKeyTask(device));
	}

	/**
	 * Java-serializes the list into the app-private file DeviceTagList. MODE_PRIVATE without
	 * append replaces any earlier file. Any failure, including a non-serializable object, is
	 * printed and swallowed, so the caller cannot tell whether the write happened.
	 */
	public void storeDeviceKeyTags(DeviceTagList taglist) {
		FileOutputStream fos = null;
		ObjectOutputStream dos = null;
		try {
			fos = mContext.openFileOutput("DeviceTagList", Context.MODE_PRIVATE);
			dos = new ObjectOutputStream(fos);
			dos.writeObject(taglist);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Same write pattern as the device tag writer, into the file LocalMusic, on the calling
	 * thread.
	 */
	public void storeLocalMusic(Channel channel) {
		FileOutputStream fos = null;
		ObjectOutputStream dos = null;
		try {
			fos = mContext.openFileOutput("LocalMusic", Context.MODE_PRIVATE);
			dos = new ObjectOutputStream(fos);
			dos.writeObject(channel);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Same write pattern, into the file TagList.
	 */
	public void storeTags(ParentTagList taglist) {
		FileOutputStream fos = null;
		ObjectOutputStream dos = null;
		try {
			fos = mContext.openFileOutput("TagList", Context.MODE_PRIVATE);
			dos = new ObjectOutputStream(fos);
			dos.writeObject(taglist);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same write pattern, into the file Rings.
	 */
	public void storeRings(RingList ringlist) {
		FileOutputStream fos = null;
		ObjectOutputStream dos = null;
		try {
			fos = mContext.openFileOutput("Rings", Context.MODE_PRIVATE);
			dos = new ObjectOutputStream(fos);
			dos.writeObject(ringlist);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Read through DataBaseTool with the context only; DBControl is not passed.
	 */
	public DeviceTagList getDeviceKeyTags() {
		return DataBaseTool.getDeviceKeyTags(mContext);
	}

	public DataBaseWorkAsyncTask<DeviceTagList> getDeviceTagListAsync(DaldatecDeviceTagsAction action) {
		DataBaseWorkAsyncTask<DeviceTagList> task = new DataBaseWorkAsyncTask<DeviceTagList>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}
	public ParentTagList getTags() {
		return DataBaseTool.getTags(mContext);
	}
	public DataBaseWorkAsyncTask<ParentTagList> getTagsAsync(DaldatecTagsAction action) {
		DataBaseWorkAsyncTask<ParentTagList> task = new DataBaseWorkAsyncTask<ParentTagList>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}

	public RingList getRings() {
		return DataBaseTool.getRings(mContext);
	}

	public DataBaseWorkAsyncTask<RingList> getRingsAsync(DaldatecDeviceRingsAction action) {
		DataBaseWorkAsyncTask<RingList> task = new DataBaseWorkAsyncTask<RingList>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}
	
	/**
	 * Async read with the same three steps as the other readers; the channel it produces is what
	 * the FromFile grouping methods below can take.
	 */
	public DataBaseWorkAsyncTask<Channel> getLocalMusicAsync(LocalMusicAction action) {
		DataBaseWorkAsyncTask<Channel> task = new DataBaseWorkAsyncTask<Channel>(
				mContext, mDBControl,action);
		TaskDelegate.execute(task);
		return task;
	}
	
	/**
	 * DeviceManager derives the file name from the MAC, so each device has its own file; the cast
	 * throws ClassCastException if that file holds an object of another type.
	 */
	public LoveAlertList getLoveAlarmListFormFile(String mac) {
		String fileloveName = DeviceManager.createLoveAlertFileName(mac);
		return (LoveAlertList) DataBaseTool.getObjectFormFile(mContext, fileloveName);
	}

	/**
	 * The name is keyed by both MAC and user id, so each user gets a separate message file per
	 * device.
	 */
	public MessageList getRemindMessageListFormFile(String mac, long userid) {
		String fileloveName = DeviceManager.createRemindMessageFileName(mac,
				userid);
		return (MessageList) DataBaseTool.getObjectFormFile(mContext, fileloveName);
	}
	
	/**
	 * Uses the same DeviceManager name as the love alert reader above, so both address one file
	 * per MAC.
	 */
	public void storeLoveAlertListToFile(String mac,
			LoveAlertList loveAlertList) {
		String fileloveName = DeviceManager.createLoveAlertFileName(mac);
		DataBaseTool.storeObjectToFile(mContext, fileloveName, loveAlertList);
	}

	public void storeRemindMessageListToFile(String mac, long userid,
			MessageList remindMessageList) {
		String fileloveName = DeviceManager.createRemindMessageFileName(mac,
				userid);
		DataBaseTool.storeObjectToFile(mContext, fileloveName, remindMessageList);
	}
	/**
	 * Hot alerts follow the love alert pattern with their own per-MAC file name.
	 */
	public SimpleAlertList getHotAlertListFormFile(String mac) {
		String fileloveName = DeviceManager.createHotAlertFileName(mac);
		return (SimpleAlertList) DataBaseTool.getObjectFormFile(mContext, fileloveName);
	}
	public void storeHotAlertListToFile(String mac,SimpleAlertList hotAlertList) {
		String fileloveName = DeviceManager.createHotAlertFileName(mac);
		DataBaseTool.storeObjectToFile(mContext, fileloveName, hotAlertList);
	}
	
	/**
	 * Writes on the calling thread, without the checks storeDaldatecDeviceKeyMapSyn makes.
	 */
	public void stroeDaldatecDeviceKeyMap(String mac,DeviceKeyMap keymap,OnDatabaseOperate listener){
		// listener.onComplete runs right after the write, on the same thread, before this method
		// returns.
		mDBControl.insertOrUpdateDeviceKeyMap(mac, keymap);
		if (listener != null) {
			listener.onComplete();
		}
	}

	public List<Music> getChannelItems(Channel channel){
		return mDBControl.getChannelItems(channel);
	}
	
	/**
	 * The true is fixed; DBControl's outcome is not examined. This call stores the list with its
	 * items, while collectMusicList below stores only the list row.
	 */
	public boolean addMusicListToUser(final long userid, Channel channel) {
		mDBControl.insertOrUpdateUserMusicList(userid, channel);
		return true;
	}
	
	public boolean collectMusicList(final long userid,Channel channel){
		mDBControl.insertOrUpdateUserMusicListNotItem(userid, channel);
		return true;
	}

	/**
	 * Like the two above, this and the two removal methods return true without looking at the
	 * DBControl call.
	 */
	public boolean addMusicToMusicList(Channel channel, Music music) {
		mDBControl.addMusic(channel, music);
		return true;
	}

	public boolean removeMusicFromMusicList(Channel channel, Music music) {
		mDBControl.deleteMusic(channel, music);
		return true;
	}
	
	public boolean removeMusicsFromMusicList(Channel channel, List<Music> musics) {
		mDBControl.deleteMusics(channel, musics);
		return true;
	}
	
	/**
	 * Unlike the methods above, this returns DBControl's own result.
	 */
	public boolean removeMusicListFromKeyMap(String mac,int keyindex,Channel channel){
		return mDBControl.deleteKeyMapMusicList(mac, keyindex, channel);
	}

	/**
	 * Returns the id from DBControl's no-key insert-or-update.
	 */
	public long addBindDevice(DaldatecDevice device) {
		return mDBControl.insertOrUpdateDaldatecDeviceNoKey(device);
	}

	public boolean removeBindDevice(DaldatecDevice rDevice) {
		return mDBControl.debindDaldatecDeviceNoKey(rDevice);
	}

	

	/**
	 * Writes on the calling thread only when the MAC is non-empty, the key map is present and its
	 * key index is positive; otherwise it returns silently. For example, key index 0 is dropped
	 * and key index 1 is written.
	 */
	public void storeDaldatecDeviceKeyMapSyn(String mDeviceMac,
			DeviceKeyMap keyMap) {
		if (TextUtil.isEmpty(mDeviceMac) || keyMap == null || keyMap.mKeyindex <= 0) {
			return;
		} else {
			mDBControl.insertOrUpdateDeviceKeyMap(mDeviceMac, keyMap);
		}
	}
	
	/**
	 * Background version of the checked key map write. The task keeps the clone() of the key map
	 * taken when it is built, and onComplete fires whether or not the write passed the checks.
	 */
	public void storeDaldatecDeviceKeyMap(String mDeviceMac,
			DeviceKeyMap keyMap, OnDatabaseOperate onDatabaseOperate) {
		TaskDelegate.executeOneThread((new StorDaldatecDeviceKeyMapTask(mDeviceMac,
				keyMap, onDatabaseOperate)));
	}

	/**
	 * The task checks only the MAC; the key index and tag name go to DBControl as given, with no
	 * positive-index rule.
	 */
	public void storeDaldatecDeviceKeyMapTag(String mDeviceMac,
			int keyIndex, String tagName, OnDatabaseOperate onDatabaseOperate) {
		TaskDelegate.executeOneThread((new StorDaldatecDeviceKeyMapTagTask(
				mDeviceMac, keyIndex, tagName, onDatabaseOperate)));

	}

	/**
	 * A null user is accepted here and skipped in the task; no callback is offered.
	 */
	public void storeUserInfoAsync(User user) {
		TaskDelegate.executeOneThread(new StroeUserInfoTask(user));
	}

	/**
	 * Stores one list through insertUserMusicList on the single-thread queue and leaves the user's
	 * other lists in place.
	 */
	public void storeUserMusicListAsync(long userid,
			Channel channel) {
		TaskDelegate.executeOneThread(new StoreUserMusicListTask(userid, channel));
	}

	/**
	 * Replaces all the user's lists: the task deletes them, then inserts each channel given. A
	 * null list throws NullPointerException here on the calling thread, because the task copies it
	 * with addAll.
	 */
	public void storeUserMusicListsAsync(long userid,
			List<Channel> channels) {
		TaskDelegate.executeOneThread(new StoreUserAllMusicListTask(userid,
				channels));
	}
	
	/**
	 * Replaces the user's stored devices in the same delete-then-insert way; a null list throws in
	 * the task constructor, as above.
	 */
	public void storeUserDaldatecDeviceNoKeyAsync(long userid,
			List<DaldatecDevice> daldatecDeviceNoKeys){
		TaskDelegate.executeOneThread(new StoreUserDevicesNoKeyTask(userid,
				daldatecDeviceNoKeys));
	}
	
	public void removeUserMusicList(long userid,Channel channel){
		mDBControl.deleteUserMusicList(userid, channel);
	}
	

	public void clearUserAlbum(long userid){
		mDBControl.clearUserAlbum(userid);
	}
	public void clearUserSound(long userid){
		mDBControl.clearUserSound(userid);
	}
	public void clearUserBroadcast(long userid){
		mDBControl.clearUserBroadcast(userid);
	}
	
	/**
	 * 保存用户的歌单列表
	 * @param userid
	 * @param channels
	 * @return
	 */
	private boolean saveUserMusicList(final long userid,
			List<Channel> channels) {
		// Deleting first makes this a replace, so an empty or null list leaves the user with no
		// stored lists.
		mDBControl.deleteUserMusicList(userid);
		if (channels != null && channels.size() > 0) {
			for (Channel channel : channels) {
				insertUserMusicList(userid, channel);
			}
		}
		return true;
	}
	/**
	 * 保存用户服务器的设备集合
	 * @param userid
	 * @param devices
	 * @return
	 */
	private boolean saveUserDaldatecDeviceNoKey(final long userid,
			List<DaldatecDevice> devices) {
		// Same replace rule for devices; each given device is then written with the no-key call.
		mDBControl.deleteDaldatecDevices(userid);
		if (devices != null) {
			for (DaldatecDevice keyMap : devices) {
				updateDaldatecDeviceNotKey(keyMap);
			}
		}
		return true;
	}
	
	

	/**
	 * 插入单个歌单
	 * @param userid
	 * @param channel
	 */
	private void insertUserMusicList(final long userid, Channel channel) {
		// The list row is written without items first, because its id is needed to attach the
		// items.
		long channelid = mDBControl.insertOrUpdateUserMusicListNotItem(userid,
				channel);
		// A non-positive id skips the items. A channel with no items makes no item call, so items
		// already stored under that id are left as they are.
		if (channelid > 0) {
			if (channel.mItems != null && channel.mItems.size() > 0) {
				// Items stored under this id are removed and replaced by the given ones.
				mDBControl.deleteThenInsertNewMusics(channelid, channel.mItems);
			}
		}
	}

	/**
	 * 插入单个设备
	 * @param device
	 */
	private void insertDaldatecDevice( DaldatecDevice device) {
		// Full write, keys included, on the calling thread and with no MAC check.
		mDBControl.insertOrUpdateDaldatecDevice(device);
	}




	

	/**
	 * Builds a Music for each LocalMediaDetail that DBControl returns and keeps the ones that pass
	 * the filter below, in input order; nothing is written to the database here.
	 */
	private List<Music> storeToApplicationDb(){
		List<LocalMediaDetail> medias = mDBControl.getLocalMediaDetails();
		List<Music> scanitems = new ArrayList<Music>();
		Music item = null;
		for(LocalMediaDetail localmedia:medias){
			item = new Music();
			item.mId = Integer.valueOf(localmedia.id);
			item.mName = localmedia.title;
			item.mNameKey = localmedia.titlekey;
			item.mSingerId = localmedia.artistid;
			item.mSinger = localmedia.artist;
			item.mAlbum = localmedia.album;
			item.mAlbumId = localmedia.albumid;
			item.mSrc = -1;
			item.mDuration = localmedia.duration;
			item.mAlbumImage = "";
			item.mFilePath = localmedia.filePath;
			item.mFileSize = localmedia.filesize;
			item.mUrl = "";
			// only files over 1 MB and longer than one second are kept
			if(localmedia.filesize > 1024*1024 && localmedia.duration > 1000){
				// The rate is thousands of bytes times 8 over whole seconds. Example: 4,000,000
				// bytes over 240,000 ms gives 4000*8 = 32000 divided by 240, which is 133, and
				// that is passed to Functions.calQuality. The duration check keeps the divisor at
				// 1 or more.
				item.mQuality = Functions.calQuality((int)((localmedia.filesize/1000*8)/(localmedia.duration/1000)));
				scanitems.add(item);
			}
		}
		return scanitems;
	}
	
	public Music getLocalMusic(String filepath){
		return mDBControl.getLocalMusic(filepath);
	}
	
	public int getLocalMusicCounts(){
		return mDBControl.getLocalMusicCount();
	}
	
	/**
	 * Expects DBControl to return a channel with a non-null item list. The scanned items are
	 * appended, and the number is set to the scanned count alone, so items the channel already
	 * held are not counted.
	 */
	public Channel getLocalMusicListFromSystem(){
		Channel local = mDBControl.getLocalMusicList();
		List<Music> localMusic = storeToApplicationDb();
		local.getItems().addAll(localMusic);
		local.setNumber(localMusic.size());
		return local;
	}
	
	
	public Channel getDownloadMusicList(){
		return mDBControl.getDownloadMusicList();
	}
	
	/**
	 * 获取本地数据，以歌手为维度构造单个的歌单集合
	 */
	public List<Channel> getLocalSingerMusicLists() {
		// Loads the local-music channel through DataBaseTool with the context, then groups it the
		// same way as the FromFile version.
		Channel channel = DataBaseTool.getLocalMusic(mContext);
		List<Channel> channelLists = new ArrayList<Channel>();
		if (channel != null && channel.mItems != null
				&& channel.mItems.size() > 0) {
			// Groups by singer id in order of first appearance. Each song is searched against the
			// groups built so far, so the cost grows with songs times singers. Example: singer ids
			// 5, 7, 5 give two channels, id 5 holding songs one and three and id 7 holding song
			// two.
			for (Music music : channel.mItems) {
				boolean isFindChannel = false;
				for (Channel singerChannel : channelLists) {
					if (singerChannel.mListId == music.mSingerId) {
						isFindChannel = true;
						singerChannel.addItem(music);
						break;
					}
				}
				if (!isFindChannel) {
					// A new group is made when no earlier song had this singer id; it is named
					// after that first song's singer, with fixed source and type values.
					Channel newChannel = new Channel();
					newChannel.mListId = music.mSingerId;
					newChannel.mListName = music.mSinger;
					newChannel.mListSrc = -1;
					newChannel.mListType = 103;
					newChannel.addItem(music);
					channelLists.add(newChannel);
				}
			}
		}
		return channelLists;
	}
	/**
	 * Same grouping as the singer method above, but over the channel passed in; a null or empty
	 * channel gives an empty list.
	 */
	public List<Channel> getLocalSingerMusicListsFromFile(Channel channel) {
		List<Channel> channelLists = new ArrayList<Channel>();
		if (channel != null && channel.mItems != null
				&& channel.mItems.size() > 0) {
			for (Music music : channel.mItems) {
				boolean isFindChannel = false;
				for (Channel singerChannel : channelLists) {
					if (singerChannel.mListId == music.mSingerId) {
						isFindChannel = true;
						singerChannel.addItem(music);
						break;
					}
				}
				if (!isFindChannel) {
					Channel newChannel = new Channel();
					newChannel.mListId = music.mSingerId;
					newChannel.mListName = music.mSinger;
					newChannel.mListSrc = -1;
					newChannel.mListType = 103;
					newChannel.addItem(music);
					channelLists.add(newChannel);
				}
			}
		}
		return channelLists;
	}

	/**
	 * 获取本地数据，以专辑为维度构造单个的歌单集合
	 */
	public List<Channel> getLocalAlbumMusicLists() {
		// Loads through DataBaseTool like the singer grouping, but groups by album id and names
		// each group after the album of its first song.
		Channel channel = DataBaseTool.getLocalMusic(mContext);
		List<Channel> channelLists = new ArrayList<Channel>();
		if (channel != null && channel.mItems != null
				&& channel.mItems.size() > 0) {
			for (Music music : channel.mItems) {
				boolean isFindChannel = false;
				for (Channel singerChannel : channelLists) {
					if (singerChannel.mListId == music.mAlbumId) {
						isFindChannel = true;
						singerChannel.addItem(music);
						break;
					}
				}
				if (!isFindChannel) {
					Channel newChannel = new Channel();
					newChannel.mListId = music.mAlbumId;
					newChannel.mListName = music.mAlbum;
					newChannel.mListSrc = -1;
					newChannel.mListType = 103;
					newChannel.addItem(music);
					channelLists.add(newChannel);
				}
			}
		}
		return channelLists;
	}
	
	/**
	 * Album grouping over a given channel; null or empty input gives an empty list.
	 */
	public List<Channel> getLocalAlbumMusicListsFromFile(Channel channel) {
		List<Channel> channelLists = new ArrayList<Channel>();
		if (channel != null && channel.mItems != null
				&& channel.mItems.size() > 0) {
			for (Music music : channel.mItems) {
				boolean isFindChannel = false;
				for (Channel singerChannel : channelLists) {
					if (singerChannel.mListId == music.mAlbumId) {
						isFindChannel = true;
						singerChannel.addItem(music);
						break;
					}
				}
				if (!isFindChannel) {
					Channel newChannel = new Channel();
					newChannel.mListId = music.mAlbumId;
					newChannel.mListName = music.mAlbum;
					newChannel.mListSrc = -1;
					newChannel.mListType = 103;
					newChannel.addItem(music);
					channelLists.add(newChannel);
				}
			}
		}
		return channelLists;
	}
	
	
	
	public static interface ChannelListener {
		public void onGetChannel(Channel category);
	}

	public static interface MusicListener {
		public void onGetMusicList(MusicList musicList);

		public void onGetMusic(Music music);
	}
	/**
	 * Completion callback for the device and key map stores. It carries no result, so a listener
	 * cannot tell a skipped write from a done one.
	 */
	public static interface OnDatabaseOperate {
		public void onComplete();
	}
	/**
	 * Declared as an inner, non-static class, so the task can reach the outer DBControl.
	 */
	class StorDaldatecDeviceKeyMapTagTask extends
			AsyncTask<Object, Void, Boolean> {
		private String mMac;
		private int mIndex;
		private String mTagName;
		private OnDatabaseOperate mOperate;

		public StorDaldatecDeviceKeyMapTagTask(String mac, int index,
				String tagName, OnDatabaseOperate onDatabaseOperate) {
			this.mMac = mac;
			this.mIndex = index;
			this.mTagName = tagName;
			this.mOperate = onDatabaseOperate;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean result = false;
			// An empty MAC is the only case that skips the write and returns false.
			if (TextUtil.isEmpty(mMac)) {
				result = false;
			} else {
				result = true;
				mDBControl.insertOrUpdateDeviceKeyMapTag(mMac, mIndex, mTagName);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mOperate != null) {
				mOperate.onComplete();
			}
		}
	}

	/**
	 * Keeps the clone() of the key map taken at construction; a null key map stays null and is
	 * rejected in doInBackground.
	 */
	class StorDaldatecDeviceKeyMapTask extends
			AsyncTask<Object, Void, Boolean> {
		private String mMac;
		private DeviceKeyMap mKeyMap;
		private OnDatabaseOperate mOperate;

		public StorDaldatecDeviceKeyMapTask(String mac, DeviceKeyMap keyMap,
				OnDatabaseOperate onDatabaseOperate) {
			if (keyMap != null) {
				this.mKeyMap = keyMap.clone();
			}
			this.mMac = mac;
			this.mOperate = onDatabaseOperate;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean result = false;
			// Same rejection rules as storeDaldatecDeviceKeyMapSyn.
			if (TextUtil.isEmpty(mMac) || mKeyMap == null || mKeyMap.mKeyindex <= 0) {
				result = false;
			} else {
				result = true;
				mDBControl.insertOrUpdateDeviceKeyMap(mMac, mKeyMap);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// AsyncTask delivers this on the main thread, and the listener is called whatever the
			// result.
			if (mOperate != null) {
				mOperate.onComplete();
			}
		}
	}


	/**
	 * Writes the device with its keys, and rejects a null device or an empty MAC.
	 */
	class StoreDaldatecDeviceTask extends
			AsyncTask<Object, Void, Boolean> {
		private DaldatecDevice mDevice;
		private OnDatabaseOperate mListener = null;
		public StoreDaldatecDeviceTask(DaldatecDevice device, OnDatabaseOperate listener) {
			if (device != null) {
				this.mDevice = device.clone();
			}
			this.mListener = listener;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean result = false;
			if (mDevice == null || TextUtil.isEmpty(mDevice.mDeviceMac)) {
				result = false;
			} else {
				result = true;
				mDBControl.insertOrUpdateDaldatecDevice(mDevice);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mListener != null) {
				mListener.onComplete();
			}
		}
	}

	/**
	 * No-key counterpart with no listener; it computes the result, but onPostExecute does nothing
	 * with it.
	 */
	class StoreDaldatecDeviceNoKeyTask extends
			AsyncTask<Object, Void, Boolean> {
		private DaldatecDevice mDevice;
		public StoreDaldatecDeviceNoKeyTask(DaldatecDevice device) {
			if (device != null) {
				this.mDevice = device.clone();
			}
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean result = false;
			if (mDevice == null || TextUtil.isEmpty(mDevice.mDeviceMac)) {
				result = false;
			} else {
				result = true;
				updateDaldatecDeviceNotKey(mDevice);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Adds or updates one list and its items through insertUserMusicList, and skips a null
	 * channel.
	 */
	class StoreUserMusicListTask extends AsyncTask<Object, Void, Boolean> {
		private long mUserId;
		private Channel mChannel;

		public StoreUserMusicListTask(long userid,Channel channel) {
			if (channel != null) {
				this.mChannel = channel.clone();
			}
			this.mUserId = userid;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean result = false;
			if (mChannel == null) {
				result = false;
			} else {
				result = true;
				insertUserMusicList(mUserId, mChannel);
			}
			return result;
		}
	}
	/**
	 * mDevices is a new list, but its elements are the caller's device objects.
	 */
	class StoreUserDevicesNoKeyTask extends AsyncTask<Object, Void, Boolean> {
		private long mUserId;
		private List<DaldatecDevice> mDevices = new ArrayList<DaldatecDevice>();

		public StoreUserDevicesNoKeyTask(long userid, List<DaldatecDevice> devices) {
			mDevices.addAll(devices);
			this.mUserId = userid;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			for (DaldatecDevice device : mDevices) {
				// Sets the owner on every device before the replace, which also changes the
				// caller's objects.
				device.mUserid = mUserId;
			}
			saveUserDaldatecDeviceNoKey(mUserId, mDevices);
			return true;
		}
	}
	/**
	 * The channel list is copied at construction, so later adds or removals on the caller's list
	 * do not change what is saved.
	 */
	class StoreUserAllMusicListTask extends AsyncTask<Object, Void, Boolean> {
		private long mUserId;
		private List<Channel> mChannels = new ArrayList<Channel>();

		public StoreUserAllMusicListTask(long userid, List<Channel> channels) {
			mChannels.addAll(channels);
			this.mUserId = userid;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			saveUserMusicList(mUserId, mChannels);
			return true;
		}
	}

	/**
	 * Stores the clone() of the user taken at construction and skips a null user.
	 */
	class StroeUserInfoTask extends AsyncTask<Object, Void, Boolean> {
		private User mUserInfo;

		public StroeUserInfoTask(User userInfo) {
			if (userInfo != null) {
				this.mUserInfo = userInfo.clone();
			}
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			Boolean result = false;
			if (mUserInfo == null) {
				result = false;
			} else {
				result = true;
				mDBControl.insertOrUpdateUser(mUserInfo);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

}
