/*
 * Defines, as static string constants, the local SQLite schema for a music app: table names,
 * column names, the CREATE TABLE statements built from them, one parameterized INSERT for the
 * musiclist table, and arrays of column names per table. Every statement and array is built by
 * concatenating or listing the column constants, so changing one constant's value renames that
 * column everywhere it appears. Some constants share one value: three give "listid", two give
 * "name" and two give "date". That sharing is why separate tables end up with the same column
 * names. The class holds no instance state and no methods.
 */
package com.daldatec.music.netcontrol.data.db;

public class TableUtil {
	public final static String LOCAL_DOWNLOADING = "local.downloading";// 下载中
	public final static String LOCAL_DOWN = "local.down";// 已下载
	public final static String LOCAL_ALL = "local.all";// 本地所有歌曲
	/**
	 * 播放历史清单的标识
	 **/
	public final static String LOCAL_HISTORY = "local.history";// 播放历史
	// 默认艺人维度歌曲和全部歌曲清单
	public final static String LOCAL_DEFAULT = "local.default";

	public final static String DB_NAME = "rogenmusic.db";

	/**
	 * The CREATE strings below all use IF NOT EXISTS, so running them against a database that
	 * already has a table leaves that table's columns unchanged; only missing tables get created.
	 */
	public final static int DATABASE_VERSION = 2;

	/**
	 * Every CREATE statement makes this column an INTEGER AUTOINCREMENT primary key, so SQLite
	 * assigns it and does not reuse old ids. Each column array also lists it first, except
	 * MusicFileSizeAndPath, MusicArtistInfo and MusicAlbumInfo.
	 */
	public static final String KEY_ROWID = "id";

	public final static String USER_TB_NAME = "user";

	public final static String USERCOUNT_TB_NAME = "usercount";

	public final static String DEVICE_TB_NAME = "device";

	/**
	 * Table keyed by device MAC plus key index; the MAC, key index and tag are NOT NULL, while the
	 * tag name and current list id may be null.
	 */
	public final static String DEVICE_KEY_MAP = "devicekeymap";

	public final static String LISTCOUNT_TB_NAME = "listcount";

	public final static String SOUND_TB_NAME = "sound";

	/**
	 * In this table the album id is NOT NULL and the album name column is stored under the shared
	 * name "name".
	 */
	public final static String SOUND_LIST_TB_NAME = "soundlist";

	/**
	 * Rows here have a UNIQUE messageid, so inserting a second row with an existing messageid
	 * breaks that constraint.
	 */
	public final static String MESSAGE_TB_NAME = "message";

	/**
	 * A single comma, the same separator the CREATE and INSERT strings write inline between
	 * columns; those strings do not reference this constant.
	 */
	public final static String PREFEX = ",";

	/**
	 * Appears in six tables but is NOT NULL only in user and usercount; in device, message,
	 * musiclist and soundlist it may be null.
	 */
	public final static String KEY_USER_ID = "userid";

	// 第三方歌单信息
	public final static String MUSIC_TB_NAME = "music";

	public final static String MUSIC_ALBUMS_TB_NAME = "albums";

	public final static String MUSIC_ARTISTS_TB_NAME = "artists";

	/**
	 * MUSICLISTINSERT names 11 columns and has 11 placeholders, bound in the order listid,
	 * listsrc, listtype, name, listimage, midimage, desc, date, number, userid, version. The
	 * left-out columns (nickname, avatorimage, createid, devicemac, devicekeyindex) are nullable
	 * and become NULL. All six NOT NULL columns besides id are bound, so a null for any of them
	 * makes the insert fail.
	 */
	public final static String MUSIC_LIST_TB_NAME = "musiclist";

	public final static String KEY_NICK_NAME = "nickname";

	public final static String KEY_EMAIL = "email";

	public final static String KEY_DESC = "desc";

