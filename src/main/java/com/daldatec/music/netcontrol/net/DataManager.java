/*
 * Turns each server call the app needs into one request and one parsed model. Every public method
 * starts with a fresh BaseObject subclass and builds the full address from
 * ConfigureItem.getDaldatecDomain() plus a /dongting/Api path. It puts its arguments as strings
 * into a HashMap and hands all of it, with a matching Parser, to the inner ExecuteHttpGet or
 * ExecuteHttpPost helper. Those helpers create the request through HttpHelper, run
 * HttpHelper.executeAndParse, and return either what that call gives back or the caller's own
 * object marked with an error code. The one field, the Context given to the constructor, is shared
 * by every request, and a few methods check their arguments first and return an error object
 * without sending anything.
 */
package com.daldatec.music.netcontrol.net;

import android.content.Context;

import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.netcontrol.helper.HttpHelper;
import com.daldatec.music.netcontrol.model.Activities;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.BaseUrl;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.ClientOTAInfo;
import com.daldatec.music.netcontrol.model.DetailAlert;
import com.daldatec.music.netcontrol.model.DeviceCloseList;
import com.daldatec.music.netcontrol.model.DeviceTagList;
import com.daldatec.music.netcontrol.model.DynamicAlbum;
import com.daldatec.music.netcontrol.model.LocalDeviceList;
import com.daldatec.music.netcontrol.model.LoveAlertList;
import com.daldatec.music.netcontrol.model.MakerChannelList;
import com.daldatec.music.netcontrol.model.MessageList;
import com.daldatec.music.netcontrol.model.Music;
import com.daldatec.music.netcontrol.model.MusicList;
import com.daldatec.music.netcontrol.model.ParentTagList;
import com.daldatec.music.netcontrol.model.RemindMainData;
import com.daldatec.music.netcontrol.model.RingList;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.DaldatecDeviceList;
import com.daldatec.music.netcontrol.model.SearchBase;
import com.daldatec.music.netcontrol.model.SearchHotword;
import com.daldatec.music.netcontrol.model.SimpleAlertList;
import com.daldatec.music.netcontrol.model.SimpleDaldatecDeviceList;
import com.daldatec.music.netcontrol.model.Singer;
import com.daldatec.music.netcontrol.model.SquareAudio;
import com.daldatec.music.netcontrol.model.SquareAudioList;
import com.daldatec.music.netcontrol.model.SquareAudioTagList;
import com.daldatec.music.netcontrol.model.SquareDaRenSongs;
import com.daldatec.music.netcontrol.model.SquareListDetail;
import com.daldatec.music.netcontrol.model.SquareMakers;
import com.daldatec.music.netcontrol.model.SquareMoreSongs;
import com.daldatec.music.netcontrol.model.SquareMusic;
import com.daldatec.music.netcontrol.model.SquareNewSongs;
import com.daldatec.music.netcontrol.model.SquareQtradioList;
import com.daldatec.music.netcontrol.model.SquareQtradioSubTags;
import com.daldatec.music.netcontrol.model.SquareRankSongs;
import com.daldatec.music.netcontrol.model.SquareSceneClass;
import com.daldatec.music.netcontrol.model.TagList;
import com.daldatec.music.netcontrol.model.User;
import com.daldatec.music.netcontrol.model.UserCount;
import com.daldatec.music.netcontrol.model.UserSongListDetail;
import com.daldatec.music.netcontrol.model.VerifyCode;
import com.daldatec.music.netcontrol.parser.ActivitiesParser;
import com.daldatec.music.netcontrol.parser.BroadcastListParser;
import com.daldatec.music.netcontrol.parser.ChannelListParser;
import com.daldatec.music.netcontrol.parser.ChannelParser;
import com.daldatec.music.netcontrol.parser.ClientOTAInfoParser;
import com.daldatec.music.netcontrol.parser.DetailAlertParser;
import com.daldatec.music.netcontrol.parser.DeviceCloseListParser;
import com.daldatec.music.netcontrol.parser.DeviceTagListParser;
import com.daldatec.music.netcontrol.parser.DynamicAttentionListParser;
import com.daldatec.music.netcontrol.parser.DynamicSubscriptionListParser;
import com.daldatec.music.netcontrol.parser.LocalDeviceListParser;
import com.daldatec.music.netcontrol.parser.LocalMusicParser;
import com.daldatec.music.netcontrol.parser.LoveAlertListParser;
import com.daldatec.music.netcontrol.parser.MakerChannelListParser;
import com.daldatec.music.netcontrol.parser.MessageListParser;
import com.daldatec.music.netcontrol.parser.MusicListParser;
import com.daldatec.music.netcontrol.parser.MusicParser;
import com.daldatec.music.netcontrol.parser.ParentTagListParser;
import com.daldatec.music.netcontrol.parser.Parser;
import com.daldatec.music.netcontrol.parser.RemindMainDataParser;
import com.daldatec.music.netcontrol.parser.RingListParser;
import com.daldatec.music.netcontrol.parser.DaldatecDeviceListParser;
import com.daldatec.music.netcontrol.parser.DaldatecDeviceParser;
import com.daldatec.music.netcontrol.parser.SearchHotwordParser;
import com.daldatec.music.netcontrol.parser.SearchListParser;
import com.daldatec.music.netcontrol.parser.SearchSuggestParser;
import com.daldatec.music.netcontrol.parser.SimpleAlertListParser;
import com.daldatec.music.netcontrol.parser.SimpleDaldatecDeviceListParser;
import com.daldatec.music.netcontrol.parser.SingerParser;
import com.daldatec.music.netcontrol.parser.SquareAudioListParser;
import com.daldatec.music.netcontrol.parser.SquareAudioParser;
import com.daldatec.music.netcontrol.parser.SquareAudioTagListParser;
import com.daldatec.music.netcontrol.parser.SquareDaRenSongsParser;
import com.daldatec.music.netcontrol.parser.SquareListDetailParser;
import com.daldatec.music.netcontrol.parser.SquareMakersParser;
import com.daldatec.music.netcontrol.parser.SquareMoreAudiosParser;
import com.daldatec.music.netcontrol.parser.SquareMoreSongsParser;
import com.daldatec.music.netcontrol.parser.SquareMusicParser;
import com.daldatec.music.netcontrol.parser.SquareNewSongsParser;
import com.daldatec.music.netcontrol.parser.SquareQtradioListParser;
import com.daldatec.music.netcontrol.parser.SquareQtradioShowProgramParser;
import com.daldatec.music.netcontrol.parser.SquareQtradioSubTagsParser;
import com.daldatec.music.netcontrol.parser.SquareRankSongsParser;
import com.daldatec.music.netcontrol.parser.SquareSceneClassParser;
import com.daldatec.music.netcontrol.parser.TagListParser;
import com.daldatec.music.netcontrol.parser.UrlParser;
import com.daldatec.music.netcontrol.parser.UserCountParser;
import com.daldatec.music.netcontrol.parser.UserParser;
import com.daldatec.music.netcontrol.parser.UserSongListDetailParser;
import com.daldatec.music.netcontrol.parser.VerifyCodeParser;
import com.daldatec.music.netcontrol.utils.TextUtil;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Fetches models from the server's /dongting/Api endpoints. Each method builds the URL from
 * ConfigureItem.getDaldatecDomain() on every call, so a domain change applies to the next request.
 * Each method starts with a fresh model object. On a request or parse failure that object comes
 * back carrying an error code; the methods do not throw for this.
 */
