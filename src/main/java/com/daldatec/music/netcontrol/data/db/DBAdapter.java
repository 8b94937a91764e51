/*
 * Stores song lists, the songs in them, users and their counters, bound devices with their per-key
 * list mappings, and reminder messages in one SQLite database. Callers must call open() first; it
 * gets a writable handle from the nested SQLiteOpenHelper, which creates the schema and four
 * seeded local lists the first time. Many public methods check the open flag and throw
 * DatabaseNotInitException when it is false, then find a row by its business columns and update it
 * or insert a new one. A list row's autoincrement id links it to its song rows (music.listid) and
 * its counter row (listcount.listid), so several list deletions here follow up by deleting songs
 * with that id. Read paths rebuild model objects from cursors and nest further queries for songs,
 * counters and key lists.
 */
package com.daldatec.music.netcontrol.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldatec.music.R;
import com.daldatec.music.common.exception.DatabaseNotInitException;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Count;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.RemindMessage;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.netcontrol.model.UserCount;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Database interface
 */
public class DBAdapter {
    /**
     * User id stored on lists and devices that belong to no user, such as device key lists; the
     * seed rows in onCreate and the device unbind-by-user method write the literal 0, which equals
     * it.
     */
    public static final int NOUSERID = 0;
    /**
     * listid of the seeded local list matched by getLocalMusicListRowId; the onCreate seeds write
     * the literal 0, which equals it.
     */
    public static final int LOCALLISTID = 0;
    /**
     * Placeholder that replaces a null or empty album or singer when a new song row is inserted;
     * the caller's Music object is changed as well.
     */
    public static String UNKNOWN = "unknown";
    public static String UNKNOWNSINGER = "<unknown>";

    /**
     * Sentinel for "no matching row". It equals the -1 that SQLiteDatabase.insert returns on
     * failure, so callers of the upsert methods see a failed insert and a missing row as the same
     * value.
     */
    public static long INVALUD_ROW_ID = -1;

    /**
     * Used only to read localized list names from string resources.
     */
    private final Context mContext;

    /**
     * Created in the constructor; the database file is not touched until open() calls
     * getWritableDatabase on it.
     */
    private DatabaseHelper DBHelper;
    /**
     * Assigned by open() and still referenced after close(). Methods that skip the open check use
     * it directly, so before the first open() it is null.
     */
    private SQLiteDatabase db;

    /**
     * Only builds the helper; no database work happens here.
     */
    public DBAdapter(Context context) {
        this.mContext = context;
        DBHelper = new DatabaseHelper(mContext);
    }

    /**
     * Checked by guarded methods before any SQL runs; set by open() and cleared by close().
     */
    private boolean mIsOpen = false;

    /**
     * Idempotent. The first call gets the writable database, which can run
     * DatabaseHelper.onCreate, onUpgrade or onDowngrade; later calls return at once. It returns
     * this so open() can be chained with a call. If getWritableDatabase throws, the exception
     * propagates and mIsOpen stays false.
     */
    public synchronized DBAdapter open() throws SQLException {
        if (!mIsOpen) {
            db = DBHelper.getWritableDatabase();
            mIsOpen = true;
        }
        return this;
    }

    /**
     * The flag is cleared before the helper closes the shared handle; after this, guarded methods
     * throw DatabaseNotInitException until open() fetches a new handle.
     */
    public synchronized void close() {
        if (mIsOpen) {
            mIsOpen = false;
            DBHelper.close();
        }
    }

    /**
     * Finds a user's list by listid, userid, listsrc and listtype, returning the lowest matching
     * row id or INVALUD_ROW_ID. Numeric values are concatenated into the selection. There is no
     * open check, so open() must have run first.
     */
    public long isMusicListInDb(long userid, Channel music) {
        long insert = INVALUD_ROW_ID;
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "listid=" + music.getListId() + " and "
                        + "userid=" + userid + " and "
                        + "listsrc=" + music.getListSrc() + " and "
                        + "listtype=" + music.getListType(), null, null,
                null, "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                // Rows are ordered by id, so when duplicates exist the oldest match is the one
                // returned; the cursor is closed before returning on both paths.
                mCursor.moveToFirst();
                insert = mCursor.getLong(mCursor
                        .getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }
        return insert;
    }

