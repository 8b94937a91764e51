/*
 * Translates between the player's own models and the network, device and DLNA models. It turns
 * Channel and Music into PlayList and PlayItem and back, DeviceInfo into DaldatecDevice, DLNA
 * tracks into RemotePlayItem, and remote items back into a one-song PlayList. It also writes
 * playlist state as JSON command strings with a fixed "command":"playlist" envelope, and builds
 * DIDL-Lite metadata for a single item. Every method is static and keeps no state. Conversions
 * copy fields one by one, so a field added to a model must be added to each converter that maps
 * it.
 */
package com.daldatec.music.player.model;

import android.content.Context;
import android.text.TextUtils;

import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.player.dlna.model.DlnaMusicTrack;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.support.contentdirectory.DIDLParser;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.seamless.util.MimeType;

/**
 * 该类是对播放器的信息类进行转换，以及播放信息类到Json字符串的转换作用
 * */
public class PlayerConvertUtil {

	public static DaldatecDevice convertDeviceInfoToDaldatecDevice(DeviceInfo info){
		// Returns null for a null info; otherwise returns a new device with identity, IP and MAC
		// address, model, name and port copied across.
		DaldatecDevice device = null;
		if(info==null){
			device = null;
		}else{
			device = new DaldatecDevice();
			device.mIdentity = info.getIdentity();
			device.mIpAddress = info.getIpAddress();
			device.mMacAddress = info.getMacAddress();
			device.mModel = info.getDeviceModel();
			device.mName = info.getName();
			device.mPort = info.getPort();
		}
		return device;
		
	}
	
	
	/**
	 * 获取默认的列表
	 * */
	public static PlayList createSearchEmptyMusicList(){
		// Gives a list with id LIST_DEFAULT_ID (set by the constructor), source 0, type
		// LIST_DEFAULT_LOCAL_ID and count 0; convertSearchListFromMusicList starts from it.
		PlayList list = new PlayList();
		list.setListSource(0);
		list.setListType(PlayList.LIST_DEFAULT_LOCAL_ID);
		list.setName(PlayList.LOCAL_NAME);
		list.setNumber(0);
		return list;
	}
	
	public static PlayList createLocalPlayLists(){
		PlayList list = new PlayList();
		// The id LIST_DEFAULT_LOCAL_ID is one of the sentinel ids that getCurrentListFromRemote
		// keeps unchanged.
		list.setListId(PlayList.LIST_DEFAULT_LOCAL_ID);
		list.setListSource(LISTSOURCE.LOCAL);
		// LIST_LOCAL_ALL makes isLocalList return true for this list.
		list.setListType(LISTTYPE.LIST_LOCAL_ALL);
		list.setName(PlayList.LOCAL_NAME);
		return list;
	}
	
	/**
	 * 将收藏列表转播放列表
	 * 
	 * @return
	 */
	public static PlayList convertFromMusicList(Channel channel) {

		// Rejects a null channel with IllegalArgumentException before any field is read.
		if (channel == null) {
			throw new IllegalArgumentException(
					"Channnel is null or not correct");
		}

		PlayList mPlayList = new PlayList();

		mPlayList.setImageUrl(channel.getListImage());

		mPlayList.setListId(channel.getListId());

		mPlayList.setListSource(channel.getListSrc());

		mPlayList.setListType(channel.getListType());

		mPlayList.setName(channel.getListName());

		// The count is copied from the channel, not derived from mItems, so it can differ from the
		// number of songs converted below.
		mPlayList.setNumber(channel.getNumber());

		mPlayList.setListTag(channel.getTagId());
		// A null item list gives a playlist with no items; otherwise each Music becomes a new
		// PlayItem via convertFromMusic, in the same order.
		if (channel.mItems != null) {
			for (Music music : channel.mItems) {
				mPlayList.addPlayItem(convertFromMusic(music));
			}
		}
		return mPlayList;
	}