public class DataManager {

	/**
	 * The Context handed to every HttpHelper call. The helper classes read it through
	 * DataManager.this rather than the context argument of execute, so this field alone decides
	 * which Context the requests use. It is set once in the constructor and never reassigned.
	 */
	private Context mContext;

	/**
	 * Only stores the context for later calls; no request is made here and the context is not
	 * checked for null.
	 */
	public DataManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Posts musicid and musicsrc to Music/getMusicUrl and reads the reply with MusicParser. Only
	 * musicId is checked; musicsrc is sent as given. For example getMusic(42, 1) posts musicid=42
	 * and musicsrc=1.
	 */
	public Music getMusic(long musicId, int musicsrc) {
		Music music = new Music();
		// No request is sent here. The caller gets a Music object whose error code is
		// ERROR_INVALID_PARAMETER. The uid and mac address checks further down return the same
		// code.
		if (musicId <= 0) {
			music.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
		} else {
			String url = new StringBuilder()
					.append(ConfigureItem.getDaldatecDomain())
					.append("/dongting/Api/Music/getMusicUrl").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			// String.valueOf on the long gives plain decimal digits, so 42 becomes "42"; every
			// numeric parameter in this class is turned into text this way.
			params.put("musicid", String.valueOf(musicId));
			params.put("musicsrc", String.valueOf(musicsrc));
			music = new ExecuteHttpPost<Music>().execute(mContext, url,
					new MusicParser(), params, music);
		}
		return music;
	}

	/**
	 * Looks a song up by its text fields instead of an id: name goes out as musicname, albumname
	 * as albumname and artistname as singername, in a GET to Search/getSongInfos. None of the
	 * three is checked, so a null is put into the map as it is. The reply is read by
	 * LocalMusicParser, not MusicParser.
	 */
	public Music getMusic(String name, String albumname, String artistname) {
		Music music = new Music();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Search/getSongInfos").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("musicname", name);
		params.put("albumname", albumname);
		params.put("singername", artistname);
		// The trailing false selects the six-argument ExecuteHttpGet overload, which passes it on
		// to HttpHelper.createHttpGet as isHasSign; the five-argument overload always passes true.
		music = new ExecuteHttpGet<Music>().execute(mContext, url,
				new LocalMusicParser(), params, music, false);
		return music;
	}

	/**
	 * Sends a GET with no parameters to Apply/shopurl with the sign flag off, and UrlParser fills
	 * the BaseUrl.
	 */
	public BaseUrl getShopUrl() {
		BaseUrl baseUrl = new BaseUrl();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Apply/shopurl").toString();
		baseUrl = new ExecuteHttpGet<BaseUrl>().execute(mContext, url,
				new UrlParser(), null, baseUrl, false);
		return baseUrl;
	}

	/**
	 * GET to Music/testMusic with no parameters, through the five-argument overload so the sign
	 * flag is true; the same MusicParser as getMusic(long, int) reads the reply.
	 */
	public Music getAuditionMusic() {

		Music music = new Music();

		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Music/testMusic").toString();

		music = new ExecuteHttpGet<Music>().execute(mContext, url,
				new MusicParser(), null, music);

		return music;

	}