	/**
	 * NOT NULL in the device, devicekeymap and message tables, but nullable in musiclist.
	 */
	public final static String KEY_DEVICE_MAC = "devicemac";

	//消息
	public static final String KEY_DURATION = "duration";

	public static final String KEY_TRIGGER_ACTION = "trigger";

	public static final String KEY_VTYPE = "vtype";

	/**
	 * The same "avatorimage" column name is used in the user, message and musiclist tables.
	 */
	public static final String KEY_AVATOR_URL = "avatorimage";

	public static final String KEY_VOICE_URL = "voiceurl";

	/**
	 * Shares the value "date" with KEY_UPDATE_DATE, so both constants address the same column name
	 * in any table.
	 */
	public static final String KEY_DATE = "date";

	/**
	 * SQLite has no boolean column type, so this flag and KEY_ISREAD are declared INTEGER in the
	 * message table.
	 */
	public static final String KEY_ISDEVICE = "isdevice";

	public static final String KEY_ISREAD = "isread";
	//用户信息
	public static final String KEY_PHONE = "phone";

	public static final String KEY_BIRTHDAY = "birthday";

	public static final String KEY_REGLOCATION = "reglocation";

	public static final String KEY_BACKGROUD = "backgroud";

	public static final String KEY_PHONESTATUS = "phonestatus";

	public static final String KEY_EMAILSTATUS = "emailstatus";

	public static final String KEY_GENDER = "gender";
	//用户计数
	public static final String KEY_FRIEND_COUNT = "friendcount";

	public static final String KEY_FOLLOWER_COUNT = "followercount";

	public static final String KEY_SUBSCRIBE_COUNT = "subscribecount";

	public static final String KEY_COLLECT_COUNT = "collectcount";

	public static final String KEY_COMMENT_COUNT = "commentcount";
	//歌单信息
	public static final String KEY_ALBUM_NAME = "name";

	public static final String KEY_ALBUM_IAMGE = "albumimage";

	/**
	 * NOT NULL in both musiclist and soundlist; in MUSICLISTINSERT it is the ninth bound value.
	 */
	public static final String KEY_NUMBER = "number";

	public static final String KEY_ARTIST_UID = "artistuid";

	public static final String KEY_ARTIST_NAME = "artist";

	public static final String KEY_ALBUM_ID = "albumid";

	public static final String KEY_SOUND_ID = "soundid";

	public static final String KEY_SOUND_URL = "soundurl";
	//设备信息
	public static final String KEY_ALBUM_URL = "albumurl";

	/**
	 * Same value as KEY_ALBUM_NAME, so sound, music and musiclist use "name" for their title while
	 * soundlist uses it for the album name.
	 */
	public static final String KEY_NAME = "name";

	/**
	 * The stored column name is exactly "srouce" in the sound and music tables and in their column
	 * arrays; queries must use this constant rather than retyping the word.
	 */
	public static final String KEY_SOURCE = "srouce";

	public static final String KEY_DEVICE_MODEL = "devicemodel";

	public static final String KEY_DEVICE_NAME = "devicename";

	/**
	 * NOT NULL in devicekeymap, nullable in musiclist, and absent from both MUSICLISTINSERT and
	 * MusicListColumns.
	 */
	public static final String KEY_DEVICE_KEY_INDEX = "devicekeyindex";

	public static final String KEY_DEVICE_KEY_TAG = "devicekeytag";

	public static final String KEY_DEVICE_KEY_TAG_NAME = "devicekeytagname";

	//列表计数
	public static final String KEY_LOVE_COUNT = "lovecount";

	/**
	 * In the listcount table this column is declared TEXT, while the other counters there are
	 * INTEGER.
	 */
	public static final String KEY_HEAR_COUNT = "hearcount";

	public static final String KEY_SHARE_COUNT = "sharecount";
	//消息
	public static final String KEY_MESSAGE_ROW_ID = "messageid";

	//设备按键
	public static final String KEY_DEVICE_KEY_CUR_LISTID = "devicecurlistid";