	/**
	 * 将收藏列表转播放列表
	 * 
	 * @return
	 */
	public static PlayList convertFromMusicList(Channel channel, List<Music> musicList) {

		// Same mapping as the one-argument overload, but the songs come from musicList instead of
		// channel.mItems; the count is still the channel's.
		PlayList mPlayList = new PlayList();

		mPlayList.setImageUrl(channel.getListImage());

		mPlayList.setListId(channel.getListId());

		mPlayList.setListSource(channel.getListSrc());

		mPlayList.setListType(channel.getListType());

		mPlayList.setName(channel.getListName());

		mPlayList.setNumber(channel.getNumber());
		
		mPlayList.setListTag(channel.getTagId());
		
		if (musicList!= null) {
			for (Music music : musicList) {
				mPlayList.addPlayItem(convertFromMusic(music));
			}
		}
		return mPlayList;
	}
	
	
	/**
	 * 将搜索播放列表转播放列表
	 * 
	 * @return
	 */
	public static PlayList convertSearchListFromMusicList(List<Music> musicList) {

		PlayList mPlayList = createSearchEmptyMusicList();
		
		if (musicList!= null) {
			for (Music music : musicList) {
				mPlayList.addPlayItem(convertFromMusic(music));
			}
		}
		// Unlike the channel overloads, the count here is the input size: 3 songs give number 3,
		// and a null list gives 0.
		mPlayList.setNumber(musicList == null ? 0 : musicList.size());
		return mPlayList;
	}
	

	/**
	 * 将歌曲转播放歌曲
	 * 
	 * @param music
	 * @return
	 */
	public static PlayItem convertFromMusic(Music music) {

		// Copies field by field into a fresh PlayItem; music.mUrl becomes mHttpPath and mNameKey
		// becomes mSongNameKey. mPlayPath is not set. A null music throws NullPointerException on
		// the first field read.
		PlayItem item = new PlayItem();

		item.mAlbum = music.mAlbum;
		
		item.mAlbumId = music.mAlbumId;

		item.mDuration = music.mDuration;

		item.mHttpPath = music.mUrl;

		item.mFilePath = music.mFilePath;

		item.mQuality = music.mQuality;

		item.mSingerId = music.mSingerId;

		item.mSingerName = music.mSinger;

		item.mSongId = music.mId;

		item.mRemoteId = music.mRemoteId;

		item.mRemoteSrc = music.mRemoteSrc;

		item.mSongName = music.mName;

		item.mSource = music.mSrc;

		item.mAlbumUrl = music.mAlbumImage;

		item.mSmallAlbumUrl = music.mSmallAlbumImage;

		item.mFileSize = music.mFileSize;

		item.mLyric = music.mLyric;
		
		item.mLyricText = music.mLyricText;

		item.mSongNameKey = music.mNameKey;

		return item;
	}

	/**
	 * 将播放歌曲转歌曲
	 * 
	 * @param item
	 * @return
	 */
	public static Music convertFromPlayItem(PlayItem item) {
		// Reverses convertFromMusic over the same fields and resets the error code of the new
		// Music to 0.
		Music music = new Music();
		
		music.mAlbum = item.mAlbum;
		
		music.mAlbumId = item.mAlbumId;

		music.mDuration = item.mDuration;

		music.mUrl = item.mHttpPath;
		
		music.mFilePath = item.mFilePath;

		music.mQuality = item.mQuality;

		music.mSingerId = item.mSingerId;

		music.mSinger = item.mSingerName;

		music.mId = item.mSongId;

		music.mSrc = item.mSource;
		
		music.mRemoteId = item.mRemoteId;
		
		music.mRemoteSrc = item.mRemoteSrc;

		music.mName = item.mSongName;

		music.mAlbumImage = item.mAlbumUrl;

		music.mSmallAlbumImage = item.mSmallAlbumUrl;

		music.mFileSize = item.mFileSize;

		music.mLyric = item.mLyric;
		
		music.mLyricText = item.mLyricText;

		music.mNameKey = item.mSongNameKey;
		
		music.setErrorCode(0);
		
		return music;
	}

