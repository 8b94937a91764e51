/*
 * Holds the JSON field names that the network parsers look up in server responses, grouped by
 * feature under Chinese section comments. Every member is a public static final String set from a
 * literal, so it is a compile-time constant that Java copies into each class that uses it;
 * changing a value means recompiling those classes. Many names share one string, for example
 * "lists", "macaddr", "hearcount", "desc", "logo" and "listid". Which constant a parser uses
 * therefore tells the reader which section of a response it is reading; the string itself is not
 * unique.
 */
package com.daldatec.music.netcontrol.parser;

/**
 * The parsers use these keys statically with org.json opt methods, so a missing field yields a
 * default value rather than an exception.
 */
public class JsonParserKey {

	//通用
	public static final String 	JSON_RETCODE						=	"retcode";
	public static final String 	JSON_RETMSG							=	"retmsg";
	public static final String 	JSON_ERRORMSG						=	"errmsg";
	/**
	 * Wraps the payload, and its shape depends on the response: LocalDeviceListParser expects an
	 * array of devices here, while LocalMusicParser expects a single music object.
	 * JSON_SQUARE_AUDIO_DATA holds the same string.
	 */
	public static final String 	JSON_DATA							=	"data";
	
	//检查更新所需key
	public static final String JSON_APP_UDPATE_INFO = "upgradeInfo";
	public static final String JSON_APP_APK_URL = "apk_url";
	/**
	 * Holds "type", the same string as JSON_LIST_TYPE.
	 */
	public static final String JSON_APP_APK_UPDATE_TYPE = "type";
	public static final String JSON_APP_ISUPDATE = "is_upload";
	public static final String JSON_APP_VERSION_NAME = "version_code";// 版本号
	public static final String JSON_APP_VERSION_ID = "version_id";// 版本ID
	public static final String JSON_APP_RELEASE_NOTE = "upgrade_desc";// 更新日志
	
	//用户所需key
	public static final String JSON_USER_INFO				=	"userinfo";
	/**
	 * uid is also the value of JSON_ALBUM_ARTISTUID.
	 */
	public static final String JSON_USER_ID					=	"uid";
	/**
	 * nickname is shared with JSON_ALBUM_ARTISTNAME and JSON_APP_MESSAGE_NICKNAME.
	 */
	public static final String JSON_USER_NICKNAME			=	"nickname";
	/**
	 * avatar is the same string as JSON_APP_MESSAGE_AVATAR.
	 */
	public static final String JSON_USER_AVATAR				=	"avatar";
	/**
	 * gender is the same string as JSON_SINGER_GENDER.
	 */
	public static final String JSON_USER_GENDER				=	"gender";
	public static final String JSON_USER_BIRTHDAY			=	"birthday";
	public static final String JSON_USER_REGLOCATION		=	"reglocation";
	/**
	 * desc is shared with JSON_ALERT_DESC and JSON_LIST_DESC.
	 */
	public static final String JSON_USER_DESC				=	"desc";
	public static final String JSON_USER_EMAIL				=	"email";
	public static final String JSON_USER_EMAILSTATUS		=	"emailstatus";
	public static final String JSON_USER_PHONE				=	"phone";
	public static final String JSON_USER_PHONESTATUS		=	"phonestatus";
	public static final String JSON_USER_BACKGROUDIMAGE		=	"bgimage";
	
	
	//用户数量所需key
	public static final String JSON_COUNT					=	"count";
	/**
	 * hearcount, lovecount, sharecount and commentcount recur with identical strings in the list,
	 * album-sound and square-sound groups below.
	 */
	public static final String JSON_COUNT_HEARCOUNT 		=	"hearcount";
	public static final String JSON_COUNT_LOVECOUNT 		=	"lovecount";
	public static final String JSON_COUNT_SHARECOUNT 		=	"sharecount";
	public static final String JSON_COUNT_FOLLOWERCOUNT 	=	"followerscount";
	public static final String JSON_COUNT_FRIENDCOUNT 		=	"friendscount";
	public static final String JSON_COUNT_COMMENTCOUNT		=	"commentcount";
	public static final String JSON_COUNT_SUBSCRIBECOUNT 	=	"subscribecount";
	
	//设备所需key
	public static final String JSON_DEVICELIST			=	"devicelist";
	/**
	 * Read as an object, not an array; it is the container that holds devicelist.
	 */
	public static final String JSON_DEVICEINFO			=	"deviceinfo";
	public static final String JSON_DEVICE_NAME							=	"devicename";
	public static final String JSON_DEVICE_MODEL						=	"model";
	public static final String JSON_DEVICE_SIMPLEDEVICE_LIST			=	"maclists";
	