	/**
	 * Posts the four values to Music/songsDetail; pageNo goes out as page with no range check, so
	 * the caller chooses the page numbering the server expects.
	 */
	public MusicList getMusicList(long listid, int listtype, int listSrc,
			int pageNo) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Music/songsDetail").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("listid", String.valueOf(listid));
		params.put("listtype", String.valueOf(listtype));
		params.put("listsrc", String.valueOf(listSrc));
		params.put("page", String.valueOf(pageNo));
		MusicList ml = new MusicList();
		ml = new ExecuteHttpPost<MusicList>().execute(mContext, url,
				new MusicListParser(), params, ml);
		return ml;
	}

	/**
	 * GET to Singer/getHotSongsbyArtistId with the sign flag off, sending artistid and artistsrc;
	 * the result type and parser match getMusicList, so callers can handle both lists the same
	 * way.
	 */
	public MusicList getHotSongsByArtist(long artistid, int artistsrc) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Singer/getHotSongsbyArtistId").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artistid", String.valueOf(artistid));
		params.put("artistsrc", String.valueOf(artistsrc));
		MusicList lstSongs = new MusicList();
		lstSongs = new ExecuteHttpGet<MusicList>().execute(mContext, url,
				new MusicListParser(), params, lstSongs, false);
		return lstSongs;
	}

	/**
	 * The source value is sent under the key src here, not musicsrc; for example getSingerInfo(7,
	 * 2) asks for singerid=7 and src=2 in an unsigned GET.
	 */
	public Singer getSingerInfo(long singerid, int musicsrc) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Singer/getSingerInfo").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("singerid", String.valueOf(singerid));
		params.put("src", String.valueOf(musicsrc));
		Singer singer = new Singer();
		singer = new ExecuteHttpGet<Singer>().execute(mContext, url,
				new SingerParser(), params, singer, false);
		return singer;
	}

	/**
	 * The artist's albums come back as a ChannelList read by ChannelListParser; the request is an
	 * unsigned GET with artistid, artistsrc and page.
	 */
	public ChannelList getChannelListByArtist(long artistid, int artistsrc,
			int pageNo) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Singer/getAlbumsbyArtistId").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artistid", String.valueOf(artistid));
		params.put("artistsrc", String.valueOf(artistsrc));
		params.put("page", String.valueOf(pageNo));
		ChannelList channelList = new ChannelList();
		channelList = new ExecuteHttpGet<ChannelList>().execute(mContext, url,
				new ChannelListParser(), params, channelList, false);
		return channelList;
	}

	/**
	 * Posts the uid to User/collectMusics and reads the reply as one Channel. Unlike
	 * getUserListDetail there is no uid check, so zero or a negative uid is put into the request
	 * as is.
	 */
	public Channel getUserRedMusicList(long uid) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/User/collectMusics").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		Channel channel = new Channel();
		channel = new ExecuteHttpPost<Channel>().execute(mContext, url,
				new ChannelParser(), params, channel);
		return channel;

	}

	public UserSongListDetail getUserListDetail(long uid) {

		UserSongListDetail userDetail = new UserSongListDetail();
		// A uid of zero or below is turned into error ERROR_INVALID_PARAMETER locally, and nothing
		// is sent.
		if (uid <= 0) {
			userDetail.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
		} else {
			// Only a positive uid reaches User/allSonglistDetail, posted as the single uid
			// parameter and read by UserSongListDetailParser.
			String url = new StringBuilder()
					.append(ConfigureItem.getDaldatecDomain())
					.append("/dongting/Api/User/allSonglistDetail").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(uid));
			userDetail = new ExecuteHttpPost<UserSongListDetail>().execute(
					mContext, url, new UserSongListDetailParser(), params,
					userDetail);
		}
		return userDetail;
	}

	/**
	 * Same uid guard and ERROR_INVALID_PARAMETER result as getUserListDetail.
	 */
	public UserCount getUserCount(long uid) {
		UserCount userCount = new UserCount();
		if (uid <= 0) {
			userCount.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
		} else {
			// A positive uid is posted alone to Friendships/friendsCounts and UserCountParser
			// fills the counts.
			String url = new StringBuilder()
					.append(ConfigureItem.getDaldatecDomain())
					.append("/dongting/Api/Friendships/friendsCounts").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(uid));
			userCount = new ExecuteHttpPost<UserCount>().execute(mContext, url,
					new UserCountParser(), params, userCount);
		}
		return userCount;
	}

	/**
	 * Same uid guard and ERROR_INVALID_PARAMETER result as getUserListDetail.
	 */
	public DaldatecDeviceList getUserBindedDevice(long uid) {

		DaldatecDeviceList devices = new DaldatecDeviceList();
		if (uid <= 0) {
			devices.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
		} else {
			// The uid is posted to User/deviceInfo and DaldatecDeviceListParser fills the device
			// list.
			String url = new StringBuilder()
					.append(ConfigureItem.getDaldatecDomain())
					.append("/dongting/Api/User/deviceInfo").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(uid));
			devices = new ExecuteHttpPost<DaldatecDeviceList>().execute(mContext,
					url, new DaldatecDeviceListParser(), params, devices);
		}
		return devices;
	}

	/**
	 * Same endpoint Square/makers and same uid parameter as getSquareMakers, but this one refuses
	 * a uid of zero or below and reads the reply into a MakerChannelList instead of SquareMakers.
	 */
	public MakerChannelList getMakerChannelList(long uid) {
		MakerChannelList devices = new MakerChannelList();
		if (uid <= 0) {
			devices.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
		} else {
			String url = new StringBuilder()
					.append(ConfigureItem.getDaldatecDomain())
					.append("/dongting/Api/Square/makers").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(uid));
			devices = new ExecuteHttpPost<MakerChannelList>().execute(mContext,
					url, new MakerChannelListParser(), params, devices);
		}
		return devices;
	}

	/**
	 * Posts albumid and page to Square/albumDetail; getPlayerAlbumDetail reads a different
	 * endpoint by GET, with albumsrc in place of a page.
	 */
	public Channel getAlbumDetail(long albumId, int pageNo) {
		Channel channel = new Channel();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Square/albumDetail").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("albumid", String.valueOf(albumId));
		params.put("page", String.valueOf(pageNo));
		channel = new ExecuteHttpPost<Channel>().execute(mContext, url,
				new ChannelParser(), params, channel);
		return channel;
	}

	/**
	 * Signed GET to Album/albumDetailInfo; this and getAlbumDetail both return a Channel read by
	 * ChannelParser, so the caller gets the same type either way.
	 */
	public Channel getPlayerAlbumDetail(long albumId, int albumsrc) {
		Channel channel = new Channel();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Album/albumDetailInfo").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("albumid", String.valueOf(albumId));
		params.put("albumsrc", String.valueOf(albumsrc));
		channel = new ExecuteHttpGet<Channel>().execute(mContext, url,
				new ChannelParser(), params, channel);
		return channel;
	}

	/**
	 * Signed GET to User/checkcode with no parameters; VerifyCodeParser fills the VerifyCode
	 * object.
	 */
	public VerifyCode getVerifyCode() {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/User/checkcode").toString();

		VerifyCode verifyCode = new VerifyCode();
		verifyCode = new ExecuteHttpGet<VerifyCode>().execute(mContext, url,
				new VerifyCodeParser(), null, verifyCode);
		return verifyCode;
	}

	/**
	 * The square methods without arguments, from here down to getSquareRankSongs, share one shape:
	 * a signed GET with a null parameter map, one endpoint and one parser each.
	 */
	public SquareMusic getSquareMusic() {
		SquareMusic squareMusic = new SquareMusic();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Square/musics").toString();
		squareMusic = new ExecuteHttpGet<SquareMusic>().execute(mContext, url,
				new SquareMusicParser(), null, squareMusic);
		return squareMusic;
	}

	public SquareAudio getSquareAudio() {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Square/audios").toString();
		SquareAudio squareAudio = new SquareAudio();
		squareAudio = new ExecuteHttpGet<SquareAudio>().execute(mContext, url,
				new SquareAudioParser(), null, squareAudio);
		return squareAudio;
	}

	/**
	 * The scene classes are read from the Button path, not the Square path.
	 */
	public SquareSceneClass getSquareSceneClass() {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Button/sceneClass").toString();
		SquareSceneClass baseObject = new SquareSceneClass();
		baseObject = new ExecuteHttpGet<SquareSceneClass>().execute(mContext,
				url, new SquareSceneClassParser(), null, baseObject);
		return baseObject;
	}

	/**
	 * The daily-songs reply is held in a SquareNewSongs and read by SquareNewSongsParser.
	 */
	public SquareNewSongs getSquareDailySongs() {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Button/dailySongs").toString();
		SquareNewSongs baseObject = new SquareNewSongs();
		baseObject = new ExecuteHttpGet<SquareNewSongs>().execute(mContext,
				url, new SquareNewSongsParser(), null, baseObject);
		return baseObject;
	}

	/**
	 * Reads Button/doyenSongs into a SquareDaRenSongs with its own parser.
	 */
	public SquareDaRenSongs getSquareDaRenSongs() {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Button/doyenSongs").toString();
		SquareDaRenSongs baseObject = new SquareDaRenSongs();
		baseObject = new ExecuteHttpGet<SquareDaRenSongs>().execute(mContext,
				url, new SquareDaRenSongsParser(), null, baseObject);
		return baseObject;
	}

	/**
	 * Reads Button/rankSongs into a SquareRankSongs.
	 */
	public SquareRankSongs getSquareRankSongs() {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Button/rankSongs").toString();
		SquareRankSongs baseObject = new SquareRankSongs();
		baseObject = new ExecuteHttpGet<SquareRankSongs>().execute(mContext,
				url, new SquareRankSongsParser(), null, baseObject);
		return baseObject;
	}

	/**
	 * Posts listid to Square/listDetail; the id is not checked before sending.
	 */
	public SquareListDetail getSquareListDetail(long listId) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Square/listDetail").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("listid", String.valueOf(listId));
		SquareListDetail baseObject = new SquareListDetail();
		baseObject = new ExecuteHttpPost<SquareListDetail>().execute(mContext,
				url, new SquareListDetailParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * No uid check here; any uid, zero included, is posted to Square/makers.
	 */
	public SquareMakers getSquareMakers(long uid) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Square/makers").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		SquareMakers baseObject = new SquareMakers();
		baseObject = new ExecuteHttpPost<SquareMakers>().execute(mContext, url,
				new SquareMakersParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * Posts tag_id and page to Square/moreSongs.
	 */
	public SquareMoreSongs getSquareMoreSongs(long tagId, int pageNo) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Square/moreSongs").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tag_id", String.valueOf(tagId));
		params.put("page", String.valueOf(pageNo));
		SquareMoreSongs baseObject = new SquareMoreSongs();
		baseObject = new ExecuteHttpPost<SquareMoreSongs>().execute(mContext,
				url, new SquareMoreSongsParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * Reuses SquareMoreSongs as the result type but reads it with SquareMoreAudiosParser. The
	 * pageindex argument is sent under last_data_id, as given, not as a page number; for example
	 * getSquareMoreAudios(3, 1, 20) posts categoryid=3, stype=1 and last_data_id=20.
	 */
	public SquareMoreSongs getSquareMoreAudios(long categoryID, int stype,
			int pageindex) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Square/moreRecommentAudios").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryid", String.valueOf(categoryID));
		params.put("stype", String.valueOf(stype));
		params.put("last_data_id", String.valueOf(pageindex));
		SquareMoreSongs baseObject = new SquareMoreSongs();
		baseObject = new ExecuteHttpPost<SquareMoreSongs>().execute(mContext,
				url, new SquareMoreAudiosParser(), params, baseObject);
		return baseObject;
	}

	public SquareAudioList getSquareAudioList(long categoryid, long tagid,
			int pageNo) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Square/getMoreListsByTagid").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryid", String.valueOf(categoryid));
		// The type is fixed at "0" here, while getSquareListsByCategoryid lets the caller choose
		// it.
		params.put("type", String.valueOf(0));
		params.put("tag_id", String.valueOf(tagid));
		params.put("page", String.valueOf(pageNo));
		SquareAudioList baseObject = new SquareAudioList();
		baseObject = new ExecuteHttpPost<SquareAudioList>().execute(mContext,
				url, new SquareAudioListParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * Posts categoryid and the caller's type to Square/getListsByCategoryid and reads the reply
	 * with SquareAudioTagListParser.
	 */
	public SquareAudioTagList getSquareListsByCategoryid(int categoryID, int type) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Square/getListsByCategoryid").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryid", String.valueOf(categoryID));
		params.put("type", String.valueOf(type));

		SquareAudioTagList baseObject = new SquareAudioTagList();
		baseObject = new ExecuteHttpPost<SquareAudioTagList>().execute(
				mContext, url, new SquareAudioTagListParser(), params,
				baseObject);
		return baseObject;
	}

	/**
	 * Unsigned GET to Qtradio/lists. The province string is put under prov as it is, null
	 * included, while page is the number in decimal.
	 */
	public SquareQtradioList getSquareQtradioList(int pageNo, String provice) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Qtradio/lists").toString();
		SquareQtradioList baseObject = new SquareQtradioList();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(pageNo));
		params.put("prov", provice);

		baseObject = new ExecuteHttpGet<SquareQtradioList>().execute(mContext,
				url, new SquareQtradioListParser(), params, baseObject, false);
		return baseObject;
	}

	/**
	 * Signed GET to Qtradio/getTagsByTagId with catid as the only parameter.
	 */
	public SquareQtradioSubTags getSquareQtradioSubTags(int catid) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Qtradio/getTagsByTagId").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("catid", String.valueOf(catid));
		SquareQtradioSubTags baseObject = new SquareQtradioSubTags();
		baseObject = new ExecuteHttpGet<SquareQtradioSubTags>().execute(
				mContext, url, new SquareQtradioSubTagsParser(), params,
				baseObject);

		return baseObject;
	}

	/**
	 * Returns the same SquareQtradioList type as getSquareQtradioList, but by POST to
	 * Qtradio/showProgram with id and page, read by SquareQtradioShowProgramParser.
	 */
	public SquareQtradioList getSquareQtradioShowProgram(int id, int pageNo) {
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Qtradio/showProgram").toString();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", String.valueOf(id));
		params.put("page", String.valueOf(pageNo));
		SquareQtradioList baseObject = new SquareQtradioList();
		baseObject = new ExecuteHttpPost<SquareQtradioList>().execute(mContext,
				url, new SquareQtradioShowProgramParser(), params, baseObject);
		return baseObject;
	}

	/**
	 * Signed GET to Device/getDeviceTags with no parameters.
	 */
	public DeviceTagList getDeviceTag() {

		DeviceTagList tags = new DeviceTagList();

		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Device/getDeviceTags").toString();

		tags = new ExecuteHttpGet<DeviceTagList>().execute(mContext, url,
				new DeviceTagListParser(), null, tags);
		return tags;

	}

	/**
	 * The caller builds the whole parameter map and it is handed to the helper unchanged; null is
	 * allowed in the same way the parameterless methods here pass null.
	 */
	public TagList getTags(HashMap<String, String> params) {

		TagList tags = new TagList();

		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Tag/tagLists").toString();

		tags = new ExecuteHttpGet<TagList>().execute(mContext, url,
				new TagListParser(), params, tags);
		return tags;

	}

	/**
	 * The overload without arguments reads Tag/defaultTagLists instead and returns a ParentTagList
	 * rather than a TagList.
	 */
	public ParentTagList getTags() {

		ParentTagList tags = new ParentTagList();

		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Tag/defaultTagLists").toString();

		tags = new ExecuteHttpGet<ParentTagList>().execute(mContext, url,
				new ParentTagListParser(), null, tags);
		return tags;

	}

	/**
	 * Signed GET to Alarm/showSongsAndRings with no parameters; the reply fills a RingList.
	 */
	public RingList getRings() {

		RingList tags = new RingList();

		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Alarm/showSongsAndRings").toString();

		tags = new ExecuteHttpGet<RingList>().execute(mContext, url,
				new RingListParser(), null, tags);
		return tags;

	}

	/**
	 * macaddr is not checked here; a null or empty address is put into the map as given and sent
	 * in a signed GET to News/Alarms.
	 */
	public LoveAlertList getDeviceAlarm(String macaddr) {

		LoveAlertList alarms = new LoveAlertList();

		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/News/Alarms").toString();

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("macaddr", macaddr);

		alarms = new ExecuteHttpGet<LoveAlertList>().execute(mContext, url,
				new LoveAlertListParser(), params, alarms);
		return alarms;

	}

	/**
	 * Signed GET to Device/getAutocloses with the device address as macaddr, unchecked.
	 */
	public DeviceCloseList getDeviceCloseList(String macaddr) {

		DeviceCloseList close = new DeviceCloseList();

		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Device/getAutocloses").toString();

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("macaddr", macaddr);

		close = new ExecuteHttpGet<DeviceCloseList>().execute(mContext, url,
				new DeviceCloseListParser(), params, close);
		return close;
	}

	/**
	 * type is sent as decimal text, so getActivities(2) asks Activity/getActivitybyType for
	 * type=2.
	 */
	public Activities getActivities(int type) {

		Activities close = new Activities();

		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Activity/getActivitybyType").toString();

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("type", String.valueOf(type));

		close = new ExecuteHttpGet<Activities>().execute(mContext, url,
				new ActivitiesParser(), params, close);
		return close;
	}

	/**
	 * Sends macaddr, uid and page together in one signed GET to News/newsLists; none of them is
	 * checked.
	 */
	public MessageList getRemindMessage(String macadd, long uid, int page) {
		MessageList messages = new MessageList();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/News/newsLists").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macadd);
		params.put("uid", String.valueOf(uid));
		params.put("page", String.valueOf(page));
		messages = new ExecuteHttpGet<MessageList>().execute(mContext, url,
				new MessageListParser(), params, messages);
		return messages;
	}

	/**
	 * The single macadd string is sent under the plural key macaddrs.
	 */
	public RemindMainData getRemindMainData(String macadd) {

		RemindMainData data = new RemindMainData();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/News/album_status").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddrs", macadd);
		data = new ExecuteHttpGet<RemindMainData>().execute(mContext, url,
				new RemindMainDataParser(), params, data);
		return data;
	}

	/**
	 * Unsigned GET to News/deviceList; routerId is sent under router_macaddr.
	 */
	public LocalDeviceList getLocalDeviceLists(String routerId) {
		LocalDeviceList data = new LocalDeviceList();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/News/deviceList").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("router_macaddr", routerId);
		data = new ExecuteHttpGet<LocalDeviceList>().execute(mContext, url,
				new LocalDeviceListParser(), params, data, false);
		return data;
	}

	/**
	 * Signed GET to Recipe/recipeLists keyed by macaddr.
	 */
	public SimpleAlertList getDeviceSimpleAlertList(String macaddr) {
		SimpleAlertList alertList = new SimpleAlertList();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Recipe/recipeLists").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macaddr);
		alertList = new ExecuteHttpGet<SimpleAlertList>().execute(mContext,
				url, new SimpleAlertListParser(), params, alertList);
		return alertList;
	}

	/**
	 * remindId and remindCat keep their camel-case names as keys; getDetailAlert(mac, 5, 1) sends
	 * macaddr, remindId=5 and remindCat=1.
	 */
	public DetailAlert getDetailAlert(String macaddr, int remindId, int remindCat) {
		DetailAlert alert = new DetailAlert();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Recipe/recipeDetail").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macaddr);
		params.put("remindId", String.valueOf(remindId));
		params.put("remindCat", String.valueOf(remindCat));
		alert = new ExecuteHttpGet<DetailAlert>().execute(mContext, url,
				new DetailAlertParser(), params, alert);
		return alert;
	}

	/**
	 * Posts the uid to User/getUserInfoByUid without the uid check that getUserCount has.
	 */
	public User getUserInfo(long uid) {
		User user = new User();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/User/getUserInfoByUid").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		user = new ExecuteHttpPost<User>().execute(mContext, url,
				new UserParser(), params, user);
		return user;
	}

	/**
	 * Reads Qtradio/programsDetail into a ChannelList with BroadcastListParser, so radio programs
	 * come back in the same list type as albums.
	 */
	public ChannelList getUserCollectBroadcast(long uid) {
		ChannelList lists = new ChannelList();
		String url = new StringBuilder()
				.append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Qtradio/programsDetail").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		lists = new ExecuteHttpPost<ChannelList>().execute(mContext, url,
				new BroadcastListParser(), params, lists);
		return lists;
	}

	/**
	 * Only this device lookup rejects a missing address locally. Both null and the empty string
	 * give error ERROR_INVALID_PARAMETER.
	 */
	public DaldatecDevice getDaldatecDeviceByMac(String macaddr) {
		DaldatecDevice device = new DaldatecDevice();
		// The literal is on the left of equals, so this test never throws on null; the null test
		// after it then sends null to the else branch.
		if (!"".equals(macaddr) && macaddr != null) {
			String url = new StringBuilder()
					.append(ConfigureItem.getDaldatecDomain())
					.append("/dongting/Api/Device/deviceInfoByMacaddr").toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("macaddr", macaddr);
			device = new ExecuteHttpGet<DaldatecDevice>().execute(mContext, url,
					new DaldatecDeviceParser(), params, device, false);
		} else {
			device.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
		}
		return device;
	}

	/**
	 * macaddrs is one string posted as is to Device/macBindMessage; this method does not split or
	 * check it.
	 */
	public SimpleDaldatecDeviceList getSimpleDaldatecDeviceList(String macaddrs) {
		SimpleDaldatecDeviceList device = new SimpleDaldatecDeviceList();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Device/macBindMessage").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddrs", macaddrs);
		device = new ExecuteHttpPost<SimpleDaldatecDeviceList>().execute(mContext,
				url, new SimpleDaldatecDeviceListParser(), params, device);
		return device;
	}

	/**
	 * keyIndex goes out as keyindex next to macaddr, posted to SongList/getRecommendListByCid.
	 */
	public ChannelList getKeyRecommendChannel(String macaddr, int keyIndex) {
		ChannelList list = new ChannelList();
		String url = new StringBuilder()
				.append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/SongList/getRecommendListByCid").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("macaddr", macaddr);
		params.put("keyindex", String.valueOf(keyIndex));
		list = new ExecuteHttpPost<ChannelList>().execute(mContext, url,
				new ChannelListParser(), params, list);
		return list;
	}

	/**
	 * Posts the client's version number as version_id and codename as app_code to
	 * UpdateVersion/getVersion; getClientOTAInfo(12, name) sends version_id=12.
	 */
	public ClientOTAInfo getClientOTAInfo(int codeid, String codename) {
		ClientOTAInfo appOtaInfo = new ClientOTAInfo();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/UpdateVersion/getVersion").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("version_id", String.valueOf(codeid));
		params.put("app_code", codename);
		appOtaInfo = new ExecuteHttpPost<ClientOTAInfo>().execute(mContext,
				url, new ClientOTAInfoParser(), params, appOtaInfo);
		return appOtaInfo;
	}

	/**
	 * Pages by last_data_id and count rather than by page number: the caller passes the id it got
	 * last and how many items to fetch, and both go out in decimal with the uid.
	 */
	public DynamicAlbum getDynamicAttentionList(long uid, int lastDataId,
			int count) {
		DynamicAlbum album = new DynamicAlbum();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Friendships/focus").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("last_data_id", String.valueOf(lastDataId));
		params.put("count", String.valueOf(count));
		album = new ExecuteHttpPost<DynamicAlbum>().execute(mContext, url,
				new DynamicAttentionListParser(), params, album);
		return album;
	}

	/**
	 * Unlike the other methods, the address here is a fixed literal, not built from ConfigureItem,
	 * and the attention-list parser is reused with no parameters.
	 */
	public DynamicAlbum getDynamicAttentionDetail() {
		DynamicAlbum album = new DynamicAlbum();
		String url = "";
		album = new ExecuteHttpGet<DynamicAlbum>().execute(mContext, url,
				new DynamicAttentionListParser(), null, album);
		return album;
	}

	/**
	 * Same paging parameters as getDynamicAttentionList, posted to Friendships/subscribes and read
	 * by DynamicSubscriptionListParser.
	 */
	public DynamicAlbum getDynamicSubscriptionList(long uid, int lastDataId,
			int count) {
		DynamicAlbum album = new DynamicAlbum();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Friendships/subscribes").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(uid));
		params.put("last_data_id", String.valueOf(lastDataId));
		params.put("count", String.valueOf(count));
		album = new ExecuteHttpPost<DynamicAlbum>().execute(mContext, url,
				new DynamicSubscriptionListParser(), params, album);
		return album;
	}

	/**
	 * Like getDynamicAttentionDetail, a literal address with no parameters, here paired with
	 * DynamicSubscriptionListParser.
	 */
	public DynamicAlbum getDynamicSubscriptionDetail() {
		DynamicAlbum album = new DynamicAlbum();
		String url = "";
		album = new ExecuteHttpGet<DynamicAlbum>().execute(mContext, url,
				new DynamicSubscriptionListParser(), null, album);
		return album;
	}

	/**
	 * The five search methods share one shape: key, last_data_id and count go into the POST, while
	 * stype is not sent but set on the parser. For example getSearchSongs("rain", 1, 0, 20) posts
	 * key=rain, last_data_id=0 and count=20, and the parser gets stype 1.
	 */
	public SearchBase getSearchSongs(String key, int stype, int lastDataId,
			int count) {
		SearchBase album = new SearchBase();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Search/searchSongs").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("last_data_id", String.valueOf(lastDataId));
		params.put("count", String.valueOf(count));
		// Each call creates its own parser, so the stype set here applies only to this request.
		SearchListParser parser = new SearchListParser();
		parser.setSType(stype);
		album = new ExecuteHttpPost<SearchBase>().execute(mContext, url,
				parser, params, album);
		return album;
	}

	/**
	 * Same steps as getSearchSongs, aimed at Search/searchSonglists.
	 */
	public SearchBase getSearchSongLists(String key, int stype,
			int lastDataId, int count) {
		SearchBase album = new SearchBase();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Search/searchSonglists").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("last_data_id", String.valueOf(lastDataId));
		params.put("count", String.valueOf(count));
		SearchListParser parser = new SearchListParser();
		parser.setSType(stype);
		album = new ExecuteHttpPost<SearchBase>().execute(mContext, url,
				parser, params, album);
		return album;
	}

	/**
	 * Same steps as getSearchSongs, aimed at Search/searchSounds.
	 */
	public SearchBase getSearchSounds(String key, int stype, int lastDataId,
			int count) {
		SearchBase album = new SearchBase();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Search/searchSounds").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("last_data_id", String.valueOf(lastDataId));
		params.put("count", String.valueOf(count));
		SearchListParser parser = new SearchListParser();
		parser.setSType(stype);
		album = new ExecuteHttpPost<SearchBase>().execute(mContext, url,
				parser, params, album);
		return album;
	}

	/**
	 * Same steps as getSearchSongs, aimed at Search/searchAlbums.
	 */
	public SearchBase getSearchAlbums(String key, int stype, int lastDataId,
			int count) {
		SearchBase album = new SearchBase();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Search/searchAlbums").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("last_data_id", String.valueOf(lastDataId));
		params.put("count", String.valueOf(count));
		SearchListParser parser = new SearchListParser();
		parser.setSType(stype);
		album = new ExecuteHttpPost<SearchBase>().execute(mContext, url,
				parser, params, album);
		return album;
	}

	/**
	 * Same steps as getSearchSongs, aimed at Search/searchChannels.
	 */
	public SearchBase getSearchChannels(String key, int stype, int lastDataId,
			int count) {
		SearchBase album = new SearchBase();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Search/searchChannels").toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		params.put("last_data_id", String.valueOf(lastDataId));
		params.put("count", String.valueOf(count));
		SearchListParser parser = new SearchListParser();
		parser.setSType(stype);
		album = new ExecuteHttpPost<SearchBase>().execute(mContext, url,
				parser, params, album);
		return album;
	}

	/**
	 * Unsigned GET to Search/getSuggest with the query as is; the result type is shared with
	 * getSearchHotwords but filled by SearchSuggestParser.
	 */
	public SearchHotword getSearchSuggestwords(String query) {
		SearchHotword hotwords = new SearchHotword();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("query", query);
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Search/getSuggest").toString();
		hotwords = new ExecuteHttpGet<SearchHotword>().execute(mContext, url,
				new SearchSuggestParser(), param, hotwords, false);
		return hotwords;
	}

	/**
	 * Unsigned GET to Search/hotWords with no parameters.
	 */
	public SearchHotword getSearchHotwords() {
		SearchHotword hotwords = new SearchHotword();
		String url = new StringBuilder().append(ConfigureItem.getDaldatecDomain())
				.append("/dongting/Api/Search/hotWords").toString();
		hotwords = new ExecuteHttpGet<SearchHotword>().execute(mContext, url,
				new SearchHotwordParser(), null, hotwords, false);
		return hotwords;
	}

	/**
	 * Runs a GET for one result type. Both overloads do the same work and differ only in where the
	 * sign flag comes from.
	 */
	class ExecuteHttpGet<T extends BaseObject> {

		/**
		 * When result is null or TextUtil.isEmpty(url) holds, nothing is sent and result comes
		 * back as passed in. The context argument is not read; requests use
		 * DataManager.this.mContext, which every caller here passes anyway.
		 */
		@SuppressWarnings("unchecked")
		public T execute(Context context, String url, Parser<T> parser,
				HashMap<String, String> params, T result) {
			if (result != null && !TextUtil.isEmpty(url)) {
				// Building the request sits outside the try, so the catch below covers only
				// executing and parsing.
				HttpGet httpGet = HttpHelper.createHttpGet(
						DataManager.this.mContext, url, params, true);
				boolean isBaseHasError = false;
				BaseObject tempRet = null;
				try {
					tempRet = HttpHelper.executeAndParse(
							DataManager.this.mContext, httpGet, parser, result);
					// The cast is unchecked because executeAndParse returns BaseObject; on success
					// the caller's object is replaced by whatever that method returns.
					result = (T) tempRet;

				} catch (Exception ex) {
					// Any exception from executing or parsing ends here. Since result was not
					// reassigned, the caller gets its own object back with error code
					// ERROR_UNKNOWN_ERROR.
					if (isBaseHasError) {
						result.setErrorCode(tempRet.getErrorCode());
					} else {
						result.setErrorCode(BaseObject.ERROR_UNKNOWN_ERROR);
					}
				}
			}
			return result;
		}

		/**
		 * Same steps as the five-argument overload, except that isHasSign is passed through to
		 * createHttpGet; the callers in this class that pass false get an unsigned GET.
		 */
		@SuppressWarnings("unchecked")
		public T execute(Context context, String url, Parser<T> parser,
				HashMap<String, String> params, T result, boolean isHasSign) {
			if (result != null && !TextUtil.isEmpty(url)) {
				HttpGet httpGet = HttpHelper.createHttpGet(
						DataManager.this.mContext, url, params, isHasSign);
				boolean isBaseHasError = false;
				BaseObject tempRet = null;
				try {
					tempRet = HttpHelper.executeAndParse(
							DataManager.this.mContext, httpGet, parser, result);
					result = (T) tempRet;

				} catch (Exception ex) {
					// In this overload too, a failed call returns the caller's object with error
					// code ERROR_UNKNOWN_ERROR.
					if (isBaseHasError) {
						result.setErrorCode(tempRet.getErrorCode());
					} else {
						result.setErrorCode(BaseObject.ERROR_UNKNOWN_ERROR);
					}
				}
			}
			return result;
		}

	}

	/**
	 * POST counterpart of ExecuteHttpGet. It has only the five-argument form, so every POST in
	 * this class is created with the sign flag true.
	 */
	class ExecuteHttpPost<T extends BaseObject> {

		@SuppressWarnings("unchecked")
		public T execute(Context context, String url, Parser<T> parser,
				HashMap<String, String> params, T result) {
			// Same null-result and empty-address guard as the GET helper: nothing is sent and
			// result comes back as passed in.
			if (result != null && !TextUtil.isEmpty(url)) {
				HttpPost httpPost = HttpHelper.createHttpPost(
						DataManager.this.mContext, url, params, true);
				boolean isBaseHasError = false;
				BaseObject tempRet = null;
				try {
					tempRet = HttpHelper.executeAndParse(
							DataManager.this.mContext, httpPost, parser, result);
					// On success the returned object replaces the caller's one, as in the GET
					// helper.
					result = (T) tempRet;

				} catch (Exception ex) {
					// Any exception leaves the caller's object in place with error code
					// ERROR_UNKNOWN_ERROR.
					if (isBaseHasError) {
						result.setErrorCode(tempRet.getErrorCode());
					} else {
						result.setErrorCode(BaseObject.ERROR_UNKNOWN_ERROR);
					}
				}
			}
			return result;
		}

	}

}
