/*
 * Holds one process-wide registry of known devices and of the player attached to each active
 * device, and sends player operations to every attached player. mDeviceList records every device
 * that was added, while mDevicePlayMap holds only those that have a PlayDevice. Several queries,
 * such as the local device and the powered-on devices, read the map rather than the list. Public
 * methods synchronize on the instance, and the global play, pause and play-state methods also take
 * mLock inside that lock. destory releases each player, empties both collections and drops the
 * singleton, so the next getInstance builds a new, empty manager.
 */
package com.daldatec.music.device;

import com.daldatec.device.model.POWER;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.player.engine.DLNAPlayDevice;
import com.daldatec.music.player.engine.PlayDevice;
import com.daldatec.music.player.model.DeviceInfo;
import com.daldatec.music.player.model.LISTTYPE;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayerConvertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Keeps the device list and a map from device item to its play device. LOCALDEVICE is treated as
 * the local device, REMOTEDEVICE as remote, and GROUPDEVICE is a GroupDeviceItem. Most methods
 * hold the instance lock.
 */
public class DeviceManager {

	/**
	 * Created lazily by getInstance and set back to null by destory; both run under the
	 * DeviceManager.class lock.
	 */
	private static DeviceManager mDeviceManager = null;
	private List<DeviceItem> mDeviceList = null;
	/**
	 * Only devices with an attached player have an entry; lookups by key depend on DeviceItem's
	 * equals and hashCode.
	 */
	private HashMap<DeviceItem, PlayDevice> mDevicePlayMap = null;

	/**
	 * Taken only by the global play, pause and play-state methods, each already holding the
	 * instance lock, so the order is always instance lock first, then this one.
	 */
	private Object mLock = new Object();

	private DeviceManager() {
		mDeviceList = new ArrayList<DeviceItem>();
		mDevicePlayMap = new HashMap<DeviceItem, PlayDevice>();
	}

	/**
	 * Static synchronized, so it locks DeviceManager.class, the same lock destory takes before
	 * clearing the field.
	 */
	public synchronized static DeviceManager getInstance() {

		if (mDeviceManager == null) {
			mDeviceManager = new DeviceManager();
		}

		return mDeviceManager;
	}

	public synchronized boolean addDeviceItem(DeviceItem device) {
		return mDeviceList.add(device);
	}

	/**
	 * The index follows List.add rules: a value outside 0..size throws IndexOutOfBoundsException.
	 */
	public synchronized void addDeviceItem(int index, DeviceItem device) {
		mDeviceList.add(index, device);
	}

	public synchronized DeviceItem getDeviceItemByIdentity(String identity) {

		DeviceItem finditem = null;
		// The loop never breaks, so when several items share an identity the last one in list
		// order is returned; items with an empty identity never match.
		for (DeviceItem item : mDeviceList) {
			if (!"".equals(item.getIdentity())
					&& item.getIdentity().equals(identity)) {
				finditem = item;
			}

		}

		return finditem;

	}

	public synchronized List<DeviceItem> getDaldatecDeviceItem() {
		// A new list is returned, so callers may keep it after the lock is released; the items in
		// it are the same objects as in the registry.
		List<DeviceItem> dItems = new ArrayList<DeviceItem>();

		for (DeviceItem item : mDeviceList) {
			if (item.isDaldatecDevice()) {
				dItems.add(item);
			}
		}

		return dItems;
	}

	public synchronized List<DeviceInfo> getDaldatecDeviceInfo() {
		List<DeviceInfo> infoList = new ArrayList<DeviceInfo>();

		for (DeviceItem item : mDeviceList) {
			if (item.isDaldatecDevice()) {
				infoList.add(formatFromDeviceItem(item));
			
			}
		}

		return infoList;
	}

	public synchronized DeviceItem getDeviceItemByMac(String mac) {

		DeviceItem finditem = null;
		// Case-insensitive and stops at the first match, unlike the identity lookup, which keeps
		// the last.
		for (DeviceItem item : mDeviceList) {
			if (!"".equals(item.getMacAddress())
					&& item.getMacAddress().equalsIgnoreCase(mac)) {
				finditem = item;
				break;
			}

		}

		return finditem;
	}

	public synchronized boolean removeDeviceItem(DeviceItem device) {
		return mDeviceList.remove(device);
	}