	public static final String JSON_DEVICE_MUSICNUM						=	"musicnum";
	public static final String JSON_DEVICE_TAGS							=	"devicetags";
	/**
	 * macaddr is also JSON_ALERT_MAC_ADDRESS and JSON_LOCAL_DEVICE_ADDRESS.
	 */
	public static final String JSON_DEVICE_MAC							=	"macaddr";
	public static final String JSON_DEVICE_NUM							=	"devicenum";
	public static final String JSON_DEVICE_KEYNUM						=	"playlistkey";
	public static final String JSON_DEVICE_KEYINDEX						=	"keyindex";
	public static final String JSON_DEVICE_CATEGORY_LIST				=	"categorylists";
	public static final String JSON_DEVICE_LISTMAPS						=	"listmaps";
	
	//新的设备Listkeys
	public static final String JSON_DEVICE_KEYLIST						=	"keylists";
	/**
	 * listid also backs JSON_LIST_LISTID and JSON_ALBUM_ALBUMID, and listname likewise backs
	 * JSON_LIST_LISTNAME and JSON_ALBUM_ALBUMNAME.
	 */
	public static final String JSON_DEVICE_LISTID						=	"listid";
	public static final String JSON_DEVICE_LISTNAME						=	"listname";
	/**
	 * listsrc is the same string as JSON_LIST_LISTSRC.
	 */
	public static final String JSON_DEVICE_LISTSRC						=	"listsrc";
	public static final String JSON_DEVICE_TAG_ID						=	"key_tag_id";
	public static final String JSON_DEVICE_TAG_NAME						=	"key_tag_name";
	public static final String JSON_DEVICE_LETTERS						=	"letters";

	
	/**
	 * This key is separate from devicelist: LoginUserDetailParser takes bound devices from
	 * deviceinfo.devicelist, not from this key.
	 */
	public static final String JSON_BINDED_DEVICEINFO						=	"binddevicelist";
	//所需标签列表
	public static final String JSON_TAG_LIST			=	"ktag_list";
	/**
	 * Tag ids in this group use cid, while the hot-tag keys further down use tag_id and the voice
	 * group uses ktag_id.
	 */
	public static final String JSON_TAG_ID				=	"cid";
	public static final String JSON_TAG_NAME			=	"ktag_name";
	//此标签所在的父标签名
	public static final String JSON_TAG_CATEGORYNAME    =	"cname";
	//家长标签
	public static final String JSON_PARENT_TAGS			=	"categoryList";
	/**
	 * This key and categoryList are camelCase, and org.json key lookups are case-sensitive, so the
	 * spelling must match exactly.
	 */
	public static final String JSON_PARENT_DEFINEDLIST	=	"definedList";
	
	
	//闹钟或提醒所需key
	public static final String JSON_ALARM_ENABLE		=	"enable";
	/**
	 * The enable key just above holds the same string as JSON_ALERT_ENABLE.
	 */
	public static final String JSON_ALARM_ID			=	"alarmid";
	public static final String JSON_ALARM_NAME			=	"alarmname";
	
	public static final String JSON_HOUR				=	"hour";
	public static final String JSON_MINUTE				=	"minute";
	public static final String JSON_MONTH				=	"month";
	public static final String JSON_DAY					=	"day";
	/**
	 * endtime is also the value of JSON_ALERT_ENDTIME. It pairs with starttime here, whereas the
	 * alert group pairs it with begintime.
	 */
	public static final String JSON_ENDTIME             =   "endtime";
	public static final String JSON_STARTTIME           =   "starttime";
	public static final String JSON_PERIOD				=	"period";
	public static final String JSON_RATE				=	"rate";
	
	public static final String JSON_REPEATCOUNT			=	"repeatcount";
	public static final String JSON_INDUCTIONDEVICE		=	"inductiondevice";
	public static final String JSON_INDUCTIONACTION		=	"inductionaction";
	/**
	 * listinfo is an object; LoginUserDetailParser reads its lists array as the user's channel
	 * list.
	 */
	public static final String JSON_LIST				=	"listinfo";
	public static final String JSON_REDLIST				=	"redlistinfo";
	public static final String JSON_LISTMUSIC_STATUS	=	"list_valid";
	public static final String JSON_RINGS				=	"ringlists";
	