	// 第三方信息
	public static final String KEY_LIST_ROW_ID = "listid";

	/**
	 * Holds the same "listid" value as KEY_LIST_ROW_ID and KEY_ALBUM_ROW_ID, so all three name one
	 * column.
	 */
	public static final String KEY_CHANNEL_ID = "listid";

	/**
	 * Present only in the music table, where it is nullable.
	 */
	public static final String KEY_PINYIN_WHOLE = "pinyinwhole";

	public static final String KEY_MUSIC_ID = "musicid";

	public static final String KEY_DEVICE_ROW_ID = "devicerowid";

	public static final String KEY_MUSIC_COUNT = "musiccount";

	public static final String KEY_SOUND_COUNT = "soundcount";

	public static final String KEY_MUSIC_ALBUM = "musicalbum";

	public static final String KEY_MUSIC_ALBUM_ID = "musicalbumid";

	public static final String KEY_MUSIC_SINGER = "musicsinger";

	public static final String KEY_MUSIC_SINGER_ID = "musicsingerid";

	public static final String KEY_MUSIC_URL = "musicurl";

	public static final String KEY_SMALL_ALBUM_URL = "smallalbumurl";

	public static final String KEY_QUALITY = "quality";

	/**
	 * Value "listid"; the sound and music tables declare it NOT NULL, and it sits second in
	 * SoundColumns and MusicColumns.
	 */
	public static final String KEY_ALBUM_ROW_ID = "listid";

	/**
	 * NOT NULL in musiclist and soundlist; MUSICLISTINSERT binds this second and KEY_LIST_TYPE
	 * third.
	 */
	public static final String KEY_LIST_SOURCE = "listsrc";

	public static final String KEY_LIST_TYPE = "listtype";

	public static final String KEY_LIST_IAMGE = "listimage";

	public static final String KEY_LIST_MIDIAMGE = "midimage";

	/**
	 * Nullable musiclist column that MUSICLISTINSERT leaves out, so inserted rows get NULL here;
	 * MusicListColumns still selects it.
	 */
	public static final String KEY_CREATE_ID = "createid";

	public static final String KEY_MIMETYPE = "mimetype";

	public static final String KEY_BITSPEED = "bitrate";

	/**
	 * Same "date" value as KEY_DATE; the musiclist table uses it for its date column.
	 */
	public static final String KEY_UPDATE_DATE = "date";

	/**
	 * NOT NULL in musiclist and soundlist; MUSICLISTINSERT binds it last, as the eleventh value.
	 */
	public static final String KEY_VERSION = "version";

	/** 本地数据信息 */
	public static final String KEY_FILEPATH = "filepath";

	/**
	 * INTEGER column of the music table; it is read together with KEY_FILEPATH through
	 * MusicFileSizeAndPath.
	 */
	public static final String KEY_FILESIZE = "filesize";

	// 用户信息表
	public final static String DATABASE_USER_INFO_CREATE = "CREATE TABLE IF NOT EXISTS " + USER_TB_NAME + "(" //
			+ KEY_ROWID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // 序号
			+ "," + KEY_USER_ID + " INTEGER NOT NULL" // id
			+ "," + KEY_NICK_NAME + " TEXT NOT NULL" // 用户昵称
			+ "," + KEY_AVATOR_URL + " TEXT" // 头像
			+ "," + KEY_EMAIL + " TEXT" // 用户邮箱
			+ "," + KEY_DESC + " TEXT" // 用户说明
			+ "," + KEY_PHONE + " TEXT" // 用户手机
			+ "," + KEY_PHONESTATUS + " TEXT"//
			+ "," + KEY_EMAILSTATUS + " TEXT"//
			+ "," + KEY_BIRTHDAY + " TEXT" //
			+ "," + KEY_REGLOCATION + " TEXT" //
			+ "," + KEY_GENDER + " INTEGER" //
			+ "," + KEY_BACKGROUD + " TEXT" + ")";