	/**
	 * 将播放列表转收藏列表
	 * 
	 * @param list
	 * @return
	 */
	public static Channel convertFromPlayList(PlayList list) {
		Channel channel = new Channel();
		channel.mAvatar = "";
		channel.mCreateName = "";
		// Copies the list metadata and converts every item. getPlayItems creates an empty list
		// instead of returning null, so an empty playlist gives a channel with no items.
		// mMusicCount comes from getNumber, not from the item count.
		channel.mListId = list.getListId();
		channel.mListImage = list.getImageUrl();
		channel.mListName = list.getName();
		channel.mListSrc = list.getListSource();
		channel.mListType = list.getListType();
		channel.mTagId = list.getListTag();
		channel.mMusicCount = list.getNumber();
		if (list.getPlayItems() != null) {
			for (PlayItem item : list.getPlayItems()) {
				channel.addItem(convertFromPlayItem(item));
			}
		}
		return channel;
	}
	
	/**
	 * 将播放列表转收藏列表(不带歌曲)
	 * 
	 * @param list
	 * @return
	 */
	public static Channel convertFromPlayListNoItem(PlayList list) {
		Channel channel = new Channel();
		channel.mAvatar = "";
		channel.mCreateName = "";
		channel.mListId = list.getListId();
		channel.mListImage = list.getImageUrl();
		channel.mListName = list.getName();
		channel.mListSrc = list.getListSource();
		channel.mListType = list.getListType();
		channel.mTagId = list.getListTag();
		channel.mMusicCount = list.getNumber();
		// Same metadata as convertFromPlayList but no songs; the image URL also fills mMidImage.
		channel.mMidImage = list.getImageUrl();
		return channel;
	}