	/**
	 * alarmInfo and voiceInfo are camelCase, unlike most neighbouring keys.
	 */
	public static final String JSON_DEVICE_ALARMS		=	"alarmInfo";
	public static final String JSON_VOICE_INFO			=	"voiceInfo";
	
	/**
	 * The remind keys are camelCase, unlike the snake_case remind_operate and remind_priority
	 * further down.
	 */
	public static final String JSON_ALERT_REMINDCAT     =   "remindCat";
	public static final String JSON_ALERT_REMINDID      =   "remindId";
	public static final String JSON_ALERT_REMINDNAME    =   "remindName";
	public static final String JSON_ALERT_REMINDSOURCE    =   "remindSource";
	
	public static final String JSON_VERIFYCODE_CODE		=	"verifycode";
	public static final String JSON_VERIFYCODE_URL		=	"verifyurl";
	public static final String JSON_VERIFYCODE_ID		=	"codeid";
	

	public static final String JSON_SEARCH_SUGGEST		= 	"suggests";
	public static final String JSON_SEARCH_HOTWORD		= 	"hostlist"; 	//服务器返回的关键字就是hostlist，不要手贱去修改
	
	
	/**
	 * musiclists is the same string as JSON_SQUARE_MUSICLISTS.
	 */
	public static final String JSON_LIST_MUSICLIST		=	"musiclists";
	/**
	 * LocalMusicParser reads musicid with optLong, but reads albumid and singerid with optInt,
	 * defaulting to 0.
	 */
	public static final String JSON_LIST_MUSIC_ID		=	"musicid";
	public static final String JSON_LIST_MUSIC_NAME		=	"musicname";
	/**
	 * musicsrc is also held by JSON_ALBUM_SOUND_SRC, which is the constant LocalMusicParser
	 * actually uses, and by JSON_SQUARE_SOUND_SRC.
	 */
	public static final String JSON_LIST_MUSIC_SRC		=	"musicsrc";
	public static final String JSON_LIST_MUSIC_ORDER	=	"order";
	public static final String JSON_LIST_MUSIC_ALBUM	=	"album";
	public static final String JSON_LIST_MUSIC_ALBUMID	=	"albumid";
	public static final String JSON_LIST_MUSIC_SINGER	=	"singer";
	public static final String JSON_LIST_MUSIC_SINGERID	=	"singerid";
	/**
	 * LocalMusicParser reads this as a time string, converts it with Functions.fromTimeString and
	 * multiplies the result by 1000L.
	 */
	public static final String JSON_LIST_MUSIC_DURATION	=	"duration";
	public static final String JSON_LIST_MUSIC_PLAYURL	=	"musicurl";
	/**
	 * lyric and lyric_text are separate fields, and LocalMusicParser stores each of them.
	 */
	public static final String JSON_LIST_MUSIC_LYRIC	= 	"lyric";
	public static final String JSON_LIST_MUSIC_LYRIC_TEXT	= 	"lyric_text";
	public static final String JSON_LIST_MUSIC_ALBUMIMAGE = "albumimage";
	/**
	 * The small album image comes from logo, which also serves JSON_ALERT_LOGO and
	 * JSON_SINGER_LOGO.
	 */
	public static final String JSON_LIST_MUSIC_SMALLALBUMIMAGE = "logo";
	
	
	public static final String JSON_ALERT_MAC_ADDRESS = "macaddr";
	public static final String JSON_ALERT_DESC = "desc";
	public static final String JSON_ALERT_LOGO = "logo";
	// 响铃音量
	public static final String JSON_ALERT_VOLUME = "volume";
	// 单变提醒铃声播放次数
	public static final String JSON_ALERT_REPEAT_COUNT = "playnum";
	// 播放资源类型
	public static final String JSON_ALERT_TRIGGER_SOURCE = "trigger_action";
	// 电台播放起始时间
	public static final String JSON_ALERT_BEGINTIME = "begintime";
	// 电台播放结束时间
	public static final String JSON_ALERT_ENDTIME = "endtime";
	// 电台规则
	public static final String JSON_ALERT_RULES = "rules";
	// 电台的操作状态
	public static final String JSON_ALERT_REMIND_OPERATE = "remind_operate";
	// 电台的优先级
	public static final String JSON_ALERT_REMIND_PRIORITY = "remind_priority";
	// 下一次间隔
	public static final String JSON_ALERT_NEXT_VALID_INTERVAL = "next_valid_interval";
	// 提醒是否启用
	public static final String JSON_ALERT_ENABLE = "enable";
	// 下一次闹钟或提醒的间隔时间
	public static final String JSON_INTERVAL = "snooze";
	// 闹钟或提醒重复的次数
	public static final String JSON_INTERVALTIMES = "snoozetimes";
	
	
	//提醒详细描述
	public static final String JSON_ALERT_DETAIL_DESC = "description";
	//提醒渠道
	public static final String JSON_ALERT_CHANNEL_TRIGGER = "remind_channel_trigger";
	