	// 用户计数
	public final static String DATABASE_USER_COUNT_CREATE = "CREATE TABLE IF NOT EXISTS " + USERCOUNT_TB_NAME + "(" //
			+ KEY_ROWID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // 序号
			+ "," + KEY_USER_ID + " INTEGER NOT NULL" // id
			+ "," + KEY_FRIEND_COUNT + " INTEGER" // 好友数量
			+ "," + KEY_FOLLOWER_COUNT + " INTEGER" // 粉丝数量
			+ "," + KEY_SUBSCRIBE_COUNT + " INTEGER" // 订阅数量
			+ "," + KEY_COLLECT_COUNT + " INTEGER" // 收藏数量
			+ "," + KEY_COMMENT_COUNT + " INTEGER" // 评论数量
			+ ")";

	// 已绑定设备信息
	public final static String DATABASE_DEVICE_CREATE = "CREATE TABLE IF NOT EXISTS " + DEVICE_TB_NAME + "(" //
			+ KEY_ROWID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // 序号
			+ "," + KEY_USER_ID + " INTEGER" // 用户id
			+ "," + KEY_DEVICE_MAC + " TEXT NOT NULL" // 设备Mac地址
			+ "," + KEY_DEVICE_MODEL + " TEXT NOT NULL" // 设备型号
			+ "," + KEY_DEVICE_NAME + " TEXT" // 设备别名
			+ ")";

	// 设备映射关系
	public final static String DATABASE_DEVICE_KEYLISTS_CAREATE = "CREATE TABLE IF NOT EXISTS " + DEVICE_KEY_MAP + "(" //
			+ KEY_ROWID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // 序号
			+ "," + KEY_DEVICE_MAC + " TEXT NOT NULL" // 设备Mac地址
			+ "," + KEY_DEVICE_KEY_INDEX + " INTEGER NOT NULL" // 按键索引
			+ "," + KEY_DEVICE_KEY_TAG + " INTEGER NOT NULL" // 标志
			+ "," + KEY_DEVICE_KEY_TAG_NAME + " TEXT" // 标志名称
			+ "," + KEY_DEVICE_KEY_CUR_LISTID + " INTEGER" // 当前列表id
			+ ")";

	// 歌单列表计数器
	public final static String DATABASE_COUNT_CREATE = "CREATE TABLE IF NOT EXISTS " + LISTCOUNT_TB_NAME + "(" //
			+ KEY_ROWID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // 序号
			+ "," + KEY_LIST_ROW_ID + " INTEGER NOT NULL" // 列表id
			+ "," + KEY_LOVE_COUNT + " INTEGER" // 爱数量
			+ "," + KEY_HEAR_COUNT + " TEXT" // 听数量
			+ "," + KEY_SHARE_COUNT + " INTEGER" // 分享数量
			+ "," + KEY_COMMENT_COUNT + " INTEGER" // 评论数量
			+ ")";

	// 歌曲信息
	public final static String DATABASE_SOUND_CREATE = "CREATE TABLE IF NOT EXISTS " + SOUND_TB_NAME + "(" //
			+ KEY_ROWID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // 序号
			+ "," + KEY_ALBUM_ROW_ID + " INTEGER NOT NULL" // 列表id
			+ "," + KEY_SOUND_ID + " INTEGER NOT NULL" // 音频id
			+ "," + KEY_NAME + " TEXT NOT NULL" // 名字
			+ "," + KEY_SOURCE + " TEXT" // 来源
			+ "," + KEY_ALBUM_ID + " INTEGER" // 专辑id
			+ "," + KEY_SOUND_URL + " TEXT" // 音频url
			+ "," + KEY_ALBUM_URL + " TEXT" // 专辑url
			+ "," + KEY_DURATION + " INTEGER" // 持续时间
			+ "," + KEY_DATE + " TEXT" // 时间
			+ ")";