	/**
	 * Compares the mMacAddress field case-sensitively, so a MAC differing only in letter case,
	 * which getDeviceItemByMac would find, is not found here; a null info gives null.
	 */
	public synchronized DeviceItem getDeviceItem(DeviceInfo info) {
		if (info != null) {
			for (DeviceItem item : mDeviceList) {
				if (item.mMacAddress.equals(info.getMacAddress()))
					return item;
			}
		}
		return null;
	}

	public synchronized List<DeviceItem> getRemoteDeviceItems() {
		List<DeviceItem> dItems = new ArrayList<DeviceItem>();

		for (DeviceItem item : mDeviceList) {
			if (item.getDeviceType() == DeviceItem.DeviceType.REMOTEDEVICE) {
				dItems.add(item);
			}
		}

		return dItems;
	}

	public synchronized List<DeviceInfo> getRemoteDeviceInfos() {
		List<DeviceInfo> dItems = new ArrayList<DeviceInfo>();

		for (DeviceItem item : mDeviceList) {
			if (item.getDeviceType() == DeviceItem.DeviceType.REMOTEDEVICE) {

				dItems.add(DeviceManager.formatFromDeviceItem(item));
			}
		}

		return dItems;
	}

	public synchronized List<PlayDevice> getPlayDevices() {

		// The order follows HashMap iteration, not the order in which players were put.
		List<PlayDevice> playDevList = new ArrayList<PlayDevice>();

		Set<Entry<DeviceItem, PlayDevice>> set = mDevicePlayMap.entrySet();
		for (Entry<DeviceItem, PlayDevice> entry : set) {
			playDevList.add(entry.getValue());

		}

		return playDevList;
	}

	/**
	 * Returns null for a null item, and a DeviceInfo left at its defaults for any other type. Only
	 * REMOTEDEVICE copies its real power state; LOCALDEVICE and GROUPDEVICE always report POWERON.
	 */
	public static DeviceInfo formatFromDeviceItem(DeviceItem item) {

		if (item == null)
			return null;

		DeviceInfo info = new DeviceInfo();

		switch (item.getDeviceType()) {
		// Local items carry no IP address, port, model or Daldatec flag; only the remote case
		// copies those.
		case DeviceItem.DeviceType.LOCALDEVICE:
			info.setDeviceType(item.getDeviceType());
			info.setIdentity(item.getIdentity());
			info.setName(item.getName());
			info.setMacAddress(item.getMacAddress());
			info.setPower(POWER.POWERON);
			break;
		case DeviceItem.DeviceType.REMOTEDEVICE:
			info.setDeviceType(item.getDeviceType());
			info.setIdentity(item.getIdentity());
			info.setName(item.getName());
			info.setIpAddress(item.getIpAddress());
			info.setMacAddress(item.getMacAddress());
			info.setPort(item.getPort());
			info.setDaldatecDevice(item.isDaldatecDevice());
			info.setDeviceModel(item.getModel());
			info.setPower(item.getPower());
			break;
		case DeviceItem.DeviceType.GROUPDEVICE:
			info.setDeviceType(item.getDeviceType());
			info.setIdentity(item.getIdentity());
			info.setName(item.getName());
			// This cast relies on GROUPDEVICE being set only by GroupDeviceItem. Members are converted
			// recursively, so nested groups become nested sub-lists.
			List<DeviceItem> items = ((GroupDeviceItem) item).getDeviceItems();

			for (DeviceItem it : items) {
				info.getSubDeviceList().add(formatFromDeviceItem(it));
			}
			info.setPower(POWER.POWERON);
			break;

		}
		return info;

	}

	/**
	 * Having an entry in the play map counts as powered on. Every key that is not LOCALDEVICE is
	 * returned, including GROUPDEVICE groups.
	 */
	public synchronized List<DeviceItem> getPowerOnRemoteDeviceItems() {
		// A fresh list, so callers may remove map entries while looping over it, as
		// clearRemoteDevice does.
		List<DeviceItem> dItems = new ArrayList<DeviceItem>();

		Set<DeviceItem> set = mDevicePlayMap.keySet();

		for (DeviceItem device : set) {

			if (device.getDeviceType() != DeviceItem.DeviceType.LOCALDEVICE) {

				dItems.add(device);
			}
		}

		return dItems;
	}