    /**
     * Same lookup for a list attached to a device key: the MAC is bound through a ? argument,
     * while listid, key index, listsrc and listtype are concatenated. Returns the oldest matching
     * row id or INVALUD_ROW_ID.
     */
    private long isKeyMusicListInDb(String mac, int keyindex, Channel music) {
        long insert = INVALUD_ROW_ID;
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "listid=" + music.getListId() + " and "
                        + "devicemac=? and "
                        + "devicekeyindex=" + keyindex + " and "
                        + "listsrc=" + music.getListSrc() + " and "
                        + "listtype=" + music.getListType(), new String[] {
                    mac
                }, null,
                null, "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                insert = mCursor.getLong(mCursor
                        .getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }
        return insert;
    }

    /**
     * Matches on the external userid carried by the User argument and returns the user table's own
     * row id; no open check.
     */
    public long isUserInDb(User music) {
        long insert = INVALUD_ROW_ID;
        Cursor mCursor = db.query("user", TableUtil.UserInfo,
                "userid=" + music.mUserId, null, null, null, null);
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                insert = mCursor.getLong(mCursor
                        .getColumnIndexOrThrow("id"));
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return insert;
    }

    /**
     * A song counts as present only when listid (a musiclist row id), musicid and srouce all
     * match, so the same musicid from two sources can sit in one list as two rows.
     * insertOrUpdateMusic uses this to skip songs already stored.
     */
    public long isMusicInMusicList(long listid, Music music) {
        long insert = INVALUD_ROW_ID;
        Cursor mCursor = db.query("music", TableUtil.MusicColumns,
                "listid=" + listid + " and "
                        + "musicid=" + music.mId + " and "
                        + "srouce=" + music.mSrc, null, null, null,
                "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                insert = mCursor.getLong(mCursor
                        .getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }
        return insert;
    }

    /**
     * Devices are identified by MAC alone; returns the lowest row id with that MAC.
     */
    private long isDeviceInDb(DaldatecDevice device) {
        long insert = INVALUD_ROW_ID;
        Cursor mCursor = db.query("device", TableUtil.DeviceColumns,
                "devicemac=?", new String[] {
                    device.mDeviceMac
                }, null, null,
                "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                insert = mCursor.getLong(mCursor
                        .getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }
        return insert;
    }

    /**
     * Finds the per-device list created by insertDeviceHistory by listtype 104, listsrc -1 and
     * MAC; listid and userid take no part in the match.
     */
    private long isDeviceHistoryInDb(String mac) {
        long insert = INVALUD_ROW_ID;
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "listtype=104"
                        + " and "
                        + "listsrc=-1 and "
                        + "devicemac=?", new String[] {
                    mac
                }, null,
                null, "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                insert = mCursor.getLong(mCursor
                        .getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }
        return insert;
    }

    /**
     * The upsert methods look here first so that each (MAC, key index) pair gets one devicekeymap
     * row; the oldest row is returned when several exist.
     */
    private long isDeviceKeyInDb(String mac, int keyindex) {
        long insert = INVALUD_ROW_ID;
        Cursor mCursor = db.query("devicekeymap", TableUtil.KeyMapColumns,
                "devicemac=? and "
                        + "devicekeyindex=" + keyindex,
                new String[] {
                    mac
                }, null, null,
                "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                insert = mCursor.getLong(mCursor
                        .getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }

        return insert;
    }

    /**
     * 
     * @param devciceMac
     * @param keyMap 需要对key下面的歌单进行判断是否在数据库中,若在将不会插入 不在数据库中则插入
     * @return
     */
    public long insertOrUpdateKeyMap(String devciceMac, DeviceKeyMap keyMap) {
        // Upserts the key row, then always rewrites that key's lists from keyMap.mKeyMusicLists,
        // so passing null or an empty list clears them. Returns the existing row id, or the new
        // id, which is -1 if the insert failed.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long isInDb = isDeviceKeyInDb(devciceMac, keyMap.mKeyindex);
        if (isInDb != INVALUD_ROW_ID) {
            updateKeyMap(devciceMac, keyMap);
        } else {
            isInDb = insertKeyMap(devciceMac, keyMap);
        }
        // Runs on both branches, so the key's lists are rebuilt even when only the tag changed;
        // callers must pass the full current set of lists.
        insertDeviceKeyMusicLists(devciceMac, keyMap.mKeyindex, keyMap.mKeyMusicLists);
        return isInDb;
    }

    /**
     * 只对已插入的key的tag进行编辑 若没有则不做改动
     * 
     * @param devciceMac
     * @param index
     * @param tagname
     * @return
     */
    public long insertOrUpdateKeyMapTag(String devciceMac, int index, String tagname) {
        // Only devicekeytagname is written; devicekeytag and the key's lists stay as stored.
        // Returns INVALUD_ROW_ID when the key row is missing.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long isInDb = isDeviceKeyInDb(devciceMac, index);
        if (isInDb != INVALUD_ROW_ID) {
            updateKeyMap(devciceMac, index, tagname);
        }
        return isInDb;
    }

    /**
     * 将key的音单清除,重新插入
     * 
     * @param deviceMac
     * @param keyindex
     * @param channels
     */
    public void insertDeviceKeyMusicLists(String deviceMac, int keyindex,
            List<Channel> channels) {
        // 现将原来的音单清除
        deleteKeyMusicLists(deviceMac, keyindex);
        // deleteKeyMusicLists has already removed every non-history list of this key along with
        // its songs. Each channel then goes through insertKeyMusicList, which stores the list
        // header and counter but not songs. If the same channel appears twice, the second call
        // finds the row from the first and updates it, so one row remains.
        if (channels != null && channels.size() > 0) {
            for (Channel channel : channels) {
                insertKeyMusicList(deviceMac, keyindex, channel);
            }
        }
    }

    /**
     * Keeps one usercount row per userid. The lookup matches the userid only, not the count
     * values. Returns the found or new row id.
     */
    public long insertOrUpdateUserCount(long userid, UserCount count) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long isInDb = isUserCountInDb(userid, count);
        if (isInDb != INVALUD_ROW_ID) {
            updateUserCount(userid, count);
        } else {
            isInDb = insertUserCount(userid, count);
        }
        return isInDb;
    }

    /**
     * listrowid is a musiclist row id, not the external listid, so each stored copy of a list has
     * its own counter row.
     */
    public long insertOrUpdateListCount(long listrowid, Count count) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long isInDb = isListCountInDb(listrowid, count);
        if (isInDb != INVALUD_ROW_ID) {
            updateListCount(listrowid, count);
        } else {
            isInDb = insertListCount(listrowid, count);
        }
        return isInDb;
    }

    /**
     * Returns the oldest usercount row id for the user, or INVALUD_ROW_ID.
     */
    private long isUserCountInDb(long userid, UserCount count) {
        long insert = INVALUD_ROW_ID;
        Cursor mCursor = db.query("usercount", TableUtil.UserCountColumns,
                "userid=" + userid, null, null,
                null, "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                insert = mCursor.getLong(mCursor
                        .getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }
        return insert;
    }

    /**
     * Returns the oldest listcount row id for the list row, or INVALUD_ROW_ID.
     */
    private long isListCountInDb(long listrowid, Count count) {
        long insert = INVALUD_ROW_ID;
        Cursor mCursor = db.query("listcount", TableUtil.ListCountColumns,
                "listid=" + listrowid, null, null,
                null, "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                insert = mCursor.getLong(mCursor
                        .getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }
        return insert;
    }

    /**
     * Overwrites all five counters on every usercount row of the user and returns true when at
     * least one row changed.
     */
    public boolean updateUserCount(long userid, UserCount count) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("friendcount", count.mFriendsCount);
        initialValues.put("followercount", count.mFollowersCount);
        initialValues.put("subscribecount", count.mSubscribeCount);
        initialValues.put("collectcount", count.mCollectCount);
        initialValues.put("commentcount", count.mCommentCount);

        return db.update("usercount", initialValues,
                "userid=" + userid, null) > 0;
    }

    /**
     * Overwrites the four list counters on every listcount row keyed by this list row id; true
     * when a row changed.
     */
    public boolean updateListCount(long listrowid, Count count) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("lovecount", count.mLoveCount);
        initialValues.put("sharecount", count.mShareCount);
        initialValues.put("commentcount", count.mCommentCount);
        initialValues.put("hearcount", count.mHearCount);

        return db.update("listcount", initialValues,
                "listid=" + listrowid, null) > 0;
    }

    /**
     * Inserts without checking for an existing row; insertOrUpdateUserCount is the path that looks
     * first. Returns the new row id or -1.
     */
    public long insertUserCount(long userid, UserCount count) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("userid", userid);
        initialValues.put("friendcount", count.mFriendsCount);
        initialValues.put("followercount", count.mFollowersCount);
        initialValues.put("subscribecount", count.mSubscribeCount);
        initialValues.put("collectcount", count.mCollectCount);
        initialValues.put("commentcount", count.mCommentCount);

        return db.insert("usercount", null, initialValues);
    }

    /**
     * Inserts without checking for an existing row; insertOrUpdateListCount looks first. Returns
     * the new row id or -1.
     */
    public long insertListCount(long listrowid, Count count) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("listid", listrowid);
        initialValues.put("lovecount", count.mLoveCount);
        initialValues.put("sharecount", count.mShareCount);
        initialValues.put("commentcount", count.mCommentCount);
        initialValues.put("hearcount", count.mHearCount);

        return db.insert("listcount", null, initialValues);
    }

    /**
     * Upserts only the device table row; key maps and lists are not touched. On update the
     * existing id is returned, and a stored name or model survives when the new one is empty (see
     * updateDeviceNoKey).
     */
    public long insertOrUpdateDeviceNoKey(DaldatecDevice device) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long rowid = isDeviceInDb(device);
        if (rowid == INVALUD_ROW_ID) {
            rowid = insertDeviceNoKey(device);
        } else {
            updateDeviceNoKey(device);
        }
        return rowid;
    }

    /**
     * Insert-only: a device that is already stored keeps its userid, name and model, and its
     * existing row id is returned.
     */
    public long insertNotUpdateDeviceNoKey(DaldatecDevice device) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long rowid = isDeviceInDb(device);
        if (rowid == INVALUD_ROW_ID) {
            rowid = insertDeviceNoKey(device);
        }
        return rowid;
    }

    /**
     * Key maps are written only when this call created the device row; a device that is already
     * stored is left unchanged, keys included.
     */
    public long insertNotUpdateDevice(DaldatecDevice device) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long rowid = isDeviceInDb(device);
        if (rowid == INVALUD_ROW_ID) {
            rowid = insertDeviceNoKey(device);
            // The > 0 test excludes the -1 of a failed insert, so no key rows are written for a
            // device that was not stored.
            if (rowid > 0) {
                // 插入Key
                if (device.mKeyMap != null && device.mKeyMap.size() > 0) {
                    for (DeviceKeyMap devKeyMap : device.mKeyMap) {
                        insertOrUpdateKeyMap(device.getDeviceMac(), devKeyMap);
                    }
                }
            }
        }
        return rowid;
    }
    
    /**
     * Moves a song to the end of the device history, or adds it there. deleteMusic matches listid
     * and musicid only, so copies of that song id from any source are removed first.
     * insertOrUpdateMusic then finds no match and adds a row with a higher id. Example: rows id 10
     * (song 5) and 11 (song 8); adding song 5 deletes row 10 and inserts row 12, so reading by id
     * gives 8, then 5. Always returns true.
     */
    public boolean insertMusicToDeviceHistory(String mac,Music music) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        // An empty MAC is rejected with the same exception type as a closed database; only the
        // message text differs.
        if (TextUtil.isEmpty(mac)) {
            throw new DatabaseNotInitException("Mac Not Empty");
        }
        // Creates the history list on first use. Because of this, every history method here may
        // write a row even when it only reads or removes.
        long devicelistRowId = isDeviceHistoryInDb(mac);
        if (devicelistRowId == INVALUD_ROW_ID) {
            devicelistRowId = insertDeviceHistory(mac);
        }
        
        deleteMusic(devicelistRowId, music);
        insertOrUpdateMusic(devicelistRowId, music);
        return true;
    }

    /**
     * Nothing is deleted first, so songs already in the history keep their place and only new
     * (musicid, srouce) pairs are appended in list order. A null list still creates the history
     * row. Always returns true.
     */
    public boolean insertMusicListToDeviceHistory(String mac, List<Music> musics) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        if (TextUtil.isEmpty(mac)) {
            throw new DatabaseNotInitException("Mac Not Empty");
        }
        long devicelistRowId = isDeviceHistoryInDb(mac);
        if (devicelistRowId == INVALUD_ROW_ID) {
            devicelistRowId = insertDeviceHistory(mac);
        }
        
        if (musics != null) {
            for (Music music : musics) {
                insertOrUpdateMusic(devicelistRowId, music);
            }
        }
        return true;
    }

    /**
     * Removes every row with this song id from the history, whatever its source, and returns true
     * whether or not anything matched.
     */
    public boolean removeMusicFromDeviceHistory(String mac,Music music) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        if (TextUtil.isEmpty(mac)) {
            throw new DatabaseNotInitException("Mac Not Empty");
        }
        long devicelistRowId = isDeviceHistoryInDb(mac);
        if (devicelistRowId == INVALUD_ROW_ID) {
            devicelistRowId = insertDeviceHistory(mac);
        }
        
        deleteMusic(devicelistRowId, music);
        return true;
    }

    /**
     * A null or empty list deletes nothing. Each song runs its own delete statement, while
     * deleteMusics(long, List) uses one IN clause.
     */
    public boolean removeMusicListFromDeviceHistory(String mac, List<Music> musics) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        if (TextUtil.isEmpty(mac)) {
            throw new DatabaseNotInitException("Mac Not Empty");
        }
        long devicelistRowId = isDeviceHistoryInDb(mac);
        if (devicelistRowId == INVALUD_ROW_ID) {
            devicelistRowId = insertDeviceHistory(mac);
        }
        
        if (musics != null && musics.size() > 0) {
            for (Music music : musics) {
                deleteMusic(devicelistRowId,music);
            }
        }
        return true;
    }

    /**
     * Keeps the list row and deletes its songs. Returns false when nothing was deleted, including
     * when the history was just created.
     */
    public boolean clearMusicsFromDeviceHistory(String mac) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        if (TextUtil.isEmpty(mac)) {
            throw new DatabaseNotInitException("Mac Not Empty");
        }
        long devicelistRowId = isDeviceHistoryInDb(mac);
        if (devicelistRowId == INVALUD_ROW_ID) {
            devicelistRowId = insertDeviceHistory(mac);
        }
        return deleteMusicsByListRowid(devicelistRowId);
    }

    /**
     * getMusicListByRowid loads the header and counter without songs, so the songs are loaded
     * separately and number is set from their count. Returns null when no row has that id, for
     * example when creating the history failed and the id is -1.
     */
    public Channel getDeviceHistoryList(String mac) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long devicelistRowId = isDeviceHistoryInDb(mac);
        if (devicelistRowId == INVALUD_ROW_ID) {
            devicelistRowId = insertDeviceHistory(mac);
        }
        Channel deviceHistory = getMusicListByRowid(devicelistRowId);
        if (deviceHistory != null) {
            List<Music> musics = getMusicByListRowId(devicelistRowId);
            deviceHistory.setItems(musics);
            deviceHistory.setNumber(musics.size());
        }
        return deviceHistory;
    }

    /**
     * Counts the history's song rows. The distinct query includes the id column, so no rows
     * collapse and the count equals the row count.
     */
    public int getDeviceHistoryListCount(String mac) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long devicelistRowId = isDeviceHistoryInDb(mac);
        if (devicelistRowId == INVALUD_ROW_ID) {
            devicelistRowId = insertDeviceHistory(mac);
        }
        int musicCount = 0;
        Cursor mCursor = db.query(true, "music", TableUtil.MusicColumns,
                "listid=" + devicelistRowId,
                null, null, null, "id", null);
        if (mCursor != null) {
            musicCount = mCursor.getCount();

            if (mCursor != null) {
                mCursor.close();
            }

        }

        return musicCount;
    }

    /**
     * Full upsert: the device row first, then each key in device.mKeyMap through
     * insertOrUpdateKeyMap, which also rewrites that key's lists. Keys stored earlier but absent
     * from mKeyMap stay in place, and a null or empty mKeyMap changes no keys.
     */
    public long insertOrUpdateDevice(DaldatecDevice device) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long rowid = isDeviceInDb(device);
        if (rowid == INVALUD_ROW_ID) {
            rowid = insertDeviceNoKey(device);
        } else {
            updateDeviceNoKey(device);
        }

        if (rowid > 0) {
            // 插入Key
            if (device.mKeyMap != null && device.mKeyMap.size() > 0) {
                for (DeviceKeyMap devKeyMap : device.mKeyMap) {
                    insertOrUpdateKeyMap(device.getDeviceMac(), devKeyMap);
                }
            }
        }
        return rowid;
    }

    /**
     * Writes device.mUserid, plus the name and model when they are not empty, to the stored row,
     * so the caller chooses the user id to leave behind. Returns true when the device is not
     * stored at all; otherwise returns whether a row was updated.
     */
    public boolean debindUserDeviceNoKey(DaldatecDevice device) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        boolean isDebind = true;
        long rowid = isDeviceInDb(device);
        if (rowid != INVALUD_ROW_ID) {
            isDebind = updateDeviceNoKey(device);
        }
        return isDebind;
    }

    // 修改Key的基本信息 与音单无关
    private boolean updateKeyMap(String mac, DeviceKeyMap keyMap) {
        // Overwrites the tag, tag name and current list id of the key selected by MAC and
        // keyMap.mKeyindex; true when a row changed.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("devicekeytag", keyMap.mDeviceTag);
        initialValues.put("devicekeytagname", keyMap.mDeviceTagName);
        initialValues.put("devicecurlistid", keyMap.mCurrentListId);

        return db.update("devicekeymap", initialValues,
                "devicemac=? and "
                        + "devicekeyindex=" + keyMap.mKeyindex,
                new String[] {
                    mac
                }) > 0;
    }

    // 修改Key的基本信息 与音单无关
    private boolean updateKeyMap(String mac, int index, String name) {
        // Writes only the tag name; insertOrUpdateKeyMapTag calls it after it has confirmed the
        // row exists.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("devicekeytagname", name);

        return db.update("devicekeymap", initialValues,
                "devicemac=? and "
                        + "devicekeyindex=" + index,
                new String[] {
                    mac
                }) > 0;
    }

    // 插入Key的基本信息 与音单无关
    private long insertKeyMap(String mac, DeviceKeyMap keyMap) {
        // No duplicate check here; insertOrUpdateKeyMap looks first. Returns the new row id or -1.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("devicemac", mac);
        initialValues.put("devicekeyindex", keyMap.mKeyindex);
        initialValues.put("devicekeytag", keyMap.mDeviceTag);
        initialValues.put("devicekeytagname", keyMap.mDeviceTagName);
        initialValues.put("devicecurlistid", keyMap.mCurrentListId);

        return db.insert("devicekeymap", null, initialValues);

    }

    // 只修改当前播放列表 与音单无关
    public boolean updateKeyMapCurrentListId(String mac, DeviceKeyMap keyMap) {
        // The selection has only the MAC, so devicecurlistid is set on every key row of the
        // device; keyMap supplies only the id. Returns true when any row changed.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("devicecurlistid", keyMap.mCurrentListId);

        return db.update("devicekeymap", initialValues,
                "devicemac=?",
                new String[] {
                    mac
                }) > 0;
    }

    // 只修改当前Key的Tag 与音单无关
    public boolean updateKeyMapDeviceTag(String mac, DeviceKeyMap keyMap) {
        // Writes both the numeric tag and the tag name for the key at keyMap.mKeyindex; nothing is
        // created when that key row is missing.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("devicekeytag", keyMap.mDeviceTag);
        initialValues.put("devicekeytagname", keyMap.mDeviceTagName);

        return db.update("devicekeymap", initialValues,
                "devicemac=? and "
                        + "devicekeyindex=" + keyMap.mKeyindex,
                new String[] {
                    mac
                }) > 0;
    }

    /**
     * userid is always written, even when it is zero. Model and name are written only when
     * non-empty, so a partly filled device object does not blank stored values. Every row with the
     * MAC is updated.
     */
    private boolean updateDeviceNoKey(DaldatecDevice device) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("userid", device.mUserid);
        if (!TextUtil.isEmpty(device.mModel)) {
            initialValues.put("devicemodel", device.mModel);
        }
        if (!TextUtil.isEmpty(device.mDeviceName)) {
            initialValues.put("devicename", device.mDeviceName);
        }

        return db.update("device", initialValues,
                "devicemac=?",
                new String[] {
                    device.mDeviceMac
                }) > 0;
    }

    /**
     * devicemac and devicemodel are NOT NULL in the schema, so a null MAC or model makes insert
     * fail and return -1.
     */
    private long insertDeviceNoKey(DaldatecDevice device) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("userid", device.mUserid);
        initialValues.put("devicemac", device.mDeviceMac);
        initialValues.put("devicemodel", device.mModel);
        initialValues.put("devicename", device.mDeviceName);
        return db.insert("device", null, initialValues);
    }

    // 删除device、keymap与设备的音单
    public boolean deleteDevice(DaldatecDevice device) {
        // Deletes by MAC from device, devicekeymap and musiclist; the musiclist delete also
        // removes the device's history list. No open check, so open() must have run. Always
        // returns true.
        db.delete("device",
                "devicemac=?", new String[] {
                    device.mDeviceMac
                });
        db.delete("devicekeymap",
                "devicemac=?", new String[] {
                    device.mDeviceMac
                });
        db.delete("musiclist",
                "devicemac=?", new String[] {
                    device.mDeviceMac
                });
        return true;
    }

    // 删除devicekeymap表
    public boolean deleteDeviceKeyMap(String mac, DeviceKeyMap map) {
        // Removes the key row, then the key's non-history lists and their songs through
        // deleteKeyMusicLists, which checks the open flag; this method does not check it itself.
        db.delete("devicekeymap",
                "devicemac=?"
                        + " and devicekeyindex=" + map.mKeyindex,
                new String[] {
                    mac
                });
        deleteKeyMusicLists(mac, map.mKeyindex);
        return true;
    }

    // 删除devicekeymap表
    public boolean deleteDeviceAllKeyMap(String mac) {
        // Deletes every key row of the MAC.
        db.delete("devicekeymap",
                "devicemac=?", new String[] {
                    mac
                });
        // 将MusicList中的lists也删除
        db.delete("musiclist",
                "devicemac=?", new String[] {
                    mac
                });
        return true;
    }

    /**
     * 不包含歌曲表
     * 
     * @param userid
     * @param musiclist
     * @return 列表行id
     */
    public long insertOrUpdateUserMusicListNotItem(long userid, Channel musiclist) {
        // A list is identified by (listid, userid, listsrc, listtype). On a match the header
        // fields are overwritten; otherwise a row is inserted with version 0. The counter is
        // upserted under the row id only when musiclist.mCount is set. Returns the row id that
        // song rows use as their listid.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long rowid = isMusicListInDb(userid, musiclist);
        if (rowid != INVALUD_ROW_ID) {
            updateMusicListNotItem(userid, musiclist);
        } else {
            rowid = insertUserMusicListNotItem(userid, musiclist);
        }
        if (musiclist.mCount != null) {
            insertOrUpdateListCount(rowid, musiclist.mCount);
        }
        return rowid;
    }

    /**
     * 包含音乐表,包括删除原有的Item,然后添加新的Item
     * 
     * @param userid
     * @param musiclist
     * @return 列表行id
     */
    public long insertOrUpdateUserMusicList(long userid, Channel musiclist) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long rowid = insertOrUpdateUserMusicListNotItem(userid, musiclist);

        // Songs are replaced only when mItems is non-empty, so saving a list without items keeps
        // its stored songs; with items, all old songs of the list are deleted before the new ones
        // go in.
        if (rowid > 0) {
            if (musiclist.mItems != null && musiclist.mItems.size() > 0) {
                deleteThenInsertNewMusics(rowid, musiclist.mItems);
            }
        }
        return rowid;
    }

    /**
     * 不包含歌曲表
     * 
     * @param mac
     * @param keyindex
     * @param musiclist
     * @return 列表行id
     */
    public long insertKeyMusicList(String mac, int keyindex, Channel musiclist) {
        // Key lists are identified by (listid, MAC, key index, listsrc, listtype) and stored with
        // userid NOUSERID, so getUserMusicLists(NOUSERID) returns them too. The counter is
        // upserted when set; songs are not written.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long rowid = isKeyMusicListInDb(mac, keyindex, musiclist);
        if (rowid != INVALUD_ROW_ID) {
            updateKeyMusicListNotItem(mac, keyindex, musiclist);
        } else {
            rowid = insertKeyMusicListNotItem(mac, keyindex, musiclist);
        }
        if (musiclist.mCount != null) {
            insertOrUpdateListCount(rowid, musiclist.mCount);
        }
        return rowid;
    }

    // 已在列表中的歌曲不做更新
    private long insertOrUpdateMusic(long listid, Music music) {
        // Rows that already exist are not updated: a match on (listid, musicid, srouce) just
        // returns its row id. A new row copies every song field. name is NOT NULL, so a null mName
        // makes the insert return -1.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long rowid = isMusicInMusicList(listid, music);
        if (rowid == INVALUD_ROW_ID) {
            // 专辑与歌手为空时填入默认值
            if (music.mAlbum == null || "".equals(music.mAlbum)) {
                music.mAlbum = UNKNOWN;
            }
            if (music.mSinger == null || "".equals(music.mSinger)) {
                music.mSinger = UNKNOWN;
            }
            ContentValues initialValues = new ContentValues();
            initialValues.put("listid", listid);
            initialValues.put("musicid", music.mId);
            initialValues.put("name", music.mName);
            initialValues.put("pinyinwhole", music.mNameKey);
            initialValues.put("srouce", music.mSrc);
            initialValues.put("musicalbum", music.mAlbum);
            initialValues.put("musicalbumid", music.mAlbumId);
            initialValues.put("musicsinger", music.mSinger);
            initialValues.put("musicsingerid", music.mSingerId);
            initialValues.put("musicurl", music.mUrl);
            initialValues.put("albumurl", music.mAlbumImage);
            initialValues.put("smallalbumurl", music.mSmallAlbumImage);
            initialValues.put("duration", music.mDuration);
            initialValues.put("quality", music.mQuality);
            initialValues.put("filepath", music.mFilePath);
            initialValues.put("filesize", music.mFileSize);
            rowid = db.insert("music", null, initialValues);
        }
        return rowid;
    }

    // 只修改列表信息,不含歌曲
    public boolean updateMusicListNotItem(long userid, Channel musiclist) {
        // Writes name, images, description and number; date, creator fields and version keep their
        // stored values. Returns true even when no row matched.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", musiclist.getListName());
        initialValues.put("listimage", musiclist.getListImage());
        initialValues.put("midimage", musiclist.getMidImage());
        initialValues.put("desc", musiclist.getDescription());
        initialValues.put("number", musiclist.getNumber());

        db.update("musiclist", initialValues,
                "listid=" + musiclist.getListId() + " and "
                        + "userid=" + userid + " and "
                        + "listsrc=" + musiclist.getListSrc() + " and "
                        + "listtype=" + musiclist.getListType(), null);
        return true;
    }

    // 只插入列表信息,不含歌曲
    private long insertUserMusicListNotItem(long userid, Channel musiclist) {
        // devicemac, devicekeyindex and createid are left NULL; in this table that is what
        // separates user lists from key lists.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("listid", musiclist.getListId());
        initialValues.put("listsrc", musiclist.getListSrc());
        initialValues.put("listtype", musiclist.getListType());
        initialValues.put("name", musiclist.getListName());
        initialValues.put("listimage", musiclist.getListImage());
        initialValues.put("midimage", musiclist.getMidImage());
        initialValues.put("desc", musiclist.getDescription());
        initialValues.put("date", musiclist.getUpdateDate());
        initialValues.put("number", musiclist.getNumber());
        initialValues.put("userid", userid);
        initialValues.put("nickname", musiclist.getCreateName());
        initialValues.put("avatorimage", musiclist.getAvatar());
        initialValues.put("version", 0);

        return db.insert("musiclist", null, initialValues);
    }

    // 品搜的音单不装载Song
    public boolean updateKeyMusicListNotItem(String mac, int keyindex, Channel musiclist) {
        // Same header update as updateMusicListNotItem, but matched by MAC and key index instead
        // of userid; it also returns true whether or not a row matched.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", musiclist.getListName());
        initialValues.put("listimage", musiclist.getListImage());
        initialValues.put("midimage", musiclist.getMidImage());
        initialValues.put("desc", musiclist.getDescription());
        initialValues.put("number", musiclist.getNumber());
        db.update("musiclist", initialValues, "listid="
                + musiclist.getListId()
                + " and devicemac=?"
                + " and devicekeyindex=" + keyindex
                + " and listsrc="
                + musiclist.getListSrc()
                + " and listtype="
                + musiclist.getListType(), new String[] {
            mac
        });

        return true;
    }

    // 品搜的音单不装载Song
    private long insertKeyMusicListNotItem(String mac, int keyindex, Channel musiclist) {
        // Unlike the user-list insert, this also stores the creator id, the MAC and the key index;
        // userid is NOUSERID.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("listid", musiclist.getListId());
        initialValues.put("listsrc", musiclist.getListSrc());
        initialValues.put("listtype", musiclist.getListType());
        initialValues.put("name", musiclist.getListName());
        initialValues.put("listimage", musiclist.getListImage());
        initialValues.put("midimage", musiclist.getMidImage());
        initialValues.put("desc", musiclist.getDescription());
        initialValues.put("date", musiclist.getUpdateDate());
        initialValues.put("number", musiclist.getNumber());
        initialValues.put("userid", NOUSERID);
        initialValues.put("devicemac", mac);
        initialValues.put("devicekeyindex", keyindex);
        initialValues.put("createid", musiclist.getCreateUid());
        initialValues.put("nickname", musiclist.getCreateName());
        initialValues.put("avatorimage", musiclist.getAvatar());
        initialValues.put("version", 0);

        return db.insert("musiclist", null, initialValues);
    }
    
    /**
     * Inserts two rows: first a listtype 101 row named local.down with no MAC, then the listtype
     * 104 row for this MAC that isDeviceHistoryInDb looks for. Only the second row's id is
     * returned.
     */
    private long insertDeviceHistory(String mac) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        // The eleven values are bound by position to the eleven listed columns; the unlisted
        // columns, devicemac included, stay NULL.
        db.execSQL("INSERT INTO musiclist"
                + "(listid"
                + ",listsrc"
                + ",listtype"
                + ",name"
                + ",listimage"
                + ",midimage"
                + ",desc"
                + ",date"
                + ",number"
                + ",userid"
                + ",version"
                + ") values("
                + "?,?,?,?,?,?,?,?,?,?,?"
                + ")", new Object[] {
                    0,
                    -1,
                    101,
                    "local.down",
                    "",
                    "",
                    "PHONE DEFAULT CREATE LIST",
                    "",
                    0,
                    NOUSERID,
                    0
                });

        // 品搜
        ContentValues initialValues = new ContentValues();
        // listid -100 and key index -1 are fixed values; the history lookup matches only listtype,
        // listsrc and MAC, so these values do not affect finding the row.
        initialValues.put("listid", -100);
        initialValues.put("listsrc", -1);
        initialValues.put("listtype", 104);
        initialValues.put("name", "local.history");
        initialValues.put("listimage", "");
        initialValues.put("midimage", "");
        initialValues.put("desc", "");
        initialValues.put("date", 0);
        initialValues.put("number", 0);
        initialValues.put("userid", NOUSERID);
        initialValues.put("devicemac", mac);
        initialValues.put("devicekeyindex", -1);
        initialValues.put("createid", "");
        initialValues.put("nickname", "");
        initialValues.put("avatorimage", "");
        initialValues.put("version", 0);

        return db.insert("musiclist", null, initialValues);
    }
    
    // 操作歌曲行
    public String getMusicFilePath(Music music) {
        // Looks up the song by musicid and srouce in any list. With no ORDER BY, which matching
        // row comes first is left to SQLite. Returns null when no row matches or its filepath is
        // NULL.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        String path = null;
        Cursor mCursor = db.query(true, "music", TableUtil.MusicFileSizeAndPath,
                "musicid=" + music.mId + " and "
                        + "srouce=" + music.mSrc, null, null, null, null,
                null);
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                path = mCursor.getString(mCursor
                        .getColumnIndexOrThrow("filepath"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }
        return path;
    }

    public boolean batchUpateMusicFilePath(Music music) {
        // mId must be positive, otherwise IllegalArgumentException is thrown. The update sets
        // filepath on every row with that musicid, in every list and from every source. There is
        // no open check. Returns true when a row changed.
        if (music.mId <= 0) {
            throw new IllegalArgumentException("Not have Music songid");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("filepath", music.mFilePath);
        return db.update("music", initialValues,
                "musicid=" + music.mId, null) > 0;
    }

    // 删除所有列表或者歌曲,更新对象信息
    public boolean deleteMusicList(long userid, Channel musiclist) {
        // Deletes the oldest matching user list and then its songs, and returns whether the list
        // row was removed. When nothing matches, INVALUD_ROW_ID fails the >= 0 test and nothing is
        // deleted.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        boolean isDeleted = false;
        long listRowId = getMusicListRowId(userid, musiclist);
        if (listRowId >= 0) {
            isDeleted = db.delete("musiclist", "id=" + listRowId,
                    null) > 0;
            deleteMusicsByListRowid(listRowId);
        }

        return isDeleted;
    }

    public boolean deleteKeyMusicLists(String mac, int keyindex) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        // Row ids come from getKeyMusicListRowId, which skips listtype 104, so the device history
        // list survives. Each list row is deleted and then its songs. Always returns true.
        List<Long> listrowids = getKeyMusicListRowId(mac, keyindex);

        for (Long listrow : listrowids) {
            db.delete("musiclist", "id=" + listrow,
                    null);

            deleteMusicsByListRowid(listrow);
        }
        return true;
    }

    public boolean deleteKeyMusicList(String mac, int keyindex, Channel musiclist) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        // listrow is INVALUD_ROW_ID when no list matches; the two deletes below then run with -1.
        long listrow = getMusicListRowId(mac, keyindex, musiclist);

        db.delete("musiclist", "id=" + listrow,
                null);

        deleteMusicsByListRowid(listrow);
        return true;
    }

    /**
     * Same conditions as getKeyMusicListRowId(String, int, Channel): returns the oldest match or
     * INVALUD_ROW_ID and logs the number of matches.
     */
    private long getMusicListRowId(String mac, int keyindex, Channel musiclist) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long rowid = INVALUD_ROW_ID;
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "listid=" + musiclist.getListId() + " and "
                        + "listsrc=" + musiclist.getListSrc() + " and "
                        + "listtype=" + musiclist.getListType()
                        + " and devicemac=?"
                        + " and devicekeyindex=" + keyindex,
                new String[] {
                    mac
                }, null, null, "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                LogUtil.d("getMusicListRowId, MusicList size:" + mCursor.getCount());
                mCursor.moveToFirst();
                rowid = mCursor.getLong(mCursor.getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }

        return rowid;
    }

    public boolean deleteMusicListsByUser(long userid) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        // Selects every list of the user, whatever its type or source.
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "userid=" + userid, null, null,
                null, "id");
        // Ids are collected and the cursor is closed before any delete runs, so no rows are
        // deleted while the cursor over them is still open.
        List<Long> userListRowids = new ArrayList<Long>();
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();

                do {
                    long rowid = mCursor.getLong(mCursor.getColumnIndexOrThrow("id"));
                    userListRowids.add(rowid);
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }

        // deleteMusicListByRowid removes the songs before the list row.
        for (long rowid : userListRowids) {
            deleteMusicListByRowid(rowid);
        }
        return true;
    }

    /**
     * 清除用户声音列表的歌曲
     * 
     * @param userid
     * @return
     */
    public boolean clearUserSound(long userid) {
        // Clears the songs of the user's oldest listtype 7 list only. The list row stays, so
        // getUserRedheartSoundList still finds it.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "userid=" + userid + " and "
                        + "listtype=7",
                null, null,
                null, "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                long rowid = mCursor.getLong(mCursor.getColumnIndexOrThrow("id"));
                deleteMusicsByListRowid(rowid);
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }
        return true;
    }

    public boolean clearUserAlbum(long userid) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        // Removes all of the user's list rows with listsrc 5 in one statement; always returns
        // true.
        db.delete("musiclist",
                "userid=" + userid + " and "
                        + "listsrc=5",
                null);
        return true;
    }

    public boolean clearUserBroadcast(long userid) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        // Removes all of the user's list rows with listsrc 2 in one statement; always returns
        // true.
        db.delete("musiclist",
                "userid=" + userid + " and "
                        + "listsrc=2",
                null);
        return true;
    }

    // 清除设备
    public boolean deleteDaldatecDeviceByUser(long userid) {
        // Deletes nothing. The user's devices get userid 0, so they drop out of getUserBindDevice
        // for that user while keeping their MAC, keys and lists.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("userid", 0);
        db.update("device", initialValues,
                "userid=" + userid, null);
        return true;
    }

    // 删除列表及其所有歌曲
    private boolean deleteMusicListByRowid(long rowid) {
        // Both deletes use the same row id, songs first and then the list row; always true.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        db.delete("music", "listid=" + rowid,
                null);
        db.delete("musiclist",
                "id=" + rowid, null);
        return true;
    }

    /**
     * Same four-column identity as isMusicListInDb, plus an open check and a debug log of the
     * match count.
     */
    public long getMusicListRowId(long userid, Channel musiclist) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long rowid = INVALUD_ROW_ID;
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "listid=" + musiclist.getListId() + " and "
                        + "userid=" + userid + " and "
                        + "listsrc=" + musiclist.getListSrc() + " and "
                        + "listtype=" + musiclist.getListType(),
                null, null, null, "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                LogUtil.d("getMusicListRowId, MusicList size:" + mCursor.getCount());
                mCursor.moveToFirst();
                rowid = mCursor.getLong(mCursor.getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }

        return rowid;
    }

    /**
     * Public lookup of one key list by its five-column identity; returns the oldest match or
     * INVALUD_ROW_ID.
     */
    public long getKeyMusicListRowId(String mac, int keyindex, Channel musiclist) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long rowid = INVALUD_ROW_ID;
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "listid=" + musiclist.getListId()
                        + " and devicemac=?"
                        + " and devicekeyindex=" + keyindex
                        + " and listsrc=" + musiclist.getListSrc()
                        + " and listtype=" + musiclist.getListType(),
                new String[] {
                    mac
                }, null, null, "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                LogUtil.d("getMusicListRowId, MusicList size:" + mCursor.getCount());
                mCursor.moveToFirst();
                rowid = mCursor.getLong(mCursor.getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }

        return rowid;
    }

    /**
     * All lists bound to one key, oldest first. listtype 104 is left out so the device history
     * list is never treated as a key list, and the rowid > 0 test drops non-positive ids.
     */
    public List<Long> getKeyMusicListRowId(String mac, int keyindex) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "devicemac=?"
                        + " and devicekeyindex=" + keyindex
                        + " and listtype!=104",
                new String[] {
                    mac
                }, null, null, "id");
        List<Long> rowids = new ArrayList<Long>();
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                LogUtil.d("getMusicListRowId, MusicList size:" + mCursor.getCount());
                mCursor.moveToFirst();

                do {
                    long rowid = mCursor.getLong(mCursor.getColumnIndexOrThrow("id"));
                    if (rowid > 0) {
                        rowids.add(rowid);
                    }
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }

        return rowids;
    }

    /**
     * Several rows can share (listid, listsrc, listtype) across users and keys. The loop loads
     * each in id order and stops at the first that has songs. Example: rows 4 and 9 match, row 4
     * has no songs and row 9 has three, so the three songs of row 9 come back. When every match is
     * empty, the empty items of the last one are returned; with no match, the channel's own items
     * are returned.
     */
    public List<Music> getChannelItems(Channel channel) {
        // 存在同为已下载或者试听列表,相同的key information
        List<Long> rowids = getMusicListRowId(channel);
        Channel outputchannel = null;
        if (rowids != null && rowids.size() > 0) {
            for (Long rowid : rowids) {
                outputchannel = getMusicListByRowid(rowid);
                outputchannel.setItems(getMusicByListRowId(rowid));
                if (outputchannel.mItems != null && outputchannel.mItems.size() > 0) {
                    break;
                }
            }
        } else {
            outputchannel = channel;
        }

        return outputchannel.getItems();
    }

    /**
     * Ignores user and device, so this returns every row sharing the list identity, oldest first;
     * an empty list when none match.
     */
    public List<Long> getMusicListRowId(Channel musiclist) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "listid=" + musiclist.getListId() + " and "
                        + "listsrc=" + musiclist.getListSrc() + " and "
                        + "listtype=" + musiclist.getListType(), null,
                null, null, "id");
        List<Long> rowids = new ArrayList<Long>();
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                LogUtil.d("getMusicListRowId, MusicList size:" + mCursor.getCount());
                mCursor.moveToFirst();

                do {
                    long rowid = mCursor.getLong(mCursor.getColumnIndexOrThrow("id"));
                    if (rowid >= 0) {
                        rowids.add(rowid);
                    }
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return rowids;
    }

    /**
     * Deletes the song from every stored copy of the list, across users and device keys; always
     * true.
     */
    public boolean deleteMusic(Channel channel, Music music) {
        List<Long> rowids = getMusicListRowId(channel);

        for (Long rowid : rowids) {
            deleteMusic(rowid, music);
        }
        return true;
    }

    /**
     * Deletes the songs from every stored copy of the list with one IN-clause delete per copy;
     * always true.
     */
    public boolean deleteMusics(Channel channel, List<Music> musics) {
        List<Long> rowids = getMusicListRowId(channel);

        for (Long rowid : rowids) {
            deleteMusics(rowid, musics);
        }
        return true;
    }

    /**
     * Adds the song to each stored copy of the list that does not already hold it with the same
     * source.
     */
    public boolean insertMusic(Channel channel, Music music) {
        List<Long> rowids = getMusicListRowId(channel);

        for (Long rowid : rowids) {
            insertOrUpdateMusic(rowid, music);
        }
        return true;
    }

    /**
     * Matches listid and musicid only, so copies of the song id from different sources in one list
     * are all removed; true when any row went.
     */
    private boolean deleteMusic(long listrowid, Music music) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        return db.delete("music",
                "listid=" + listrowid
                        + " and musicid=" + music.mId,
                null) > 0;

    }

    private boolean deleteMusics(long listrowid, List<Music> musics) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        if (musics != null && musics.size() > 0) {
            // Builds one statement; for example, list row 12 and songs 5, 8 and 9 give "listid=12
            // and musicid in (5,8,9)". A null or empty list returns false without running any SQL.
            StringBuilder sb = new StringBuilder();
            sb.append("listid").append("=").append(listrowid)
                    .append(" and ");
            sb.append("musicid").append(" in ").append("(");
            for (int i = 0; i < musics.size(); i++) {
                Music music = musics.get(i);
                if (i == musics.size() - 1) {
                    sb.append(music.mId);
                } else {
                    sb.append(music.mId).append(",");
                }
            }
            sb.append(")");
            return db.delete("music",
                    sb.toString(),
                    null) > 0;
        } else {
            return false;
        }
    }

    /**
     * Deletes every song of the list row, keeping the list; true only when at least one row was
     * deleted.
     */
    public boolean deleteMusicsByListRowid(long listrowid) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        return db.delete("music",
                "listid=" + listrowid, null) > 0;

    }

    public boolean insertMusics(long listrowid, List<Music> musics) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        // The listrowid >= 0 test keeps songs away from the -1 of a failed lookup. A true result
        // means the loop ran, not that rows were added, since songs already present are skipped.
        if (musics != null && musics.size() != 0 && listrowid >= 0) {

            for (Music music : musics) {
                insertOrUpdateMusic(listrowid, music);
            }
            return true;
        }
        return false;
    }

    public boolean deleteThenInsertNewMusics(long listrowid, List<Music> musics) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        // Because all old songs are deleted first, the skip-existing rule in insertOrUpdateMusic
        // only drops repeated (musicid, srouce) pairs within musics, and the new rows get ids in
        // list order. Always returns true.
        deleteMusicsByListRowid(listrowid);
        insertMusics(listrowid, musics);

        return true;
    }

    /**
     * 插入或更新用户信息及其统计
     * 
     * @param userinfo
     */
    public void insertOrUpdateUser(User userinfo)
            throws SQLException {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        // Upserts the user row by external userid, then upserts the counters under the same userid
        // when mCount is set; a null mCount leaves the stored counters unchanged.
        long isInDb = isUserInDb(userinfo);
        if (isInDb != INVALUD_ROW_ID) {
            updateUser(userinfo);
        } else {
            isInDb = insertUser(userinfo);
        }

        if (userinfo.mCount != null) {
            insertOrUpdateUserCount(userinfo.mUserId, userinfo.mCount);
        }
    }

    private boolean updateUser(User userinfo) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        // Overwrites every profile field, nulls included, but not userid. Neither this method nor
        // insertUser writes the phone or status columns of the schema.
        ContentValues initialValues = new ContentValues();
        initialValues.put("nickname", userinfo.mNickName);
        initialValues.put("avatorimage", userinfo.mAvatorImage);
        initialValues.put("email", userinfo.mEmail);
        initialValues.put("desc", userinfo.mDescription);
        initialValues.put("backgroud", userinfo.mBackgroud);
        initialValues.put("birthday", userinfo.mBirthday);
        initialValues.put("reglocation", userinfo.mRegLocation);
        initialValues.put("gender", userinfo.mGender);

        return db.update("user", initialValues,
                "userid=" + userinfo.mUserId, null) > 0;
    }

    public boolean deleteUser(User userinfo) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        // Returns true when a user row was removed; the user's usercount rows are not touched.
        boolean del = false;
        if (mIsOpen) {
            del = db.delete("user",
                    "userid=" + userinfo.mUserId, null) > 0;
        }

        return del;
    }

    private long insertUser(User userinfo)
            throws SQLException {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        // No duplicate check; insertOrUpdateUser looks first. nickname is NOT NULL, so a null
        // mNickName makes insert return -1.
        ContentValues initialValues = new ContentValues();
        initialValues.put("userid", userinfo.mUserId);
        initialValues.put("nickname", userinfo.mNickName);
        initialValues.put("avatorimage", userinfo.mAvatorImage);
        initialValues.put("email", userinfo.mEmail);
        initialValues.put("desc", userinfo.mDescription);
        initialValues.put("birthday", userinfo.mBirthday);
        initialValues.put("reglocation", userinfo.mRegLocation);
        initialValues.put("gender", userinfo.mGender);
        initialValues.put("backgroud", userinfo.mBackgroud);

        return db.insert("user", null, initialValues);
    }

    /**
     * Builds a Channel from the cursor's current row. With isMusics true the songs are loaded, and
     * number becomes their count when there are any, otherwise the stored number; with false only
     * the stored number is used. Each call also runs one query for the list counter.
     */
    private Channel getMusicListFromCursor(Cursor mCursor, boolean isMusics) {
        Channel userinfo = new Channel();
        long rowId = mCursor.getLong(mCursor
                .getColumnIndexOrThrow("id"));
        long listid = mCursor.getLong(mCursor
                .getColumnIndexOrThrow("listid"));
        int listsrc = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("listsrc"));
        int listtype = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("listtype"));
        String listname = mCursor
                .getString(mCursor
                        .getColumnIndexOrThrow("name"));
        String listimage = mCursor
                .getString(mCursor
                        .getColumnIndexOrThrow("listimage"));
        String midimage = mCursor
                .getString(mCursor
                        .getColumnIndexOrThrow("midimage"));
        String desc = mCursor.getString(mCursor
                .getColumnIndexOrThrow("desc"));
        String date = mCursor
                .getString(mCursor
                        .getColumnIndexOrThrow("date"));
        String mCreateName = mCursor
                .getString(mCursor
                        .getColumnIndexOrThrow("nickname"));
        String mAvatar = mCursor
                .getString(mCursor
                        .getColumnIndexOrThrow("avatorimage"));
        long createId = mCursor.getLong(mCursor
                .getColumnIndexOrThrow("createid"));
        int number = mCursor
                .getInt(mCursor.getColumnIndexOrThrow("number"));
        mCursor.getLong(mCursor
                .getColumnIndexOrThrow("userid"));
        mCursor.getInt(mCursor
                .getColumnIndexOrThrow("version"));

        // 获取所有歌曲
        if (isMusics) {
            List<Music> musics = getMusicByListRowId(rowId);
            if (musics != null && musics.size() > 0) {
                userinfo.setNumber(musics.size());
            } else {
                userinfo.setNumber(number);
            }

            userinfo.setItems(musics);
        } else {
            userinfo.setNumber(number);
        }
        // Sets error code 0 and the description DataBase, the same pair set on users and messages
        // read by this class.
        userinfo.setErrorCode(0);
        userinfo.setErrorDescription("DataBase");
        userinfo.setListId(listid);
        userinfo.setListSrc(listsrc);
        userinfo.setListType(listtype);
        userinfo.setListName(listname);
        userinfo.setListImage(listimage);
        userinfo.setMidImage(midimage);
        userinfo.setDescription(desc);
        userinfo.setUpdateDate(date);
        userinfo.setCreateUid(createId);
        userinfo.setCreateName(mCreateName);
        userinfo.setAvatar(mAvatar);
        userinfo.setUpdateDate(date);

        // null when no listcount row exists for this list row id.
        userinfo.mCount = getListCount(rowId);

        return userinfo;
    }

    /**
     * Copies the five user counters from the current row; the caller positions the cursor.
     */
    private UserCount getUserCountFromCursor(Cursor mCursor) {
        UserCount count = new UserCount();
        mCursor.getLong(mCursor
                .getColumnIndexOrThrow("id"));
        count.mFollowersCount = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("followercount"));
        count.mFriendsCount = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("friendcount"));
        count.mSubscribeCount = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("subscribecount"));
        count.mCollectCount = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("collectcount"));
        count.mCommentCount = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("commentcount"));

        return count;
    }

    /**
     * Copies the four list counters from the current row; the caller positions the cursor.
     */
    private Count getListCountFromCursor(Cursor mCursor) {
        Count count = new Count();
        mCursor.getLong(mCursor
                .getColumnIndexOrThrow("id"));
        count.mLoveCount = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("lovecount"));
        count.mHearCount = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("hearcount"));
        count.mShareCount = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("sharecount"));
        count.mCommentCount = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("commentcount"));
        return count;
    }

    private DaldatecDevice getDaldatecDeviceFromCursor(Cursor mCursor) {
        DaldatecDevice device = new DaldatecDevice();
        device.mDeviceMac = mCursor.getString(mCursor
                .getColumnIndexOrThrow("devicemac"));
        device.mDeviceName = mCursor.getString(mCursor
                .getColumnIndexOrThrow("devicename"));
        device.mModel = mCursor.getString(mCursor
                .getColumnIndexOrThrow("devicemodel"));
        device.mUserid = mCursor.getLong(mCursor
                .getColumnIndexOrThrow("userid"));
        // Loading a device also loads all its key maps and their lists, which costs extra queries
        // per device. getDaldatecDeviceNoKeysFromCursor skips this.
        device.mKeyMap = getDeviceKeyMap(device.mDeviceMac);
        return device;
    }

    /**
     * Same fields as the full device reader, but without the key query; mKeyMap is not assigned
     * here.
     */
    private DaldatecDevice getDaldatecDeviceNoKeysFromCursor(Cursor mCursor) {
        DaldatecDevice device = new DaldatecDevice();
        device.mDeviceMac = mCursor.getString(mCursor
                .getColumnIndexOrThrow("devicemac"));
        device.mDeviceName = mCursor.getString(mCursor
                .getColumnIndexOrThrow("devicename"));
        device.mModel = mCursor.getString(mCursor
                .getColumnIndexOrThrow("devicemodel"));
        device.mUserid = mCursor.getLong(mCursor
                .getColumnIndexOrThrow("userid"));
        return device;
    }

    /**
     * Reads the key row only; callers attach its lists through setKeyMusicLists.
     */
    private DeviceKeyMap getDeviceKeyMapFromCursor(Cursor mCursor) {
        DeviceKeyMap devKeyMap = new DeviceKeyMap();
        devKeyMap.mCurrentListId = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("devicecurlistid"));
        devKeyMap.mDeviceTag = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("devicekeytag"));
        devKeyMap.mDeviceTagName = mCursor.getString(mCursor
                .getColumnIndexOrThrow("devicekeytagname"));
        devKeyMap.mKeyindex = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("devicekeyindex"));
        return devKeyMap;
    }

    /**
     * Songs of one list in id order, which is insertion order. Returns an empty list, never null,
     * when the list has no songs; the open check runs before any query.
     */
    public List<Music> getMusicByListRowId(long listRowId)
            throws SQLException {
        List<Music> objs = new ArrayList<Music>();
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query(true, "music", TableUtil.MusicColumns,
                "listid=" + listRowId, null, null, null,
                "id", null);

        if (mCursor != null) {
            if (mCursor.getCount() > 0) {

                mCursor.moveToFirst();

                do {
                    Music music = getMusicFromCursor(mCursor);
                    objs.add(music);
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }

        return objs;
    }

    /**
     * Maps the current row to a new Music, which carries only song fields and no row or list id.
     */
    private Music getMusicFromCursor(Cursor mCursor) {
        mCursor.getLong(mCursor
                .getColumnIndexOrThrow("id"));
        mCursor.getLong(mCursor
                .getColumnIndexOrThrow("listid"));

        long songid = mCursor.getLong(mCursor
                .getColumnIndexOrThrow("musicid"));
        String name = mCursor.getString(mCursor
                .getColumnIndexOrThrow("name"));
        String nameKey = mCursor.getString(mCursor
                .getColumnIndexOrThrow("pinyinwhole"));

        int source = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("srouce"));
        int albumid = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("musicalbumid"));
        String album = mCursor.getString(mCursor
                .getColumnIndexOrThrow("musicalbum"));
        String singer = mCursor.getString(mCursor
                .getColumnIndexOrThrow("musicsinger"));
        int singerid = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("musicsingerid"));
        String musicurl = mCursor.getString(mCursor
                .getColumnIndexOrThrow("musicurl"));
        String albumurl = mCursor.getString(mCursor
                .getColumnIndexOrThrow("albumurl"));
        String smallurl = mCursor.getString(mCursor
                .getColumnIndexOrThrow("smallalbumurl"));
        long duration = mCursor.getLong(mCursor
                .getColumnIndexOrThrow("duration"));
        String quality = mCursor.getString(mCursor
                .getColumnIndexOrThrow("quality"));

        String filepath = mCursor.getString(mCursor
                .getColumnIndexOrThrow("filepath"));
        long filesize = mCursor.getLong(mCursor
                .getColumnIndexOrThrow("filesize"));

        Music music = new Music();

        music.mId = songid;
        music.mName = name;
        music.mNameKey = nameKey;

        music.mSrc = source;
        music.mAlbumId = albumid;
        music.mAlbum = album;
        music.mSinger = singer;
        music.mSingerId = singerid;

        music.mUrl = musicurl;
        music.mAlbumImage = albumurl;
        music.mSmallAlbumImage = smallurl;
        music.mDuration = duration;
        music.mQuality = quality;
        music.mFilePath = filepath;
        music.mFileSize = filesize;

        return music;
    }

    /**
     * Also loads the user's counters by external userid, so mCount is null when none are stored.
     */
    private User getUserFromCursor(Cursor mCursor) {
        mCursor.getLong(mCursor
                .getColumnIndexOrThrow("id"));

        long userid = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("userid"));
        String nickname = mCursor.getString(mCursor
                .getColumnIndexOrThrow("nickname"));
        String avator = mCursor.getString(mCursor
                .getColumnIndexOrThrow("avatorimage"));
        String email = mCursor.getString(mCursor
                .getColumnIndexOrThrow("email"));
        String desc = mCursor.getString(mCursor
                .getColumnIndexOrThrow("desc"));
        String birthday = mCursor.getString(mCursor
                .getColumnIndexOrThrow("birthday"));
        String location = mCursor.getString(mCursor
                .getColumnIndexOrThrow("reglocation"));
        int gender = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("gender"));
        String backgroundurl = mCursor.getString(mCursor
                .getColumnIndexOrThrow("backgroud"));

        User info = new User();
        info.setErrorCode(0);
        info.setErrorDescription("DataBase");
        info.mUserId = userid;
        info.mNickName = nickname;
        info.mAvatorImage = avator;
        info.mEmail = email;
        info.mDescription = desc;
        info.mBirthday = birthday;
        info.mRegLocation = location;
        info.mGender = gender;
        info.mBackgroud = backgroundurl;

        info.mCount = getUserCount(userid);

        return info;
    }

    /**
     * Returns the oldest user row with that userid, with its counters, or null.
     */
    public User getUserByUserId(long userid) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query("user", TableUtil.UserInfo,
                "userid=" + userid, null, null, null,
                "id");
        User object = null;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                object = getUserFromCursor(mCursor);
                object.setErrorCode(0);
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }

        return object;
    }

    // 用户设备列表
    public List<DaldatecDevice> getUserBindDevice(long userid) {
        // Each device also loads its keys and their lists, so one call runs the device query plus
        // further queries per device and per key while this cursor stays open. Returns an empty
        // list when the user has no devices.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query("device", TableUtil.DeviceColumns,
                "userid=" + userid, null, null, null,
                "id");
        List<DaldatecDevice> devices = new ArrayList<DaldatecDevice>();
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    DaldatecDevice device = getDaldatecDeviceFromCursor(mCursor);
                    devices.add(device);
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
            }
        }
        return devices;
    }

    // 用户设备列表 无Key
    public List<DaldatecDevice> getUserBindDeviceNoKeys(long userid) {
        // Same device query, but skips the key and list queries for each device.
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query("device", TableUtil.DeviceColumns,
                "userid=" + userid, null, null, null,
                "id");
        List<DaldatecDevice> devices = new ArrayList<DaldatecDevice>();
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    DaldatecDevice device = getDaldatecDeviceNoKeysFromCursor(mCursor);
                    devices.add(device);
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }
        return devices;
    }

    /**
     * Loads the oldest device with the MAC, including its keys and their lists; null when not
     * stored.
     */
    public DaldatecDevice getDaldatecDevice(String mac) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query("device", TableUtil.DeviceColumns,
                "devicemac=?", new String[] {
                    mac
                }, null,
                null, "id");
        DaldatecDevice object = null;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                object = getDaldatecDeviceFromCursor(mCursor);
                object.setErrorCode(0);
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }

        return object;
    }

    /**
     * Returns the oldest usercount row of the user, or null when none exists.
     */
    public UserCount getUserCount(long userid) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query("usercount", TableUtil.UserCountColumns,
                "userid=" + userid, null, null, null,
                "id");
        UserCount count = null;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {

                mCursor.moveToFirst();
                count = getUserCountFromCursor(mCursor);
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }

        return count;
    }

    /**
     * Returns the oldest listcount row of the list row id, or null when none exists.
     */
    public Count getListCount(long listrowid) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query("listcount", TableUtil.ListCountColumns,
                "listid=" + listrowid, null, null, null,
                "id");
        Count count = null;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {

                mCursor.moveToFirst();
                count = getListCountFromCursor(mCursor);
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }

        return count;
    }

    /**
     * For each key row in id order, attaches the key's non-history lists. getMusicListByRowid
     * loads headers and counters without songs, so these lists have no items. A key with no lists
     * gets an empty list, not null.
     */
    public List<DeviceKeyMap> getDeviceKeyMap(String mac) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query("devicekeymap", TableUtil.KeyMapColumns,
                "devicemac=?", new String[] {
                    mac
                }, null,
                null, "id");
        List<DeviceKeyMap> devices = new ArrayList<DeviceKeyMap>();
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                LogUtil.d("HomeFragment", "init-----mCursor---count = "
                        + mCursor.getCount());
                mCursor.moveToFirst();
                do {
                    DeviceKeyMap keyMap = getDeviceKeyMapFromCursor(mCursor);
                    List<Long> rowids = getKeyMusicListRowId(mac, keyMap.mKeyindex);
                    List<Channel> lists = new ArrayList<Channel>();
                    if (rowids != null && rowids.size() > 0) {
                        for (long rowid : rowids) {
                            Channel musiclist = getMusicListByRowid(rowid);
                            if (musiclist != null) {
                                lists.add(musiclist);
                            }
                        }
                    }
                    keyMap.setKeyMusicLists(lists);
                    devices.add(keyMap);
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }
        return devices;
    }

    /**
     * Single-key variant built the same way; null when the key row is missing.
     */
    public DeviceKeyMap getDeviceKeyMap(String mac, int keyindex) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        Cursor mCursor = db.query("devicekeymap", TableUtil.KeyMapColumns,
                "devicemac=? and "
                        + "devicekeyindex=" + keyindex, new String[] {
                    mac
                }, null, null, "id");
        DeviceKeyMap keyMap = null;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                LogUtil.d("HomeFragment", "init-----mCursor---count = "
                        + mCursor.getCount());
                mCursor.moveToFirst();
                keyMap = getDeviceKeyMapFromCursor(mCursor);
                List<Long> rowids = getKeyMusicListRowId(mac, keyMap.mKeyindex);
                List<Channel> lists = new ArrayList<Channel>();
                if (rowids != null && rowids.size() > 0) {
                    for (long rowid : rowids) {
                        Channel musiclist = getMusicListByRowid(rowid);
                        if (musiclist != null) {
                            lists.add(musiclist);
                        }
                    }
                }
                keyMap.setKeyMusicLists(lists);
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }
        return keyMap;
    }

    /**
     * Takes the oldest listtype 103 row with its songs and replaces the stored name with a
     * localized string; null when the row is gone.
     */
    public Channel getLocalMusicList() {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "listtype=103",
                null, null, null, "id");
        Channel object = null;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {

                mCursor.moveToFirst();
                object = getMusicListFromCursor(mCursor, true);
            }

            if (mCursor != null) {
                mCursor.close();
            }

            if (object != null) {
                object.setListName(mContext.getString(R.string.str_localmusiclist));
            }
        }

        return object;
    }

    /**
     * When the local row is missing, the id is -1 and the song query runs with listid -1.
     * getLocalMusicListRowId throws when the database is closed.
     */
    public int getLocalMusicCount() {
        long localrowid = getLocalMusicListRowId();
        List<Music> musics = getMusicByListRowId(localrowid);
        return musics.size();
    }

    /**
     * Takes the lowest-id listtype 101 row with its songs. insertDeviceHistory adds more 101 rows
     * with higher ids, so the row seeded in onCreate comes first while it exists.
     */
    public Channel getDownLoadMusicList() {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "listtype=101",
                null, null, null, "id");
        Channel object = null;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {

                mCursor.moveToFirst();
                object = getMusicListFromCursor(mCursor, true);
            }

            if (mCursor != null) {
                mCursor.close();
            }

            if (object != null) {
                object.setListName(mContext.getString(R.string.str_localdownmusiclist));
            }

        }

        return object;
    }

    /**
     * Every list of the user, each with its songs and counter. Device key lists and the seeded
     * local lists carry userid 0, so passing 0 returns them too.
     */
    public List<Channel> getUserMusicLists(long userid) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "userid=" + userid, null, null,
                null, "id");
        List<Channel> channels = new ArrayList<Channel>();
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    Channel ml = getMusicListFromCursor(mCursor, true);
                    channels.add(ml);
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }

        return channels;
    }

    /**
     * Like getUserMusicLists but leaves out listtype 3 and 7, the two lists returned by
     * getUserRedheartMusicList and getUserRedheartSoundList.
     */
    public List<Channel> getUserCommonMusicLists(long userid) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "userid=" + userid + " and "
                        + "listtype!=3"
                        + " and listtype!=7",
                null, null,
                null, "id");
        List<Channel> channels = new ArrayList<Channel>();
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    Channel ml = getMusicListFromCursor(mCursor, true);
                    channels.add(ml);
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }

        return channels;
    }

    /**
     * Never returns null: with no stored list it returns an empty Channel with error code 0,
     * listtype 3 and listsrc 0.
     */
    public Channel getUserRedheartMusicList(long userid) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        Channel channel = getUserMusicList(userid, 3, 0);
        if (channel == null) {
            channel = new Channel();
            channel.setErrorCode(0);
            channel.setListType(3);
            channel.setListSrc(0);
        }
        return channel;
    }

    /**
     * Never returns null: with no stored list it returns an empty Channel with error code 0,
     * listtype 7 and listsrc 0.
     */
    public Channel getUserRedheartSoundList(long userid) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        Channel channel = getUserMusicList(userid, 7, 0);
        if (channel == null) {
            channel = new Channel();
            channel.setErrorCode(0);
            channel.setListType(7);
            channel.setListSrc(0);
        }
        return channel;
    }

    /**
     * No open check. Returns the oldest list matching user, type and source, with songs and
     * counter, or null.
     */
    public Channel getUserMusicList(long userid, int listtype, int listsrc) {
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "userid=" + userid + " and "
                        + "listtype=" + listtype + " and "
                        + "listsrc=" + listsrc,
                null, null, null, "id");
        Channel object = null;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                object = getMusicListFromCursor(mCursor, true);
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }

        return object;
    }

    /**
     * No open check. Loads the header and counter but no songs, so number stays the stored value;
     * null when the id is absent.
     */
    public Channel getMusicListByRowid(long rowid) {
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "id=" + rowid,
                null, null, null, "id");
        Channel object = null;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                object = getMusicListFromCursor(mCursor, false);
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }

        return object;
    }

    /**
     * This matches the local row seeded in onCreate: listid LOCALLISTID, listsrc -1, userid
     * NOUSERID, listtype 103. It returns INVALUD_ROW_ID when that row is missing.
     */
    private long getLocalMusicListRowId() {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        Cursor mCursor = db.query("musiclist", TableUtil.MusicListColumns,
                "listid=" + LOCALLISTID
                        + " and listsrc=-1"
                        + " and userid=" + NOUSERID
                        + " and listtype=103",
                null, null, null, "id");
        long rowid = INVALUD_ROW_ID;
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                LogUtil.d("getMusicListRowId, MusicList size:" + mCursor.getCount());
                mCursor.moveToFirst();
                rowid = mCursor.getLong(mCursor.getColumnIndexOrThrow("id"));
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }

        return rowid;
    }

    /**
     * Deletes songs only when the local row is found; the list row stays.
     */
    public void clearLocalMusicList() {
        long localrowid = getLocalMusicListRowId();
        if (localrowid >= 0) {
            deleteMusicsByListRowid(localrowid);
        }
    }

    /**
     * Adds songs to the local list, skipping any already there with the same musicid and srouce. A
     * null or empty list skips the lookup as well.
     */
    public void insertLocalMusicList(List<Music> musics) {
        if (musics != null && musics.size() > 0) {
            long localrowid = getLocalMusicListRowId();
            for (Music music : musics) {
                insertOrUpdateMusic(localrowid, music);
            }
        }
    }

    /**
     * Insert-only: a message with the same messageid is left unchanged, read state included, and
     * its row id is returned.
     */
    public long insertOrUpdateMessageRecord(RemindMessage message)
            throws SQLException {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        long isInDb = isMessageInDb(message);
        if (isInDb == INVALUD_ROW_ID) {
            isInDb = insertMessage(message);
        }
        return isInDb;
    }

    /**
     * messageid is UNIQUE in the schema, so at most one row can match.
     */
    private long isMessageInDb(RemindMessage message) {
        long insert = INVALUD_ROW_ID;
        Cursor mCursor = db.query("message", new String[] {
                "id", "messageid"
        }, "messageid="
                + message.messageId, null, null, null, "id");
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                insert = mCursor.getLong(mCursor
                        .getColumnIndexOrThrow("id"));
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return insert;
    }

    /**
     * Writes only isread, stored as 1 or 0, for the given messageid.
     */
    private boolean updateMessage(RemindMessage message) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("isread", message.isRead ? 1 : 0);
        return db.update("message", initialValues,
                "messageid=" + message.messageId, null) > 0;
    }

    /**
     * Sets the read flag by messageid; true when a message row was updated.
     */
    public boolean updateMessage(long messageId, boolean isRead) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("isread", isRead ? 1 : 0);
        return db.update("message", initialValues,
                "messageid=" + messageId, null) > 0;
    }

    /**
     * Booleans are stored as 1 or 0. A duplicate messageid breaks the UNIQUE constraint and insert
     * returns -1.
     */
    private long insertMessage(RemindMessage message)
            throws SQLException {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("messageid", message.messageId);
        initialValues.put("devicemac", message.mac);
        initialValues.put("duration", message.duration);
        initialValues.put("trigger", message.trigger_action);
        initialValues.put("vtype", message.vtype);
        initialValues.put("userid", message.uid);
        initialValues.put("voiceurl", message.voiceurl);
        initialValues.put("avatorimage", message.avatar);
        initialValues.put("nickname", message.nickname);
        initialValues.put("isdevice", message.isDevice ? 1 : 0);
        initialValues.put("isread", message.isRead ? 1 : 0);
        initialValues.put("date", message.date);

        return db.insert("message", null, initialValues);
    }

    /**
     * Returns true when the message row was removed.
     */
    public boolean deleteMessage(long messageId) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        boolean del = false;
        if (mIsOpen) {
            del = db.delete("message",
                    "messageid=" + messageId, null) > 0;
        }

        return del;
    }

    /**
     * @param deviceMac
     * @param messageId (-1:第一次加载 >0:分页加载)
     * @return
     */
    public List<RemindMessage> getRemindMessageListFromMac(String deviceMac,
            long messageId) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }

        // The limit "0,10" means offset 0 and at most ten rows. Ordered by messageid descending, a
        // page holds the ten newest messages older than messageId. Inserting each at index 0
        // returns them oldest first. Example: ids 1 to 25; the first call returns 16..25, then
        // passing 16 returns 6..15.
        int limitCount = 10;// 分页加载
        StringBuilder selections = new StringBuilder();
        selections.append("devicemac").append("=?");
        StringBuilder limitParam = new StringBuilder();
        limitParam.append(0).append(",").append(limitCount);
        // A non-positive messageId, such as -1, selects the newest page.
        if (messageId > 0) {
            selections.append(" and ").append("messageid")
                    .append(" < ").append(messageId);
        }

        Cursor mCursor = db.query("message", TableUtil.MessageInfo,
                selections.toString(), new String[] {
                    deviceMac
                }, null, null,
                "messageid desc", limitParam.toString());
        List<RemindMessage> messages = new ArrayList<RemindMessage>();
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                do {
                    RemindMessage message = getRemindMessageFromCursor(mCursor);
                    messages.add(0, message);
                } while (mCursor.moveToNext());
            }

            if (mCursor != null) {
                mCursor.close();
            }

        }
        return messages;
    }

    /**
     * Counts rows with isread 0 for the MAC; since messageid is unique, each row is one message.
     */
    public int getRemindMessageUnreadCount(String deviceMac) {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        int unReadCount = 0;
        Cursor mCursor = db.query("message", new String[] {
                "devicemac",
                "isread"
        },
                "isread=0 and devicemac=?",
                new String[] {
                    deviceMac
                }, null,
                null, null);

        if (mCursor != null) {
            unReadCount = mCursor.getCount();

            if (mCursor != null) {
                mCursor.close();
            }

        }
        return unReadCount;
    }

    /**
     * Counts unread message rows across all devices.
     */
    public int getRemindMessageUnreadCount() {
        if (!mIsOpen) {
            throw new DatabaseNotInitException("DataBase Not init");
        }
        int unReadCount = 0;
        Cursor mCursor = db.query("message", new String[] {
                "devicemac",
                "isread"
        }, "isread=0",
                null, null, null, null);

        if (mCursor != null) {
            unReadCount = mCursor.getCount();

            if (mCursor != null) {
                mCursor.close();
            }

        }
        return unReadCount;
    }

    /**
     * duration is narrowed to int, and any positive flag value reads as true.
     */
    private RemindMessage getRemindMessageFromCursor(Cursor mCursor) {
        mCursor.getLong(mCursor
                .getColumnIndexOrThrow("id"));

        long messageid = mCursor.getLong(mCursor
                .getColumnIndexOrThrow("messageid"));
        String deviceMac = mCursor.getString(mCursor
                .getColumnIndexOrThrow("devicemac"));
        long duration = mCursor.getLong(mCursor
                .getColumnIndexOrThrow("duration"));
        int trigger = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("trigger"));
        int vtype = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("vtype"));
        long userid = mCursor.getLong(mCursor
                .getColumnIndexOrThrow("userid"));
        String avator = mCursor.getString(mCursor
                .getColumnIndexOrThrow("avatorimage"));
        String nickname = mCursor.getString(mCursor
                .getColumnIndexOrThrow("nickname"));
        String voiceUrl = mCursor.getString(mCursor
                .getColumnIndexOrThrow("voiceurl"));
        int isDevice = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("isdevice"));
        int isRead = mCursor.getInt(mCursor
                .getColumnIndexOrThrow("isread"));
        String date = mCursor.getString(mCursor
                .getColumnIndexOrThrow("date"));

        RemindMessage messageInfo = new RemindMessage();
        messageInfo.setErrorCode(0);
        messageInfo.setErrorDescription("DataBase");
        messageInfo.messageId = messageid;
        messageInfo.mac = deviceMac;
        messageInfo.duration = (int) duration;
        messageInfo.trigger_action = trigger;
        messageInfo.vtype = vtype;
        messageInfo.uid = userid;
        messageInfo.avatar = avator;
        messageInfo.nickname = nickname;
        messageInfo.voiceurl = voiceUrl;
        messageInfo.isDevice = isDevice > 0 ? true : false;
        messageInfo.isRead = isRead > 0 ? true : false;
        messageInfo.date = date;

        return messageInfo;
    }

    /**
     * Runs schema creation and migration for the file named by TableUtil.DB_NAME; its callbacks
     * run inside getWritableDatabase, which open() calls.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // This is schema version TableUtil.DATABASE_VERSION. Raising it calls onUpgrade on
            // existing files, so every step needed to reach the new version has to be handled
            // there.
            super(context, TableUtil.DB_NAME, null,
                    TableUtil.DATABASE_VERSION);
        }

        /**
         * Runs once for a new file: creates eight tables with IF NOT EXISTS and seeds four local
         * lists that share listid 0, listsrc -1 and userid 0, with listtype 103, 100, 101 and 102.
         * Lookups find these rows by listtype, not by a fixed row id.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.d(DBAdapter.class.getSimpleName(), "onCreate Database......");
            // A list row's id is what music.listid and listcount.listid hold. User lists fill
            // userid; key lists fill devicemac and devicekeyindex. No foreign keys are declared,
            // so these links rely on the code of this class.
            db.execSQL("CREATE TABLE IF NOT EXISTS musiclist("
                    + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
                    + ",listid INTEGER NOT NULL"
                    + ",listsrc INTEGER NOT NULL"
                    + ",listtype INTEGER NOT NULL"
                    + ",name TEXT NOT NULL"
                    + ",listimage TEXT"
                    + ",midimage TEXT"
                    + ",desc TEXT"
                    + ",date TEXT"
                    + ",number INTEGER NOT NULL"
                    + ",nickname TEXT"
                    + ",avatorimage TEXT"
                    + ",createid INTEGER"
                    + ",userid INTEGER" // 用户ID
                    + ",devicemac TEXT" // 设备MAC
                    + ",devicekeyindex INTEGER" // Key下标
                    + ",version INTEGER NOT NULL"
                    + ")");

            // listid holds a musiclist row id. There is no unique constraint; repeats are kept out
            // by the lookup in insertOrUpdateMusic.
            db.execSQL("CREATE TABLE IF NOT EXISTS music("
                    + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
                    + ",listid INTEGER NOT NULL"
                    + ",musicid INTEGER NOT NULL"
                    + ",name TEXT NOT NULL"
                    + ",pinyinwhole TEXT"
                    + ",srouce TEXT"
                    + ",musicalbum TEXT"
                    + ",musicalbumid INTEGER"
                    + ",musicsinger TEXT"
                    + ",musicsingerid INTEGER"
                    + ",musicurl TEXT"
                    + ",albumurl TEXT"
                    + ",smallalbumurl TEXT"
                    + ",duration INTEGER"
                    + ",quality TEXT"
                    + ",filepath TEXT"
                    + ",filesize INTEGER"
                    + ")");

            // userid is the external id that lookups use; the id column is the table's own row id.
            db.execSQL("CREATE TABLE IF NOT EXISTS user("
                    + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
                    + ",userid INTEGER NOT NULL"
                    + ",nickname TEXT NOT NULL"
                    + ",avatorimage TEXT"
                    + ",email TEXT"
                    + ",desc TEXT"
                    + ",phone TEXT"
                    + ",phonestatus TEXT"
                    + ",emailstatus TEXT"
                    + ",birthday TEXT"
                    + ",reglocation TEXT"
                    + ",gender INTEGER"
                    + ",backgroud TEXT"
                    + ")");

            // devicemac has no unique constraint; the device upserts look up by MAC before
            // inserting.
            db.execSQL("CREATE TABLE IF NOT EXISTS device("
                    + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
                    + ",userid INTEGER" // 用户ID
                    + ",devicemac TEXT NOT NULL" // 设备MAC
                    + ",devicemodel TEXT NOT NULL"
                    + ",devicename TEXT" // 设备命名
                    + ")");

            // One row per device key, found by MAC and key index; devicecurlistid is the per-key
            // value written by updateKeyMap and updateKeyMapCurrentListId.
            db.execSQL("CREATE TABLE IF NOT EXISTS devicekeymap("
                    + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
                    + ",devicemac TEXT NOT NULL" // MAC
                    + ",devicekeyindex INTEGER NOT NULL" // 键位下标
                    + ",devicekeytag INTEGER NOT NULL" // Tag
                    + ",devicekeytagname TEXT"
                    + ",devicecurlistid INTEGER"
                    + ")");

            // listid here is a musiclist row id, not the external listid.
            db.execSQL("CREATE TABLE IF NOT EXISTS listcount("
                    + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
                    + ",listid INTEGER NOT NULL"
                    + ",lovecount INTEGER"
                    + ",hearcount TEXT"
                    + ",sharecount INTEGER"
                    + ",commentcount INTEGER"
                    + ")");
            // Keyed by the external userid, matching user.userid.
            db.execSQL("CREATE TABLE IF NOT EXISTS usercount("
                    + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
                    + ",userid INTEGER NOT NULL" // User
                    + ",friendcount INTEGER"
                    + ",followercount INTEGER"
                    + ",subscribecount INTEGER"
                    + ",collectcount INTEGER"
                    + ",commentcount INTEGER"
                    + ")");

            //信息备忘录表
            db.execSQL("CREATE TABLE IF NOT EXISTS message("
                    + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
                    + ",messageid INTEGER NOT NULL UNIQUE"  // message id
                    + ",devicemac TEXT NOT NULL"
                    + ",duration INTEGER"
                    + ",trigger INTEGER"
                    + ",vtype INTEGER"
                    + ",userid INTEGER"
                    + ",avatorimage TEXT"
                    + ",nickname TEXT"
                    + ",voiceurl TEXT"
                    + ",date TEXT"
                    + ",isdevice INTEGER"
                    + ",isread INTEGER"
                    + ")");

            // 初始化数据库
            db.execSQL("INSERT INTO musiclist"
                    + "(listid,listsrc,listtype,name,listimage,midimage,desc,date,number,userid,version"
                    + ") values("
                    + "?,?,?,?,?,?,?,?,?,?,?"
                    + ")", new Object[] {
                        0,
                        -1,
                        103,
                        "local.all",
                        "",
                        "",
                        "PHONE DEFAULT CREATE LIST",
                        "",
                        0,
                        0,
                        0
                    });

            db.execSQL("INSERT INTO musiclist"
                    + "(listid,listsrc,listtype,name,listimage,midimage,desc,date,number,userid,version"
                    + ") values("
                    + "?,?,?,?,?,?,?,?,?,?,?"
                    + ")", new Object[] {
                        0,
                        -1,
                        100,
                        "local.default",
                        "",
                        "",
                        "PHONE DEFAULT CREATE LIST",
                        "",
                        0,
                        0,
                        0
                    });

            // This listtype 101 seed is the row getDownLoadMusicList finds first, since it has the
            // lowest id of that type.
            db.execSQL("INSERT INTO musiclist"
                    + "(listid,listsrc,listtype,name,listimage,midimage,desc,date,number,userid,version"
                    + ") values("
                    + "?,?,?,?,?,?,?,?,?,?,?"
                    + ")", new Object[] {
                        0,
                        -1,
                        101,
                        "local.down",
                        "",
                        "",
                        "PHONE DEFAULT CREATE LIST",
                        "",
                        0,
                        0,
                        0
                    });

            db.execSQL("INSERT INTO musiclist"
                    + "(listid,listsrc,listtype,name,listimage,midimage,desc,date,number,userid,version"
                    + ") values("
                    + "?,?,?,?,?,?,?,?,?,?,?"
                    + ")", new Object[] {
                        0,
                        -1,
                        102,
                        "local.downloading",
                        "",
                        "",
                        "PHONE DEFAULT CREATE LIST",
                        "",
                        0,
                        0,
                        0
                    });
        }

        /**
         * A file with a higher version than TableUtil.DATABASE_VERSION cannot be opened: the
         * exception leaves getWritableDatabase, so open() throws and mIsOpen stays false.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            throw new SQLiteException("Can't downgrade database from version " +
                    oldVersion + " to " + newVersion);
        }

        /**
         * Does work only when the target version is 2: it adds the message table, which onCreate
         * already creates for new files. For any other newVersion the existing tables stay as they
         * are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.d(DBAdapter.class.getSimpleName(), "onUpgrade Database......");
            // Only newVersion is tested; oldVersion does not affect which steps run, and IF NOT
            // EXISTS makes the step harmless when the table already exists.
            if (newVersion == 2) {
                //信息备忘录表
                db.execSQL("CREATE TABLE IF NOT EXISTS message("
                        + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"
                        + ",messageid INTEGER NOT NULL UNIQUE"  // message id
                        + ",devicemac TEXT NOT NULL"
                        + ",duration INTEGER"
                        + ",trigger INTEGER"
                        + ",vtype INTEGER"
                        + ",userid INTEGER"
                        + ",avatorimage TEXT"
                        + ",nickname TEXT"
                        + ",voiceurl TEXT"
                        + ",date TEXT"
                        + ",isdevice INTEGER"
                        + ",isread INTEGER"
                        + ")");
            }
        }
    }
}