	// 获取热门闹钟
	public static final String JSON_REMIND_HOTALERT="recipe";
	// 获取用户收藏的我最喜爱的歌曲单
	public static final String JSON_REMIND_LOVEALERT="album";
	
	/**
	 * url is a generic key that is not tied to any one feature group.
	 */
	public static final String JSON_URL = "url";
	
	// 获取电台列表的Key
	public static final String JSON_LISTS = "lists";
	/**
	 * Holds the same string as JSON_LISTS, which is the constant LoginUserDetailParser uses, so
	 * either constant names the same field.
	 */
	public static final String JSON_LIST_LISTS = "lists";
	public static final String JSON_LIST_LISTID = "listid";
	public static final String JSON_LIST_LISTNAME = "listname";
	public static final String JSON_LIST_LISTTYPE = "listtype";
	public static final String JSON_LIST_HEARCOUNT = "hearcount";
	public static final String JSON_LIST_LOVECOUNT = "lovecount";
	public static final String JSON_LIST_SHARECOUNT = "sharecount";
	public static final String JSON_LIST_COMMENTCOUNT = "commentcount";
	public static final String JSON_LIST_MUSICCOUNT = "musiccount";
	public static final String JSON_LIST_TYPE = "type";
	public static final String JSON_LIST_LISTSRC   = "listsrc";
	public static final String JSON_LIST_DESC = "desc";
	public static final String JSON_LIST_LISTIMAGE = "listimage";
	public static final String JSON_LIST_FOCUSIMAGE = "focusimage";
	public static final String JSON_LIST_MIDIMAGE = "midimage";
	public static final String JSON_LIST_CATEGORYID = "categoryid";
	public static final String JSON_LIST_CATEGORYNAME = "categoryname";
	
	// 获得最新专辑列表的key
	public static final String JSON_LIST_UPDATE = "date";

	// 获得热门标签的key
	public static final String JSON_LIST_TAG_ID = "tag_id";
	/**
	 * ListTagParser reads tag_id as an int and this key as a string; JSON_SQUARE_CATEGORY_TAGID
	 * also holds tag_id.
	 */
	public static final String JSON_LIST_TAG_NAME = "tag_name";
	public static final String JSON_LIST_TAG_LISTS = "taglists";

	//语音key
	public static final String JSON_VOICE_ID = "vid";
	public static final String JSON_VOICE_NAME = "voicename";
	public static final String JSON_VOICE_TYPE = "vtype";
	public static final String JSON_VOICE_URL = "voiceurl";
	/**
	 * volume is the same string as JSON_ALERT_VOLUME.
	 */
	public static final String JSON_VOICE_VOLUME = "volume";
	public static final String JSON_LIST_MUSIC_VOICE_DURATION = "voiceduration";
	public static final String JSON_KTAG_ID = "ktag_id";
	
	//专辑key
	public static final String JSON_ALBUMLIST = "albumlists";
	/**
	 * The album constants reuse the list keys: listid, listname, listimage and musiccount.
	 */
	public static final String JSON_ALBUM_ALBUMID = "listid";
	public static final String JSON_ALBUM_HEARCOUNT = "hearcount";
	public static final String JSON_ALBUM_RADIOCOUNT = "musiccount";
	public static final String JSON_ALBUM_RADIOLIST = "soundlists";
	/**
	 * date is shared with JSON_LIST_UPDATE, JSON_ALBUM_SOUND_DATE and JSON_APP_MESSAGE_DATE.
	 */
	public static final String JSON_ALBUM_PUBLISH_DATE = "date";
	public static final String JSON_ALBUM_IMAGE = "listimage";
	public static final String JSON_ALBUM_ALBUMNAME = "listname";
	public static final String JSON_ALBUM_ARTISTNAME = "nickname";
	public static final String JSON_ALBUM_ARTISTUID = "uid";
	