	public synchronized ArrayList<DeviceInfo> getDeviceInfoList() {

		// Every type is included; LOCALDEVICE and GROUPDEVICE entries get the reduced DeviceInfo
		// built by formatFromDeviceItem.
		ArrayList<DeviceInfo> infoList = new ArrayList<DeviceInfo>();

		for (DeviceItem item : mDeviceList) {

			infoList.add(formatFromDeviceItem(item));
		}

		return infoList;
	}

	public synchronized List<DeviceItem> getDeviceItemList() {
		// A copy, so callers can iterate or change it without holding the lock or affecting the
		// registry.
		ArrayList<DeviceItem> itemList = new ArrayList<DeviceItem>();
		itemList.addAll(mDeviceList);
		return itemList;
	}

	public synchronized PlayDevice getPlayDevice(DeviceItem key) {
		return mDevicePlayMap.get(key);
	}

	public synchronized DeviceInfo getLocalDevice() {

		DeviceInfo info;
		// Searches the play map, not mDeviceList, so a local device that is only in the list gives
		// null until a player is put for it; with several LOCALDEVICE keys, the first in hash
		// order wins.
		Set<DeviceItem> set = mDevicePlayMap.keySet();

		for (DeviceItem device : set) {

			if (device.getDeviceType() == DeviceItem.DeviceType.LOCALDEVICE) {
				info = formatFromDeviceItem(device);
				return info;
			}
		}

		return null;
	}

	public synchronized DeviceItem getLocalDeviceItem() {

		DeviceItem device;
		Set<DeviceItem> set = mDevicePlayMap.keySet();

		Iterator<DeviceItem> iterator = set.iterator();
		while (iterator.hasNext()) {
			device = iterator.next();
			if (device.getDeviceType() == DeviceItem.DeviceType.LOCALDEVICE) {
				return device;
			}
		}

		return null;

	}

	public synchronized PlayDevice getLocalPlayDevice() {
		// With no local item the key is null, and HashMap.get(null) returns null unless a player
		// was stored under a null key.
		return mDevicePlayMap.get(getLocalDeviceItem());
	}

	public synchronized void putPlayDevice(DeviceItem key, PlayDevice value) {
		mDevicePlayMap.put(key, value);

	}

	public synchronized void removePlayDevice(DeviceItem key) {
		// The player is released before its entry is dropped; a key with no player is just
		// removed, which changes nothing.
		PlayDevice pDevice = mDevicePlayMap.get(key);
		if (pDevice != null) {
			pDevice.release();
		}
		mDevicePlayMap.remove(key);
	}

	public synchronized void removePlayDevice(PlayDevice value) {

		// Looks the entry up by the player's own device item, so a player whose getDeviceItem
		// differs from its map key is not removed.
		removePlayDevice(value.getDeviceItem());
	}

	public synchronized int getMaxVolume() {
		// Starting at 0 means an empty map, or one where every volume is 0 or below, returns 0.
		int maxVolume = 0;

		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();

		while (i.hasNext()) {
			Entry<DeviceItem, PlayDevice> item = i.next();

			if (item.getValue().getVolume() > maxVolume) {
				maxVolume = item.getValue().getVolume();
			}
		}

		return maxVolume;
	}

	/**
	 * REMOTEDEVICE devices are adjusted only while subscribed; all other types always are. Every
	 * REMOTEDEVICE entry must hold a DLNAPlayDevice, or the cast throws.
	 */
	public synchronized void setOffSetVolume(int offset) {

		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();

		while (i.hasNext()) {

			Entry<DeviceItem, PlayDevice> item = i.next();

			boolean isSetToVolume = false;

			if (item.getKey().getDeviceType() == DeviceItem.DeviceType.REMOTEDEVICE) {

				DLNAPlayDevice pd = (DLNAPlayDevice) item.getValue();

				if (pd.isSubscribe()) {
					isSetToVolume = true;
				} else {
					isSetToVolume = false;
				}

			} else {
				isSetToVolume = true;
			}

			// Example: volume 95, offset 10, max 100 gives 105, capped to 100; volume 5, offset
			// -10, min 0 gives -5, which is at or below the minimum and becomes 0. Any result at
			// or below the minimum is set to 0 rather than to the minimum.
			if (isSetToVolume) {

				int cur = item.getValue().getVolume();

				cur += offset;

				if (cur <= item.getValue().getMinVolume()) {
					cur = 0;
				} else if (cur >= item.getValue().getMaxVolume()) {
					cur = item.getValue().getMaxVolume();
				}

				item.getValue().setVolume(cur);
			}
		}
	}

