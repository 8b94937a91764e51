/*
 * Gives static helpers in two groups. The first forwards to a DBControl that the caller supplies,
 * reading a user's lists, bound devices, device key maps and profile; getUserSongListDetail joins
 * two of those reads into one result. The second stores and loads Java-serialized objects in the
 * app's private files by name. Every file reader catches its exceptions, prints them and returns
 * null, so a missing, unreadable or mistyped file looks the same to the caller.
 */
package com.daldatec.music.netcontrol.data;

import android.content.Context;

import com.daldatec.music.netcontrol.data.db.DBControl;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.netcontrol.model.DeviceTagList;
import com.daldatec.music.netcontrol.model.ParentTagList;
import com.daldatec.music.netcontrol.model.RingList;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.netcontrol.model.UserSongListDetail;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class DataBaseTool {

	/**
	 * This and the following lookups only forward to the matching DBControl query and add no
	 * checks or caching, so their results and null handling are whatever DBControl gives.
	 */
	public static Channel getUserRedMusicList(DBControl mDataBase, long userId) {
		// ------------------------------------------------------------
		// 获取用户喜欢的音乐
		// ------------------------------------------------------------
		return mDataBase.getUserRedHeartMusicList(userId);
	}

	public static Channel getUserRedSoundList(DBControl mDataBase, long userId) {
		// ------------------------------------------------------------
		// 获取用户喜欢的声音
		// ------------------------------------------------------------
		return mDataBase.getUserRedHeartSoundList(userId);
	}

	public static List<Channel> getUserCommonList(DBControl mDataBase, long userId) {
		return mDataBase.getUserCommonMusicList(userId);
	}

	public static List<Channel> getUserMusicList(DBControl mDataBase, long userId) {
		// ------------------------------------------------------------
		// 获取用户的音乐列表
		// ------------------------------------------------------------
		return mDataBase.getUserMusicLists(userId);
	}

	public static DaldatecDevice getDaldatecDevice(DBControl mDataBase, String devmac) {
		return mDataBase.getDaldatecDeviceByMac(devmac);
	}

	public static List<DaldatecDevice> getDaldatecDevices(DBControl mDataBase, long userId) {
		return mDataBase.getUserBindDevice(userId);
	}

	/**
	 * Looks up the key map of one device, chosen by MAC address and config id.
	 */
	public static DeviceKeyMap getDaldatecDeviceKeyMap(DBControl mDataBase, String devmac, int configId) {
		return mDataBase.getDaldatecDeviceKeyMap(devmac, configId);
	}

	public static List<DaldatecDevice> getDaldatecDevicesNoKeys(DBControl mDataBase, long userId) {
		return mDataBase.getUserBindDeviceNoKeys(userId);
	}

	public static User getUserInfo(DBControl mDataBase, long userId) {
		return mDataBase.getUserById(userId);
	}

	/**
	 * Joins the user's song lists and bound devices, read by two separate queries, into one
	 * UserSongListDetail.
	 */
	public static UserSongListDetail getUserSongListDetail(DBControl mDataBase, long userId) {
		// -------------------------------------------------------
		// -组装数据
		// -------------------------------------------------------

		UserSongListDetail info = new UserSongListDetail();
		info.mBindedDevices = null;
		info.mChannelList = null;
		List<Channel> musicLists = mDataBase.getUserMusicLists(userId);
		info.mChannelList = musicLists;
		List<DaldatecDevice> bindDevices = mDataBase.getUserBindDevice(userId);
		info.mBindedDevices = bindDevices;
		// The error code is set to 0 whatever the two queries returned, including null lists.
		info.setErrorCode(0);
		return info;
	}

	/**
	 * Reads the DeviceTagList file written earlier under that name. A missing file, a failed read,
	 * or a stored object of another class all end in the catch block and leave data null.
	 */
	public static DeviceTagList getDeviceKeyTags(Context context) {
		FileInputStream fis = null;
		ObjectInputStream oin = null;
		DeviceTagList data = null;
		try {
			fis = context.openFileInput("DeviceTagList");
			oin = new ObjectInputStream(fis);
			data = (DeviceTagList) oin.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// fis stays null when openFileInput throws, hence the check; closing it in finally
			// releases the file after either outcome.
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return data;
	}

	public static ParentTagList getTags(Context context) {
		FileInputStream fis = null;
		ObjectInputStream oin = null;
		ParentTagList data = null;
		try {
			// Same pattern as getDeviceKeyTags, for the TagList file holding a ParentTagList.
			fis = context.openFileInput("TagList");
			oin = new ObjectInputStream(fis);
			data = (ParentTagList) oin.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return data;
	}

	public static RingList getRings(Context context) {
		FileInputStream fis = null;
		ObjectInputStream oin = null;

		RingList data = null;
		try {
			// Same pattern again, for the Rings file.
			fis = context.openFileInput("Rings");
			oin = new ObjectInputStream(fis);
			data = (RingList) oin.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return data;
	}

	public static Channel getLocalMusic(Context context) {
		FileInputStream fis = null;
		ObjectInputStream oin = null;
		Channel data = null;
		try {
			// Same pattern for the LocalMusic file, which must hold a Channel.
			fis = context.openFileInput("LocalMusic");
			oin = new ObjectInputStream(fis);
			data = (Channel) oin.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return data;
	}

	public static void storeObjectToFile(Context context, String fileName, Object o) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// Mode 0 is Context.MODE_PRIVATE, so the file is created or replaced and only this app
			// can read it.
			fos = context.openFileOutput(fileName, 0);
			oos = new ObjectOutputStream(fos);
			// o must be Serializable, as must every object it references. A failure is only
			// printed, so the caller cannot tell whether the write succeeded.
			oos.writeObject(o);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Reads back whatever storeObjectToFile wrote under fileName. The caller must cast the result
	 * and handle null, which is returned when the file is missing or unreadable.
	 */
	public static Object getObjectFormFile(Context context, String fileName) {
		FileInputStream fis = null;
		ObjectInputStream oin = null;
		Object data = null;
		try {
			fis = context.openFileInput(fileName);
			oin = new ObjectInputStream(fis);
			data = oin.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return data;
	}
}