	public static final String JSON_ALBUM_SOUND_ID = "soundid";
	/**
	 * LocalMusicParser fills mSrc through this constant, reading it as an int with a default of 0.
	 */
	public static final String JSON_ALBUM_SOUND_SRC = "musicsrc";
	public static final String JSON_ALBUM_SOUND_NAME = "soundname";
	public static final String JSON_ALBUM_SOUND_LISTENCOUNT = "hearcount";
	public static final String JSON_ALBUM_SOUND_LOVECOUNT = "lovecount";
	public static final String JSON_ALBUM_SOUND_COMMENTCOUNT = "commentcount";
	public static final String JSON_ALBUM_SOUND_SHARECOUNT = "sharecount";
	public static final String JSON_ALBUM_SOUND_URL = "soundurl";
	public static final String JSON_ALBUM_SOUND_ALBUMID = "albumid";
	public static final String JSON_ALBUM_SOUND_ALBUMIMAGE = "albumimage";
	public static final String JSON_ALBUM_SOUND_DURATION = "duration";
	public static final String JSON_ALBUM_SOUND_DATE = "date";
	
	
	//活动日历URL key
	public static final String JSON_ACTIVITY_NAME = "actname";
	public static final String JSON_ACTIVITY_TITLE = "acttitle";
	public static final String JSON_ACTIVITY_URL = "acturl";
	public static final String JSON_ACTIVITY_IMAGE = "actimage";
	
	
	//微信所需的key
	public static final String JSON_APP_MESSAGE_ID = "id";
	public static final String JSON_APP_MESSAGE_VOICE_URL = "full_url";
	public static final String JSON_APP_MESSAGE_DATE = "date";
	public static final String JSON_APP_MESSAGE_ISDEVICE = "is_device";
	public static final String JSON_APP_MESSAGE_AVATAR = "avatar";
	public static final String JSON_APP_MESSAGE_NICKNAME = "nickname";
	public static final String JSON_APP_MESSAGE_SET_VOICE_MSG = "set_voice_msg";
	
	//发现首页所需的KEY
	public static final String JSON_SQUARE_LISTS				= "lists";
	public static final String JSON_SQUARE_CATEGORYID			= "categoryid";
	public static final String JSON_SQUARE_CATEGORYNAME			= "categoryname";
	public static final String JSON_SQUARE_CATEGORY				= "category";
	public static final String JSON_SQUARE_CHANNELID			= "channelid";
	public static final String JSON_SQUARE_CHANNELNAME			= "channelname";
	public static final String JSON_SQUARE_CHANNELS				= "channels";
	public static final String JSON_SQUARE_INFO					= "info";
	public static final String JSON_SQUARE_MUSICLISTS			= "musiclists";
	public static final String JSON_SQUARE_MUSIC_MUSICCURL		= "musiccurl";
	public static final String JSON_SQUARE_MUSIC_SINGEID		= "singeid";
	public static final String JSON_SQUARE_MUSIC_LYRIC			= "lyric";
	public static final String JSON_SQUARE_MUSIC_LISTCOUNT		= "listcount";
	public static final String JSON_SQUARE_RANKINFO				= "rankname";
	public static final String JSON_SQUARE_MUSICCOUT			= "musiccout";
	public static final String JSON_SQUARE_DEFAULTRECOMMEND 	= "default_recommended";
	public static final String JSON_SONGLIST					= "songlist";
	
	public static final String JSON_SQUARE_BUTTON				= "buttons";
	public static final String JSON_SQUARE_BUTTON_ID			= "id";
	public static final String JSON_SQUARE_BUTTON_NAME			= "name";
	public static final String JSON_SQUARE_BUTTON_BTURL			= "bturl";
	public static final String JSON_SQUARE_BUTTON_BTIMAGE		= "btimage";
	public static final String JSON_SQUARE_BUTTON_TAGS			= "tags";
	
	/**
	 * focuslists here and focus_list below are two different keys.
	 */
	public static final String JSON_SQUARE_FOCUSLIST			= "focuslists";
	public static final String JSON_SQUARE_SONGLISTID			= "songlistid";
	public static final String JSON_SQUARE_STATUS				= "status";
	public static final String JSON_SQUARE_STYPE				= "stype";
	