	// 消息表
	public final static String DATABASE_MESSAGE_CREATE = "CREATE TABLE IF NOT EXISTS " + MESSAGE_TB_NAME + "(" //
			+ KEY_ROWID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // 序号
			+ "," + KEY_MESSAGE_ROW_ID + " INTEGER NOT NULL UNIQUE" // 消息id
			+ "," + KEY_DEVICE_MAC + " TEXT NOT NULL" // 设备mac
			+ "," + KEY_DURATION + " INTEGER" // 持续时间
			+ "," + KEY_TRIGGER_ACTION + " INTEGER" // 触发事件
			+ "," + KEY_VTYPE + " INTEGER" // 消息类别
			+ "," + KEY_USER_ID + " INTEGER" // 发送者id
			+ "," + KEY_AVATOR_URL + " TEXT" // 发送者头像
			+ "," + KEY_NICK_NAME + " TEXT" // 昵称
			+ "," + KEY_VOICE_URL + " TEXT" // 音频路径
			+ "," + KEY_DATE + " TEXT" // 消息时间
			+ "," + KEY_ISDEVICE + " INTEGER" // 是否是设备
			+ "," + KEY_ISREAD + " INTEGER" // 是否已读
			+ ")";

	// 第三方音乐,专辑,艺人表
	public final static String DATABASE_MUSICLIST_CREATE = "CREATE TABLE IF NOT EXISTS " + MUSIC_LIST_TB_NAME + "(" //
			+ KEY_ROWID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // 序号
			+ "," + KEY_LIST_ROW_ID + " INTEGER NOT NULL" // 列表id
			+ "," + KEY_LIST_SOURCE + " INTEGER NOT NULL" //
			+ "," + KEY_LIST_TYPE + " INTEGER NOT NULL" //
			+ "," + KEY_NAME + " TEXT NOT NULL"//
			+ "," + KEY_LIST_IAMGE + " TEXT" //
			+ "," + KEY_LIST_MIDIAMGE + " TEXT" //
			+ "," + KEY_DESC + " TEXT" //
			+ "," + KEY_UPDATE_DATE + " TEXT" //
			+ "," + KEY_NUMBER + " INTEGER NOT NULL" //
			+ "," + KEY_NICK_NAME + " TEXT" //
			+ "," + KEY_AVATOR_URL + " TEXT" //
			+ "," + KEY_CREATE_ID + " INTEGER" //
			+ "," + KEY_USER_ID + " INTEGER" // 用户id
			+ "," + KEY_DEVICE_MAC + " TEXT" // 设备Mac地址
			+ "," + KEY_DEVICE_KEY_INDEX + " INTEGER" // 设备索引值
			+ "," + KEY_VERSION + " INTEGER NOT NULL" //
			+ ")";

	// 歌曲信息
	public final static String DATABASE_MUSIC_CREATE = "CREATE TABLE IF NOT EXISTS " + MUSIC_TB_NAME + "(" //
			+ KEY_ROWID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // 序号
			+ "," + KEY_ALBUM_ROW_ID + " INTEGER NOT NULL" // 列表id
			+ "," + KEY_MUSIC_ID + " INTEGER NOT NULL" // 音频id
			+ "," + KEY_NAME + " TEXT NOT NULL" // 名字
			+ "," + KEY_PINYIN_WHOLE + " TEXT" //
			+ "," + KEY_SOURCE + " TEXT" // 来源
			+ "," + KEY_MUSIC_ALBUM + " TEXT" // 专辑名称
			+ "," + KEY_MUSIC_ALBUM_ID + " INTEGER" // 专辑id
			+ "," + KEY_MUSIC_SINGER + " TEXT" // 歌手名称
			+ "," + KEY_MUSIC_SINGER_ID + " INTEGER" // 歌手id
			+ "," + KEY_MUSIC_URL + " TEXT" // 音频url
			+ "," + KEY_ALBUM_URL + " TEXT" // 专辑url
			+ "," + KEY_SMALL_ALBUM_URL + " TEXT" // 小专辑url
			+ "," + KEY_DURATION + " INTEGER" // 持续时间
			+ "," + KEY_QUALITY + " TEXT" // 音频品质
			+ "," + KEY_FILEPATH + " TEXT" //
			+ "," + KEY_FILESIZE + " INTEGER" //
			+ ")";

