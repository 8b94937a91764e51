/*
 * Collects the parameter key strings that the request managers put into their maps before handing
 * them to NetWorkAsyncTask; each constant names only a key, and the caller supplies its value.
 */
package com.daldatec.music.netcontrol.net;

/**
 * 请求时的Url参数的key
 * 
 */
public class RequestParamKey {

	public static final String PAGE_SIZE = "count";// 每页多少条数据

	public static final String MESSAGE_PAGE = "page";

	/**
	 * getSquareMoreAudiosAsync sends its lastdata argument under this key, so that request pages
	 * by position instead of by page number.
	 */
	public static final String PAGE_INDEX = "last_data_id";// 页数索引位置

	public static final String LAST_DATA_ORDER = "last_data_order";// 页数索引位置

	public static final String PROVICE = "prov";// 省份索引

	public static final String QUERY = "query";// 关键词

	public static final String RADIO_ID = "radioid";

	public static final String ROUTER_MACADDR = "router_macaddr";

	public static final String KEY = "key";

	public static final String ID = "id";

	/**
	 * Same value as MESSAGE_PAGE, so a map filled under both constants keeps only the last put;
	 * the paged square requests send their pageno here.
	 */
	public static final String PAGE = "page";

	public static final String CATID = "catid";

	/**
	 * Every UserDataManager async method that takes a user id sends it under this key, and so does
	 * getSquareMakersAsync.
	 */
	public static final String USER_ID = "uid";

	public static final String MUSIC_SINGER = "singername";

	public static final String MUSIC_ALBUM = "albumname";

	public static final String MUSIC_ID = "musicid";

	public static final String MUSIC_NAME = "musicname";

	public static final String MUSIC_SRC = "musicsrc";

	public static final String ALBUM_ID = "albumid";

	public static final String ALBUM_SRC = "albumsrc";

	public static final String SINGER_ID = "singerid";

	/**
	 * Unlike the other *_SRC constants, this one sends the bare key src.
	 */
	public static final String SINGER_SRC = "src";

	public static final String LIST_ID = "listid";

	public static final String LIST_SRC = "listsrc";

	public static final String LIST_TYPE = "listtype";

	public static final String SONG_ID = "songid";

	public static final String ARTIST_ID = "artistid";

	public static final String ARTIST_SRC = "artistsrc";

	public static final String SIGN = "sign";

	/**
	 * The key sent is version_id; the app_code key sits under APPCODENAME.
	 */
	public static final String APPCODE = "version_id";

	public static final String APPCODENAME = "app_code";

	public static final String DEVICEMAC = "macaddr";

	public static final String DEVICEMACS = "macaddrs";

	public static final String DEVICE_KEYINDEX = "keyindex";

	public static final String ACTION_TYPE = "actiontype";
	
	public static final String CATEGORY_ID = "categoryid";
	
	public static final String TAG_ID = "tag_id";
	
	public static final String TYPE = "type";
	
	public static final String REMINDID = "remindId";
	
	public static final String REMINDCAT = "remindCat";
	
	public static final String SOURCE = "source";

	public static final String STYPE = "stype";
}