	/**
	 * 获取无列表情况下的播放按钮
	 * 
	 * @param buttonInfo
	 * @return
	 */
	public static String getPlayButtonJson(PlayButtonInfo buttonInfo) {
		// Produces {"command":"playlist","playlist":{"currentplayinfo":{...}}}, where
		// currentplayinfo holds buttonindex, listid, listsource and startmusicid, all written as
		// strings.
		JSONObject obj = new JSONObject();
		try {
			obj.put("command", "playlist");
			// 创建播放列表对象
			JSONObject list = new JSONObject();
			// 创建当前播放歌曲信息
			JSONObject currentplayinfo = new JSONObject();
			currentplayinfo.put("buttonindex",
					String.valueOf(buttonInfo.mButtonIndex));
			if (buttonInfo.mPlayList == null) {
				// With no playlist, listid and listsource are both sent as "-1".
				currentplayinfo.put("listid", String.valueOf(-1));
				currentplayinfo.put("listsource", String.valueOf(-1));
			} else {
				currentplayinfo.put("listid",
						String.valueOf(buttonInfo.mPlayList.getListId()));
				currentplayinfo.put("listsource",
						String.valueOf(buttonInfo.mPlayList.getListSource()));
			}
			currentplayinfo.put("startmusicid",
					String.valueOf(buttonInfo.mStartMusicId));
			list.put("currentplayinfo", currentplayinfo);
			obj.put("playlist", list);
			return obj.toString();
		} catch (JSONException e) {
			// After a JSONException the method returns null, so callers must handle a null string.
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 不带Item的列表
	 * @param buttonindex
	 * @param list
	 * @param songId
	 * @return
	 */
	public static String getPlayListNotItemJson(int buttonindex, PlayList list,long songId){
		// Same envelope as getPlayButtonJson but with no null-list fallback; list must be non-null
		// because its id and source are read directly.
		JSONObject obj = new JSONObject();
		try {
			obj.put("command", "playlist");
			// 创建播放列表对象
			JSONObject playlist = new JSONObject();
			// 创建当前播放歌曲信息
			JSONObject currentplayinfo = new JSONObject();
			currentplayinfo.put("buttonindex", String.valueOf(buttonindex));
			currentplayinfo.put("listid", String.valueOf(list.getListId()));
			currentplayinfo.put("startmusicid",String.valueOf(songId));
			currentplayinfo.put("listsource",String.valueOf(list.getListSource()));
			playlist.put("currentplayinfo", currentplayinfo);
			obj.put("playlist", playlist);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取带本地列表信息的列表
	 * 
	 * @param buttonIndex
	 * @param startIndex
	 * @param length
	 * @param list
	 * @param originMusicId
	 * @return
	 */
	public static String getLocalPlayListJson(int buttonIndex, int startIndex,
			int length, PlayList list, long originMusicId) {
		JSONObject obj = new JSONObject();
		try {

			// Clamps the requested window to the items. For example, startIndex 5 and length 10
			// over 8 items give indices 5 to 7, and startIndex -2 with length 5 gives 0 to 2. A
			// start past the end, or a sum that overflows int to a negative value, leaves
			// musiclist empty rather than throwing.
			int startindex = startIndex;
			int lastindex = startIndex + length;
			if (startindex < 0) {
				startindex = 0;
			}
			if (lastindex > list.getPlayItems().size()) {
				lastindex = list.getPlayItems().size();
			}
			int count = lastindex - startindex;

			obj.put("command", "playlist");
			// 创建播放列表对象
			JSONObject playlist = new JSONObject();
			// 创建当前播放歌曲信息
			JSONObject currentplayinfo = new JSONObject();

			// 创建列表信息
			JSONObject listinfo = new JSONObject();
			// currentplayinfo repeats the fields of getPlayListNotItemJson; listinfo then adds the
			// list metadata and the song window.
			currentplayinfo.put("buttonindex", String.valueOf(buttonIndex));
			currentplayinfo.put("listid", String.valueOf(list.getListId()));
			currentplayinfo.put("startmusicid",
					String.valueOf(originMusicId));
			currentplayinfo.put("listsource",
					String.valueOf(list.getListSource()));

			listinfo.put("listid", String.valueOf(list.getListId()));
			listinfo.put("listsrc", String.valueOf(list.getListSource()));
			listinfo.put("listtype", String.valueOf(list.getListType()));
			listinfo.put("listname", list.getName());
			listinfo.put("tag_id", String.valueOf(list.getListTag()));
			listinfo.put("listimage", list.getImageUrl());
			// offset echoes the raw startIndex, not the clamped one, so a negative request is
			// reported as negative.
			listinfo.put("offset", String.valueOf(startIndex));
			listinfo.put("listbutton", String.valueOf(buttonIndex));
			listinfo.put("listsrc", String.valueOf(list.getListSource()));
			listinfo.put("listtype", String.valueOf(list.getListType()));
			// musicnum is the stored count from getNumber, which can exceed the number of songs
			// sent in this window.
			listinfo.put("musicnum", String.valueOf(list.getNumber()));
	  
			
			// 歌曲列表信息
			JSONArray musiclist = new JSONArray();

			for (int i = startindex; i < lastindex; i++) {
				PlayItem item = list.getPlayItems().get(i);
				// 创建列表对象
				JSONObject musicObj = new JSONObject();
				musicObj.put("musicid", String.valueOf(item.mSongId));
				musicObj.put("musicname", item.mSongName);
				musicObj.put("musicsrc", String.valueOf(item.mSource));
				musicObj.put("albumid", String.valueOf(item.mAlbumId));
				musicObj.put("album", item.mAlbum);
				musicObj.put("singerid", String.valueOf(item.mSingerId));
				musicObj.put("singer", item.mSingerName);
				// This local variant sends mPlayPath as the URL, where getPlayListJson sends
				// mHttpPath; no converter in this class fills mPlayPath.
				musicObj.put("musicurl", item.mPlayPath);

				musicObj.put("lyric", item.mLyric);
	
				musicObj.put("albumimage", item.mAlbumUrl);
				musicObj.put("logo", item.mSmallAlbumUrl);

				musiclist.put(musicObj);
			}
			// The finished layout is playlist holding currentplayinfo and listinfo, with listinfo
			// holding the musiclist array.
			listinfo.put("musiclist", musiclist);
			playlist.put("currentplayinfo", currentplayinfo);
			playlist.put("listinfo", listinfo);
			obj.put("playlist", playlist);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取带列表信息的列表
	 * 
	 * @param buttonIndex
	 * @param startIndex
	 * @param length
	 * @param list
	 * @param originMusicId
	 * @return
	 */
	public static String getPlayListJson(int buttonIndex, int startIndex,
			int length, PlayList list, long originMusicId) {
		// Same windowing and JSON layout as getLocalPlayListJson; the only difference is that
		// musicurl carries mHttpPath.
		JSONObject obj = new JSONObject();
		try {

			int startindex = startIndex;
			int lastindex = startIndex + length;
			if (startindex < 0) {
				startindex = 0;
			}
			// Same clamping as the local variant: a start past the end or an empty list gives an
			// empty musiclist.
			if (lastindex > list.getPlayItems().size()) {
				lastindex = list.getPlayItems().size();
			}
			int count = lastindex - startindex;

			obj.put("command", "playlist");
			// 创建播放列表对象
			JSONObject playlist = new JSONObject();
			// 创建当前播放歌曲信息
			JSONObject currentplayinfo = new JSONObject();

			// 创建列表信息
			JSONObject listinfo = new JSONObject();
			currentplayinfo.put("buttonindex", String.valueOf(buttonIndex));
			currentplayinfo.put("listid", String.valueOf(list.getListId()));
			currentplayinfo.put("startmusicid",
					String.valueOf(originMusicId));
			
			currentplayinfo.put("listsource",
					String.valueOf(list.getListSource()));
			
			listinfo.put("listid", String.valueOf(list.getListId()));
			listinfo.put("listsrc", String.valueOf(list.getListSource()));
			listinfo.put("listtype", String.valueOf(list.getListType()));
			listinfo.put("listname", list.getName());
			listinfo.put("tag_id", String.valueOf(list.getListTag()));
			listinfo.put("listimage", list.getImageUrl());
			listinfo.put("offset", String.valueOf(startIndex));
			listinfo.put("listbutton", String.valueOf(buttonIndex));
			listinfo.put("listsrc", String.valueOf(list.getListSource()));
			listinfo.put("listtype", String.valueOf(list.getListType()));
			listinfo.put("musicnum", String.valueOf(list.getNumber()));
	  
			
			// 歌曲列表信息
			JSONArray musiclist = new JSONArray();

			for (int i = startindex; i < lastindex; i++) {
				PlayItem item = list.getPlayItems().get(i);
				// 创建列表对象
				JSONObject musicObj = new JSONObject();
				musicObj.put("musicid", String.valueOf(item.mSongId));
				musicObj.put("musicname", item.mSongName);
				musicObj.put("musicsrc", String.valueOf(item.mSource));
				musicObj.put("albumid", String.valueOf(item.mAlbumId));
				musicObj.put("album", item.mAlbum);
				musicObj.put("singerid", String.valueOf(item.mSingerId));
				musicObj.put("singer", item.mSingerName);
				
				// Uses the HTTP path, which convertFromMusic fills from music.mUrl.
				musicObj.put("musicurl",item.mHttpPath);

				musicObj.put("lyric", item.mLyric);
				musicObj.put("albumimage", item.mAlbumUrl);
				musicObj.put("logo", item.mSmallAlbumUrl);

				musiclist.put(musicObj);
			}
			listinfo.put("musiclist", musiclist);
			playlist.put("currentplayinfo", currentplayinfo);
			playlist.put("listinfo", listinfo);
			obj.put("playlist", playlist);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据点击出去的列表信息充当信息
	 * 
	 * @param from
	 * @return
	 */
	public static PlayList getPressedListFromRemote(RemotePlayItem from) {
		// Carries only the pressed list's id, source and type, which is enough for equals and
		// hashCode to match it against other lists; name and items keep the constructor defaults.
		PlayList playListInfo = new PlayList();
		playListInfo.setListId(from.mPressListid);
		playListInfo.setListSource(from.mPressListSrc);
		playListInfo.setListType(from.mPressListType);
		return playListInfo;
	}

	public static PlayList getCurrentListFromRemote(RemotePlayItem from) {

		PlayList playListInfo = new PlayList();
		
		// Keeps the remote id only if it is LIST_DEFAULT_ID, LIST_DEFAULT_USB_ID,
		// LIST_DEFAULT_LOCAL_ID or positive. For example, -25 and 42 stay, while -1 or -7 become
		// LIST_DEFAULT_ID.
		if(from.mListId==PlayList.LIST_DEFAULT_ID || from.mListId == PlayList.LIST_DEFAULT_USB_ID || from.mListId==PlayList.LIST_DEFAULT_LOCAL_ID || from.mListId>0){
			playListInfo.setListId(from.mListId);
		}else{
			playListInfo.setListId(PlayList.LIST_DEFAULT_ID);
		}
		
		// TextUtils.isEmpty covers both null and empty, so either falls back to LOCAL_NAME.
		if(TextUtils.isEmpty(from.mListName)){
			playListInfo.setName(PlayList.LOCAL_NAME);
		}else{
			playListInfo.setName(from.mListName);
		}
		playListInfo.setListType(from.mListType);
		playListInfo.setListTag(from.mListTag);
		playListInfo.setListSource(from.mListSrc);
		playListInfo.setImageUrl(from.mListImage);
		// The result holds exactly one item, the song described by the remote data, so the count
		// is fixed at 1.
		playListInfo.setNumber(1);
		List<PlayItem> list = new ArrayList<PlayItem>();
		PlayItem playInfo = new PlayItem();
		playInfo.mSongId = from.mSongId;
		playInfo.mSource = from.mSongSource;
		playInfo.mAlbumUrl = from.mAlbumUrl;
		playInfo.mSmallAlbumUrl = from.mSmallAlbumUrl;
		playInfo.mAlbum = from.mAlbumName;
		playInfo.mSongName = from.mSongName;
		playInfo.mHttpPath = from.mHttpPath;
		// A null or empty singer id becomes -1; any other text is parsed with Long.valueOf, which
		// throws NumberFormatException for non-numeric input.
		if(from.mSingerId==null || "".equals(from.mSingerId)){
			playInfo.mSingerId = -1L;	
		}else{
			playInfo.mSingerId = Long.valueOf(from.mSingerId);
		}
		
		playInfo.mSingerName = from.mSingerName;
		
		playInfo.mDuration = from.mDuration;
		playInfo.mSingerName = from.mSingerName;
		playInfo.mLyric = from.mLyric;
		for (int i = 0; i < 1; i++) {
			list.add(playInfo);
		}
		// Replaces the empty list from the constructor with this one-item list.
		playListInfo.setPlayItems(list);
		return playListInfo;
	}
	/**
	 * Wraps one item as a single-track DIDL-Lite document built with the Cling library, always
	 * typed audio/mpeg with parent id "2". It returns an empty string when a non-local item has no
	 * HTTP path or when generation throws.
	 */
	public static String getMetaDataFromPlayItem(Context context,PlayItem item){
		//	获取元数据
		if(item.mSource==-1){
			// Source -1 means a local file: the resource uses mFilePath and the real file size,
			// and the item id is built from the song id followed by the song name.
			String filePath = item.mFilePath;
			Res itemRes = new Res(
					new MimeType("audio", "mpeg"),
					item.mFileSize, filePath);
			// mDuration is divided by 1000 before it is formatted as a time string; for example,
			// 215000 becomes 215.
			itemRes.setDuration(ModelUtil.toTimeString(item.mDuration / 1000));
			MusicTrack itemTrook = new MusicTrack("audio-item-"+String.valueOf(item.mSongId)+item.mSongName, "2",
					item.mSongName, item.mSingerName,
					item.mAlbum, new PersonWithRole(
							item.mSingerName, "Performer"), itemRes);
			DIDLContent dcm = new DIDLContent();
			dcm.addItem(itemTrook);
			DIDLParser parser = new DIDLParser();
			try {
				String didlMetaData = parser.generate(dcm);
				return didlMetaData;
			} catch (Exception ex) {
				ex.printStackTrace();
			}	
		}else{
			// Any other source needs mHttpPath as the resource URL; when it is null, an empty
			// string is returned without building any DIDL.
			if(item.mHttpPath==null){
				return "";
			}
			String filePath = item.mHttpPath;
			Res itemRes = new Res(
					new MimeType("audio", "mpeg"),
					0L, filePath);
			itemRes.setDuration(ModelUtil.toTimeString(item.mDuration / 1000));
			// Here the URL itself serves as the item id, and the resource size is given as 0.
			MusicTrack itemTrook = new MusicTrack(filePath, "2",
					item.mSongName, item.mSingerName,
					item.mAlbum, new PersonWithRole(
							item.mSingerName, "Performer"), itemRes);
			DIDLContent dcm = new DIDLContent();
			dcm.addItem(itemTrook);
			DIDLParser parser = new DIDLParser();
			try {
				String didlMetaData = parser.generate(dcm);
				return didlMetaData;
			} catch (Exception ex) {
				ex.printStackTrace();
			}	
		}
		

		return "";
	}
	
	public static RemotePlayItem transFromTrackToRemote(DlnaMusicTrack track) {
		RemotePlayItem item = null;
		if (track == null) {
			return null;
		} else {
			// Marks the item with mRemoteFromType 1 and gives list and song identity fixed values:
			// list type -1, list source -3, LIST_DEFAULT_ID, song id -1 and song source -3. Only
			// the DLNA id, title, album, art, artists and resources come from the track.
			item = new RemotePlayItem();
			item.mRemoteFromType = 1;

			// The album name is used as the list name.
			item.mListName = track.getAlbum();
			item.mListType = -1;
			item.mListSrc = -3;
			item.mListId = PlayList.LIST_DEFAULT_ID;
			item.mSongId = -1;

			item.mDLNAId = track.getId();
			item.mSongSource = -3;
			item.mSongName = track.getTitle();

			URI arturi = track.getAlbumArtURI();
			if (arturi != null) {
				item.mAlbumUrl = arturi.toString();
			}

			PersonWithRole[] role = track.getArtists();
			StringBuffer singer = new StringBuffer();
			if (role != null) {

				// Artist names are joined with commas, so artists A and B give "A,B"; a null array
				// leaves the singer empty.
				for (int i = 0; i < role.length; i++) {
					if (i == 0) {
						singer.append(role[i].getName());
					} else {
						singer.append(",").append(role[i].getName());
					}
				}
			}
			List<Res> itemRes = track.getResources();
			// Only the first resource is read: its duration string goes through
			// Functions.fromTimeString and is multiplied by 1000, and its value becomes the HTTP
			// path. With no resources, duration and path keep their defaults.
			if (itemRes != null && itemRes.size() != 0) {
				String time = itemRes.get(0).getDuration();
				item.mDuration = Functions.fromTimeString(time) * 1000L;
				item.mHttpPath = itemRes.get(0).getValue();
			}
			item.mSingerName = singer.toString();
		}
		return item;
	}
}