	// SQL语句
	public final static String MUSICLISTINSERT = "INSERT INTO " + MUSIC_LIST_TB_NAME + "(" //
			+ KEY_LIST_ROW_ID //
			+ "," + KEY_LIST_SOURCE //
			+ "," + KEY_LIST_TYPE //
			+ "," + KEY_NAME //
			+ "," + KEY_LIST_IAMGE //
			+ "," + KEY_LIST_MIDIAMGE //
			+ "," + KEY_DESC //
			+ "," + KEY_UPDATE_DATE //
			+ "," + KEY_NUMBER //
			+ "," + KEY_USER_ID //
			+ "," + KEY_VERSION //
			+ ") values(?,?,?,?,?,?,?,?,?,?,?)";

	// 第三方专辑通道表
	public final static String DATABASE_SOUNDLIST_CREATE = "CREATE TABLE IF NOT EXISTS " + SOUND_LIST_TB_NAME + "(" //
			+ KEY_ROWID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT" // 序号
			+ "," + KEY_ALBUM_ID + " INTEGER NOT NULL" // 专辑id
			+ "," + KEY_LIST_SOURCE + " INTEGER NOT NULL" //
			+ "," + KEY_LIST_TYPE + " INTEGER NOT NULL" //
			+ "," + KEY_ALBUM_NAME + " TEXT NOT NULL" //
			+ "," + KEY_ALBUM_IAMGE + " TEXT" //
			+ "," + KEY_DESC + " TEXT" //
			+ "," + KEY_ARTIST_UID + " INTEGER" //
			+ "," + KEY_ARTIST_NAME + " TEXT" //
			+ "," + KEY_DATE + " TEXT" // 时间
			+ "," + KEY_NUMBER + " INTEGER NOT NULL" // 数量
			+ "," + KEY_USER_ID + " INTEGER" // 用户id
			+ "," + KEY_VERSION + " INTEGER NOT NULL" //
			+ ")";

	/**
	 * Lists all seven usercount columns in the same order as the CREATE statement.
	 */
	public static String[] UserCountColumns = new String[] { KEY_ROWID, KEY_USER_ID, KEY_FRIEND_COUNT,
			KEY_FOLLOWER_COUNT, KEY_SUBSCRIBE_COUNT, KEY_COLLECT_COUNT, KEY_COMMENT_COUNT };

	/**
	 * Lists all six listcount columns in table order.
	 */
	public static String[] ListCountColumns = new String[] { KEY_ROWID, KEY_LIST_ROW_ID, KEY_LOVE_COUNT, KEY_HEAR_COUNT,
			KEY_SHARE_COUNT, KEY_COMMENT_COUNT };

	/**
	 * Lists all five device columns in table order.
	 */
	public static String[] DeviceColumns = new String[] { KEY_ROWID, KEY_USER_ID, KEY_DEVICE_MAC, KEY_DEVICE_MODEL,
			KEY_DEVICE_NAME };

	// SQL查询列字段名称
	public static String[] KeyMapColumns = new String[] { KEY_ROWID, KEY_DEVICE_MAC, KEY_DEVICE_KEY_INDEX,
			KEY_DEVICE_KEY_TAG, KEY_DEVICE_KEY_TAG_NAME, KEY_DEVICE_KEY_CUR_LISTID };