	public synchronized boolean getGlobalPlayState() {

		boolean isPlaying = false;
		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();

		synchronized (mLock) {

			while (i.hasNext()) {
				Entry<DeviceItem, PlayDevice> item = i.next();

				DeviceItem key = item.getKey();

				// There is no early exit, so isPlaying is called on every player even after one
				// reports true.
				boolean state = item.getValue().isPlaying();

				if (state) {
					isPlaying = true;
				}

			}
		}

		return isPlaying;

	}

	public synchronized void globalPlay() {

		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();

		synchronized (mLock) {

			while (i.hasNext()) {
				Entry<DeviceItem, PlayDevice> item = i.next();

				DeviceItem key = item.getKey();

				PlayDevice pDevice = item.getValue();
				// Players already playing are skipped, so play is not issued to them again.
				if (!pDevice.isPlaying()) {
					pDevice.play();
				}
			}
		}
	}

	public synchronized void globalPause() {
		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();

		synchronized (mLock) {
			while (i.hasNext()) {
				Entry<DeviceItem, PlayDevice> item = i.next();
				PlayDevice pDevice = item.getValue();
				DeviceItem key = item.getKey();

				// Only players currently playing are paused; the rest are left as they are.
				if (pDevice.isPlaying()) {
					pDevice.pause();
				}
			}
		}
	}

	public synchronized void updateNewChannel(Channel channel) {

		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();

		PlayList newList = null;
		while (i.hasNext()) {

			Entry<DeviceItem, PlayDevice> item = i.next();

			PlayDevice play = item.getValue();

			// The PlayList is converted once, on the first matching player, and that same instance
			// goes to every match; when nothing matches, no conversion happens.
			if (equalListAndChannel(channel, play.getCurPlayList())) {

				if (newList == null) {
					newList = PlayerConvertUtil.convertFromMusicList(channel);
				}
				play.updatePlayList(newList);
			}
		}

	}

	public synchronized void updateNewChannel(Channel channel,
			boolean isNeedToPlay) {

		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();

		PlayList newList = null;

		// For list type LIST_USER_RED_MUSICLIST, a copy of the items is sorted by Music's natural
		// order; the channel's own item list keeps its order. The list is built even if no device
		// matches.
		if (channel.getListType() == LISTTYPE.LIST_USER_RED_MUSICLIST) {

			List<Music> musicLists = new ArrayList<Music>();
			musicLists.addAll(channel.getItems());
			Collections.sort(musicLists);

			newList = PlayerConvertUtil.convertFromMusicList(channel,
					musicLists);
		} else {
			newList = PlayerConvertUtil.convertFromMusicList(channel);
		}

		while (i.hasNext()) {

			Entry<DeviceItem, PlayDevice> item = i.next();

			PlayDevice play = item.getValue();

			if (equalListAndChannel(channel, play.getCurPlayList())) {

				play.updatePlayList(newList, isNeedToPlay);
			}
		}

	}

	public synchronized void updateNewChannel(Channel channel,
			List<Music> musics, boolean isNeedToPlay) {

		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();

		PlayList newList = null;
		while (i.hasNext()) {

			Entry<DeviceItem, PlayDevice> item = i.next();

			PlayDevice play = item.getValue();

			if (equalListAndChannel(channel, play.getCurPlayList())) {

				// Uses the same lazy, shared conversion as the one-argument form, but builds the
				// list from the supplied musics instead of the channel's own items.
				if (newList == null) {
					newList = PlayerConvertUtil.convertFromMusicList(channel,
							musics);
				}

				play.updatePlayList(newList, isNeedToPlay);
			}
		}

	}

	private synchronized boolean equalListAndChannel(Channel channel,
			PlayList list) {

		boolean b = true;
		// Two nulls count as equal and one null does not; otherwise list id, source and type must
		// all match, each compared with !=.
		if (null == channel && null == list)
			b = true;
		else if (null == list || null == channel)
			b = false;
		else if (channel.mListId != list.getListId())
			b = false;
		else if (channel.mListSrc != list.getListSource())
			b = false;
		else if (channel.mListType != list.getListType())
			b = false;

		return b;
	}