	public static final String JSON_SQUARE_LANGUAGE				= "language";
	public static final String JSON_SQUARE_CLASSINFO			= "classinfo";
	//所有电台
	public static final String JSON_SQUARE_ALL_ISTS				= "all_ists";
	//点击获取更多
	public static final String JSON_SQUARE_CATEGOTY_LISTS		= "category_lists";
	/**
	 * The keys from soundid to duration mirror the album-sound keys with identical strings, with
	 * imageurl added.
	 */
	public static final String JSON_SQUARE_SOUND_ID				= "soundid";
	public static final String JSON_SQUARE_SOUND_NAME			= "soundname";
	public static final String JSON_SQUARE_SOUND_LISTENCOUNT	= "hearcount";
	public static final String JSON_SQUARE_SOUND_LOVECOUNT		= "lovecount";
	public static final String JSON_SQUARE_SOUND_COMMENTCOUNT	= "commentcount";
	public static final String JSON_SQUARE_SOUND_SHARECOUNT		= "sharecount";
	public static final String JSON_SQUARE_SOUND_URL			= "soundurl";
	public static final String JSON_SQUARE_SOUND_IMAGEURL		= "imageurl";
	public static final String JSON_SQUARE_SOUND_ALBUMID		= "albumid";
	public static final String JSON_SQUARE_SOUND_ALBUMIMAGE		= "albumimage";
	public static final String JSON_SQUARE_SOUND_DURATION		= "duration";
	public static final String JSON_SQUARE_UPDATE				= "update";
	public static final String JSON_SQUARE_UPDATED_AT			= "updated_at";
	public static final String JSON_SQUARE_LAST_DATA_ID			= "last_data_id";
	public static final String JSON_SQUARE_CATEGORYLIST			= "category_list";
	public static final String JSON_SQUARE_CATEGORY_SORT		= "sort";
	public static final String JSON_SQUARE_CATEGORY_TAGNAME		= "tagname";
	public static final String JSON_SQUARE_CATEGORY_TAGID		= "tag_id";
	public static final String JSON_SQUARE_SOUND_SRC			= "musicsrc";
	public static final String JSON_SQUARE_CATEGORY_LISTS			= "lists";
	
	
	
	public static final String JSON_SQUARE_FOCUS_LIST			= "focus_list";
	public static final String JSON_SQUARE_TAG_LIST				= "tag_list";
	public static final String JSON_SQUARE_TAG_ID				= "id";
	public static final String JSON_SQUARE_TAG_TITLE			= "title";
	public static final String JSON_SQUARE_TAG_IMAGE_URL		= "image_url";
	public static final String JSON_SQUARE_TAGS					= "tags";
	public static final String JSON_SQUARE_CARID				= "catid";
	public static final String JSON_SQUARE_CATNAME				= "catname";
	/**
	 * Same string as JSON_DATA.
	 */
	public static final String JSON_SQUARE_AUDIO_DATA			= "data";
	public static final String JSON_SQUARE_TAG_COUNT			= "tagcount";
	
	
	
	//意见反馈所需的key
	public static final String JSON_APP_TRIGGER_ACTION = "trigger_action";
	
	//获取本地设备列表所需的key
	public static final String JSON_LOCAL_DEVICE_IP = "fw_ip";
	/**
	 * id is shared with JSON_APP_MESSAGE_ID, JSON_SQUARE_BUTTON_ID and JSON_SQUARE_TAG_ID;
	 * LocalDeviceParser reads it with optLong.
	 */
	public static final String JSON_LOCAL_DEVICE_ID = "id";
	/**
	 * LocalDeviceParser lowercases the value it reads under this key.
	 */
	public static final String JSON_LOCAL_DEVICE_ADDRESS = "macaddr";
	public static final String JSON_LOCAL_DEVICE_SSID = "ssid";
	
	
	//获取云端设备音乐列表所需的key
	public static final String JSON_REMOTE_DEVICE_MUSICLIST = "musiclist";
	
	public static final String JSON_SINGER_RECOMMENDS = "recommends";
	public static final String JSON_SINGER_LOGO = "logo";
	public static final String JSON_SINGER_COMPANY = "company";
	public static final String JSON_SINGER_GENDER = "gender";
	public static final String JSON_SINGER_DESCRIPTION = "description";
	public static final String JSON_SINGER_CATEGORY = "category";
	public static final String JSON_SINGER_ALBUMS_COUNT = "albums_count";
	public static final String JSON_SINGER_PLAY_COUNT = "play_count";
	/**
	 * singerid is also JSON_LIST_MUSIC_SINGERID.
	 */
	public static final String JSON_SINGER_ID = "singerid";
	public static final String JSON_SINGER_NAME = "singername";
	public static final String JSON_SINGER_ENGLISH_NAME = "english_name";
	public static final String JSON_SINGER_SRC = "singersrc";
}