	/**
	 * A query selecting these names returns columns in this array's order, not the table's. The
	 * order differs from the table: number comes after createid. The array also leaves out
	 * devicemac and devicekeyindex.
	 */
	public static String[] MusicListColumns = new String[] { KEY_ROWID, KEY_LIST_ROW_ID, KEY_LIST_SOURCE,
			KEY_LIST_TYPE, KEY_NAME, KEY_LIST_IAMGE, KEY_LIST_MIDIAMGE, KEY_DESC, KEY_UPDATE_DATE, KEY_NICK_NAME,
			KEY_AVATOR_URL, KEY_CREATE_ID, KEY_NUMBER, KEY_USER_ID, KEY_VERSION };

	/**
	 * Lists all thirteen soundlist columns in table order.
	 */
	public static String[] SoundListColumns = new String[] { KEY_ROWID, KEY_ALBUM_ID, KEY_LIST_SOURCE, KEY_LIST_TYPE,
			KEY_ALBUM_NAME, KEY_ALBUM_IAMGE, KEY_DESC, KEY_ARTIST_UID, KEY_ARTIST_NAME, KEY_DATE, KEY_NUMBER, KEY_USER_ID,
			KEY_VERSION };

	/**
	 * Lists all seventeen music columns in the same order as the CREATE statement.
	 */
	public static String[] MusicColumns = new String[] { KEY_ROWID, KEY_ALBUM_ROW_ID, KEY_MUSIC_ID, KEY_NAME,
			KEY_PINYIN_WHOLE, KEY_SOURCE, KEY_MUSIC_ALBUM, KEY_MUSIC_ALBUM_ID, KEY_MUSIC_SINGER, KEY_MUSIC_SINGER_ID,
			KEY_MUSIC_URL, KEY_ALBUM_URL, KEY_SMALL_ALBUM_URL, KEY_DURATION, KEY_QUALITY, KEY_FILEPATH, KEY_FILESIZE };

	/**
	 * Selects only the path and size of the music table, in that order.
	 */
	public static String[] MusicFileSizeAndPath = new String[] { KEY_FILEPATH, KEY_FILESIZE };

	/**
	 * Lists all ten sound columns in table order.
	 */
	public static String[] SoundColumns = new String[] { KEY_ROWID, KEY_ALBUM_ROW_ID, KEY_SOUND_ID, KEY_NAME,
			KEY_SOURCE, KEY_ALBUM_ID, KEY_SOUND_URL, KEY_ALBUM_URL, KEY_DURATION, KEY_DATE };

	/**
	 * Singer id then singer name from the music table; MusicAlbumInfo follows the same
	 * id-then-name pattern.
	 */
	public static String[] MusicArtistInfo = new String[] { KEY_MUSIC_SINGER_ID, KEY_MUSIC_SINGER };

	public static String[] MusicAlbumInfo = new String[] { KEY_MUSIC_ALBUM_ID, KEY_MUSIC_ALBUM };

	/**
	 * Covers all thirteen user columns but reorders them: emailstatus follows email, and desc
	 * moves after phonestatus. Position-based reads must follow this order.
	 */
	public static String[] UserInfo = new String[] { KEY_ROWID, KEY_USER_ID, KEY_NICK_NAME, KEY_AVATOR_URL, KEY_EMAIL,
			KEY_EMAILSTATUS, KEY_PHONE, KEY_PHONESTATUS, KEY_DESC, KEY_BIRTHDAY, KEY_REGLOCATION, KEY_GENDER,
			KEY_BACKGROUD };

	/**
	 * Covers all thirteen message columns but puts date last, after isdevice and isread, unlike
	 * the table order.
	 */
	public static String[] MessageInfo = new String[] { KEY_ROWID, KEY_MESSAGE_ROW_ID, KEY_DEVICE_MAC,
			KEY_DURATION, KEY_TRIGGER_ACTION, KEY_VTYPE, KEY_USER_ID, KEY_AVATOR_URL, KEY_NICK_NAME, KEY_VOICE_URL,
			KEY_ISDEVICE, KEY_ISREAD, KEY_DATE };

}