	public synchronized void updatePlayItem(PlayItem item) {

		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();

		while (i.hasNext()) {

			Entry<DeviceItem, PlayDevice> entryitem = i.next();

			PlayDevice play = entryitem.getValue();

			if (play.getCurPlayList() != null) {

				for (PlayItem curitem : play.getCurPlayList().getPlayItems()) {

					// Song ids are compared with ==; every matching item in every player's current
					// list gets the new size and path, and a list held by several players is
					// simply updated more than once.
					if (curitem.mSongId == item.mSongId) {
						curitem.mFileSize = item.mFileSize;
						curitem.mFilePath = item.mFilePath;
					}
				}
			}

		}

	}

	public synchronized void deletePlayList(PlayList list, PlayList newList) {
		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();
		while (i.hasNext()) {
			Entry<DeviceItem, PlayDevice> item = i.next();

			PlayDevice play = item.getValue();
			// list must be non-null, since equals is called on it; each player whose current list
			// equals it is restarted on newList, with -1 as the second argument.
			if (list.equals(play.getCurPlayList())) {

				play.play(newList, -1);
			}
		}

	}

	/**
	 * Play devices are released first, then the items are dropped from the list. Local (LOCALDEVICE)
	 * entries survive in both.
	 */
	public synchronized void clearRemoteDevice() {

		List<DeviceItem> devList = getPowerOnRemoteDeviceItems();

		for (DeviceItem devItem : devList) {

			// Goes through the singleton field, which refers to this instance while it is the
			// current one.
			mDeviceManager.removePlayDevice(devItem);

		}

		// The index advances only when nothing is removed, because a removal shifts the next item
		// into slot i.
		for (int i = 0; i < mDeviceList.size();) {

			DeviceItem item = mDeviceList.get(i);

			if (item.getDeviceType() != DeviceItem.DeviceType.LOCALDEVICE) {
				mDeviceList.remove(item);
			}

			else {
				++i;
			}
		}

	}

	public synchronized void clear() {

		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();
		while (i.hasNext()) {
			Entry<DeviceItem, PlayDevice> item = i.next();
			PlayDevice playDevice = item.getValue();
			// Every player is released before both collections are emptied, leaving the manager
			// usable but with no devices.
			playDevice.release();
		}

		mDevicePlayMap.clear();
		mDeviceList.clear();

	}

	public synchronized boolean stopDlnaEngineSubscribe() {

		Iterator<Entry<DeviceItem, PlayDevice>> i = mDevicePlayMap.entrySet()
				.iterator();
		// Returns true only if no DLNA player had an initialised subscription, and false when at
		// least one subscription was stopped.
		boolean isStop = true;
		while (i.hasNext()) {

			Entry<DeviceItem, PlayDevice> item = i.next();
			PlayDevice playDevice = item.getValue();
			if (playDevice instanceof DLNAPlayDevice) {
				if (((DLNAPlayDevice) playDevice).isInitSubscribe()) {
					isStop = false;
					((DLNAPlayDevice) playDevice).stopSubscribe();
				}
			}
		}
		return isStop;
	}

	public synchronized void startDlanEngineSubscribe() {
		Set<Entry<DeviceItem, PlayDevice>> set = mDevicePlayMap.entrySet();
		for (Entry<DeviceItem, PlayDevice> entry : set) {

			PlayDevice playDevice = entry.getValue();
			if (playDevice instanceof DLNAPlayDevice) {
				// Only DLNA players whose subscription is not yet initialised are subscribed;
				// other player types are ignored.
				if (!((DLNAPlayDevice) playDevice).isInitSubscribe()) {
					((DLNAPlayDevice) playDevice).startSubscribe();
				}
			}
		}

	}

	public synchronized void destory() {
		// Takes the instance lock, then the class lock, so it cannot interleave with getInstance;
		// references to the old manager still work, but it is empty.
		synchronized (DeviceManager.class) {
			release();
			mDeviceManager = null;
		}
	}

	public void release() {
		// Not synchronized itself, but clear is, so the instance lock is taken there.
		clear();
	}
}
