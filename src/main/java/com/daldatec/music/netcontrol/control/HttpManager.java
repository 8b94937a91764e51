/*
 * Wraps each server endpoint as one method that returns a model object the caller checks for an
 * error code. Every public method picks a parser and one of five inner executors: plain GET, plain
 * POST, image upload, voice upload, or the alarm form post. Each executor builds its request
 * through HttpHelper, runs HttpHelper.executeAndParse with the seed object as template, and
 * returns the parsed result, or the seed marked ERROR_UNKNOWN_ERROR. The executors are inner
 * classes, so each needs an HttpManager instance and reads the enclosing mContext.
 */
package com.daldatec.music.netcontrol.control;

import android.content.Context;

import com.daldatec.music.common.ConfigureItem;
import com.daldatec.music.netcontrol.helper.HttpHelper;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.model.ChannelList;
import com.daldatec.music.netcontrol.model.DeviceKeyMap;
import com.daldatec.music.netcontrol.model.LoginUserDetail;
import com.daldatec.music.netcontrol.model.LoveAlert;
import com.daldatec.music.netcontrol.model.Remind;
import com.daldatec.music.netcontrol.model.RemindMessage;
import com.daldatec.music.netcontrol.model.ResultStr;
import com.daldatec.music.netcontrol.model.DaldatecDevice;
import com.daldatec.music.netcontrol.model.Tag;
import com.daldatec.music.netcontrol.parser.BaseParser;
import com.daldatec.music.netcontrol.parser.ChannelParser;
import com.daldatec.music.netcontrol.parser.CreateMusicListParser;
import com.daldatec.music.netcontrol.parser.DeviceKeyMapParser;
import com.daldatec.music.netcontrol.parser.ImportChannelListParser;
import com.daldatec.music.netcontrol.parser.LoginUserDetailParser;
import com.daldatec.music.netcontrol.parser.LoveAlertParser;
import com.daldatec.music.netcontrol.parser.MessageParser;
import com.daldatec.music.netcontrol.parser.Parser;
import com.daldatec.music.netcontrol.parser.RemindParser;
import com.daldatec.music.netcontrol.parser.ResultStrParser;
import com.daldatec.music.netcontrol.parser.DaldatecDeviceParser;
import com.daldatec.music.netcontrol.parser.TagParser;
import com.daldatec.music.netcontrol.utils.TextUtil;

import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Thin client for the server API. Each call joins ConfigureItem.getDaldatecDomain() with a fixed
 * path, seeds an empty result object and hands both to an executor. The result is the parsed
 * object, or the seed object carrying error code ERROR_UNKNOWN_ERROR if an exception occurred.
 */
public class HttpManager {
	/**
	 * Context passed to every HttpHelper call made by the executors below; it is set once in the
	 * constructor and never replaced.
	 */
	private Context mContext;

	/**
	 * Stores the given context as is; a null context is not rejected here and reaches HttpHelper
	 * unchanged.
	 */
	public HttpManager(Context context) {
		mContext = context;
	}

	/**
	 * GET through the five-argument executor, so isSign is true; the BaseObject result carries
	 * only the shared fields such as the error code.
	 */
	public BaseObject openNetDevice(HashMap<String, String> params) {

		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Device/DeviceRestart";

		BaseObject object = new BaseObject();

		object = new ExecuteHttpGet<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	/**
	 * On an exception the returned object is the empty LoginUserDetail created here, carrying
	 * ERROR_UNKNOWN_ERROR, so callers must check getErrorCode before reading any user field.
	 */
	public LoginUserDetail login(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/userLogin";
		LoginUserDetail object = new LoginUserDetail();

		object = new ExecuteHttpPost<LoginUserDetail>().execute(mContext, path,
				new LoginUserDetailParser(), params, object);

		return object;
	}

	/**
	 * Same executor and parser as login; only the path differs, so both results are read the same
	 * way.
	 */
	public LoginUserDetail register(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/regUser";
		LoginUserDetail object = new LoginUserDetail();

		object = new ExecuteHttpPost<LoginUserDetail>().execute(mContext, path,
				new LoginUserDetailParser(), params, object);

		return object;
	}

	/**
	 * One of five calls that pass isSign false; the others here use the five-argument executors,
	 * which pass true. ImportChannelListParser fills the ChannelList seed.
	 */
	public ChannelList authXiaMi(HashMap<String, String> params) {

		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Collect/importxiamiCollectsbyUser";
		ChannelList object = new ChannelList();

		object = new ExecuteHttpGet<ChannelList>().execute(mContext, path,
				new ImportChannelListParser(), params, object, false);
		return object;
	}

	public BaseObject registerPhone(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Apply/active";
		// The entry is written into the caller's own map, so it replaces any value already under
		// "source" and is still there after this call returns.
		params.put("source", "20000");
		BaseObject object = new BaseObject();

		object = new ExecuteHttpGet<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object, false);

		return object;
	}

	public BaseObject userNetReister(HashMap<String, String> params) {

		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/updateLoginSrc";

		BaseObject object = new BaseObject();
		// Both puts write into the caller's map, replacing existing "loginsrc" and "status"
		// values, and the entries remain after the call.
		params.put("loginsrc", "20000");
		params.put("status", "1");
		object = new ExecuteHttpGet<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object, false);

		return object;
	}

	/**
	 * A signed POST parsed by BaseParser, like the other collect calls below; only success or the
	 * error code is reported back.
	 */
	public BaseObject collectSound(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/redSound";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject collectMusicList(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Collect/loveLists";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject collectAlbum(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Collect/subscribeAlbums";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject clearCollectItem(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Collect/emptyCollects";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	/**
	 * Uses the same DeviceKeyMapParser and POST form as keyBindList; the two paths differ only by
	 * the trailing "s".
	 */
	public DeviceKeyMap keyMultiBindList(HashMap<String, String> params) {

		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Device/keyindexPlaylists";
		DeviceKeyMap object = new DeviceKeyMap();

		object = new ExecuteHttpPost<DeviceKeyMap>().execute(mContext, path,
				new DeviceKeyMapParser(), params, object);

		return object;
	}

	public DeviceKeyMap keyBindList(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Device/keyindexPlaylist";

		DeviceKeyMap object = new DeviceKeyMap();
		object = new ExecuteHttpPost<DeviceKeyMap>().execute(mContext, path,
				new DeviceKeyMapParser(), params, object);

		return object;
	}

	/**
	 * One of the few GET calls here that returns a parsed model rather than a bare BaseObject; on
	 * failure it returns the empty DaldatecDevice with ERROR_UNKNOWN_ERROR set.
	 */
	public DaldatecDevice deviceBind(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Device/bind";
		DaldatecDevice object = new DaldatecDevice();

		object = new ExecuteHttpGet<DaldatecDevice>().execute(mContext, path,
				new DaldatecDeviceParser(), params, object);

		return object;
	}

	/**
	 * Signed GET; the reply is reduced to a BaseObject, so only the error code tells success from
	 * failure.
	 */
	public BaseObject deviceDeBind(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Device/debind";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpGet<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject keyClearMusic(HashMap<String, String> params) {

		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Device/emptyKeyindex";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject deviceRename(HashMap<String, String> params) {

		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Device/synchronizDevicename";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpGet<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject userFocus(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Friendships/followUsers";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject share(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Shares/shareResource";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	/**
	 * The created list comes back as a Channel through CreateMusicListParser, a different parser
	 * from the ChannelParser that uploadListImage uses for the same Channel type.
	 */
	public Channel createMusicList(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/SongList/addPlaylist";
		Channel object = new Channel();

		object = new ExecuteHttpPost<Channel>().execute(mContext, path,
				new CreateMusicListParser(), params, object);

		return object;
	}

	public BaseObject deleteMusicList(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/SongList/removePlaylist";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject operateMusic(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Music/controlMusics";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	/**
	 * Signed POST to the custom song list reorder path; sortChannel below reorders key-index
	 * playlists through a GET instead.
	 */
	public BaseObject operateChannel(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/News/resortCostomSonglist";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject deleteChannel(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/News/removeCostomSonglist";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	/**
	 * Sent as a signed GET, so params travel however createHttpGet builds the query.
	 */
	public BaseObject sortChannel(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Device/ResortKeyindexPlaylists";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpGet<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject operateRedMusic(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/addRedheartMusics";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject modifyMusicList(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/SongList/modifyPlaylist";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);
		return object;
	}

	/**
	 * Signed POST through BaseParser; the result holds no user fields, so callers that need the
	 * new profile must fetch it separately.
	 */
	public BaseObject modifyUser(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/userInfo";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	/**
	 * Posts to the same path with the same parser and signing as changePassword, so both methods
	 * send identical requests for the same params.
	 */
	public BaseObject modifyPassword(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/changePass";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject findPassword(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/findPassword";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	/**
	 * The image file path is read from "imagepath" in params and passed separately, while the
	 * whole map, that key included, also goes to createHttpUploadImage.
	 */
	public ResultStr uploadImage(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/upload";
		ResultStr object = new ResultStr();

		String imagePath = params.get("imagepath");
		object = new ExecuteHttpUploadImage<ResultStr>().execute(mContext,
				path, imagePath, new ResultStrParser(), params, object);

		return object;
	}

	/**
	 * Same upload flow as uploadImage, but the reply is parsed by ChannelParser into a Channel.
	 */
	public Channel uploadListImage(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/SongList/editPlaylist";
		Channel object = new Channel();

		String imagePath = params.get("imagepath");
		object = new ExecuteHttpUploadImage<Channel>().execute(mContext, path,
				imagePath, new ChannelParser(), params, object);

		return object;
	}

	/**
	 * The seed and parsed result are a Remind, but the declared return type is BaseObject, so
	 * callers must cast to Remind to read its fields.
	 */
	public BaseObject uploadVoice(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Alarm/uploadVoice";
		Remind object = new Remind();

		object = new ExecuteHttpUploadVoice<Remind>().execute(mContext, path,
				new RemindParser(), params, object);

		return object;
	}

	/**
	 * Goes through ExecuteHttpAddAlarm, so any "voicepath" in params is handed to
	 * createHttpAddAlarm; the result is a RemindMessage returned as BaseObject.
	 */
	public BaseObject addRemindMessage(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/News/addNews";
		RemindMessage object = new RemindMessage();

		object = new ExecuteHttpAddAlarm<RemindMessage>().execute(mContext,
				path, new MessageParser(), params, object);

		return object;
	}

	/**
	 * Returns a LoveAlert typed as BaseObject; editAlarm below uses the same executor and parser
	 * with only the path changed.
	 */
	public BaseObject addAlarm(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/News/addAlarm";
		LoveAlert object = new LoveAlert();

		object = new ExecuteHttpAddAlarm<LoveAlert>().execute(mContext, path,
				new LoveAlertParser(), params, object);

		return object;
	}

	/**
	 * Uses the alarm form executor with BaseParser; if params holds no "voicepath",
	 * createHttpAddAlarm receives null for that argument.
	 */
	public BaseObject closeDevice(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Device/editAutocloses";

		BaseObject object = new BaseObject();

		object = new ExecuteHttpAddAlarm<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject editAlarm(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/News/editAlarm";
		LoveAlert object = new LoveAlert();

		object = new ExecuteHttpAddAlarm<LoveAlert>().execute(mContext, path,
				new LoveAlertParser(), params, object);

		return object;
	}

	/**
	 * Plain signed POST, unlike addAlarm and editAlarm, which go through ExecuteHttpAddAlarm.
	 */
	public BaseObject openAlarm(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/News/openAlarm";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject deleteAlarm(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/News/delAlarm";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject deleteLoveAlarm(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/News/delAlarms";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	/**
	 * Signed GET; the reply is reduced to a BaseObject error code.
	 */
	public BaseObject operateAlert(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Recipe/openRecipe";

		BaseObject object = new BaseObject();

		object = new ExecuteHttpGet<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	/**
	 * Both recipe setters are signed POSTs through BaseParser; their paths differ only by the
	 * "_up" suffix on modifyDetailAlert.
	 */
	public BaseObject modifySystemAlert(HashMap<String, String> params) {

		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Recipe/setRecipeParams";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);
		return object;
	}

	public BaseObject modifyDetailAlert(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Recipe/setRecipeParams_up";
		BaseObject object = new BaseObject();

		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject sendFeedback(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Feedback/message";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);
		return object;
	}

	/**
	 * The only POST here that passes isSign false; the other four unsigned calls are GETs.
	 */
	public BaseObject updateUserInfo(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/updateUserInfo";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object, false);

		return object;
	}

	public BaseObject changePassword(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/changePass";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	public BaseObject updateDeviceTag(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/addCategory";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpPost<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);

		return object;
	}

	/**
	 * Parsed by TagParser into a Tag but returned as BaseObject, so callers cast to Tag to read
	 * its fields.
	 */
	public BaseObject operateTags(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Tag/controlTags";

		Tag object = new Tag();
		object = new ExecuteHttpPost<Tag>().execute(mContext, path,
				new TagParser(), params, object);

		return object;
	}

	/**
	 * Signed GET; a ConfigureItem domain change affects this call like every other, since the URL
	 * is rebuilt on each call.
	 */
	public BaseObject updateDeviceInfor(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Device/changeDeviceLocation";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpGet<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);
		return object;
	}

	public BaseObject initDeviceInfor(HashMap<String, String> params) {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/Device/initDevice";

		BaseObject object = new BaseObject();
		object = new ExecuteHttpGet<BaseObject>().execute(mContext, path,
				new BaseParser(), params, object);
		return object;
	}

	/**
	 * Takes no arguments and passes null params, so createHttpGet gets no parameter map; the text
	 * result arrives in a ResultStr.
	 */
	public ResultStr getProtocol() {
		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/User/protocol";

		ResultStr object = new ResultStr();
		object = new ExecuteHttpGet<ResultStr>().execute(mContext, path,
				new ResultStrParser(), null, object);
		return object;
	}

	/**
	 * One of the unsigned GET calls; the seed is created before the path, which has no effect on
	 * the request.
	 */
	public BaseObject sendDeviceInformation(HashMap<String, String> params) {
		BaseObject data = new BaseObject();

		String path = ConfigureItem.getDaldatecDomain()
				+ "/dongting/Api/News/deviceChange";

		data = new ExecuteHttpGet<BaseObject>().execute(mContext, path,
				new BaseParser(), params, data, false);
		return data;
	}

	/**
	 * Multipart POST executor for a voice file, with the same guard and error fallback as
	 * ExecuteHttpPost.
	 */
	class ExecuteHttpUploadVoice<T extends BaseObject> {
		public T execute(Context context, String url, Parser<T> parser,
				HashMap<String, String> params, T t) {

			// Every caller here passes a freshly built object and a URL ending in a literal path,
			// so the guard only matters for other callers; when it fires no request is made and no
			// error code is set.
			if (t == null || TextUtil.isEmpty(url)) {
				return t;
			}
			// params.get runs outside the try, so a null params map throws to the caller instead
			// of becoming ERROR_UNKNOWN_ERROR. The voice file path must sit under "voicepath" in
			// the same map that carries the form fields.
			HttpPost httpPost = HttpHelper.createHttpUploadVoice(mContext, url,
					params.get("voicepath"), params);
			boolean isError = false;
			BaseObject object = null;
			// The cast to T is unchecked at run time because of erasure; a result of another class
			// would fail only where the caller uses it as T.
			try {
				object = HttpHelper.executeAndParse(mContext, httpPost, parser,
						t);
				t = (T) object;
			} catch (Exception e) {
				if (isError) {
					t.setErrorCode(object.getErrorCode());
				} else {
					t.setErrorCode(BaseObject.ERROR_UNKNOWN_ERROR);
				}
			}

			return t;
		}
	}
	
	/**
	 * Multipart POST executor for an image; unlike the voice and alarm executors, it takes the
	 * file path as its own argument instead of reading it from params.
	 */
	class ExecuteHttpUploadImage<T extends BaseObject> {
		public T execute(Context context, String url, String imagepath,
				Parser<T> parser, HashMap<String, String> params, T t) {

			// A null seed comes back as null, and an empty URL returns the seed without an error
			// code, so callers cannot tell that case from success by the code alone.
			if (t == null || TextUtil.isEmpty(url)) {
				return t;
			}

			// createHttpUploadImage is reached before the try, so an exception thrown while
			// building the request propagates instead of being turned into ERROR_UNKNOWN_ERROR.
			HttpPost httpPost = HttpHelper.createHttpUploadImage(mContext, url,
					imagepath, params);

			boolean isError = false;
			BaseObject object = null;
			try {
				object = HttpHelper.executeAndParse(mContext, httpPost, parser,
						t);
				t = (T) object;
			} catch (Exception e) {
				if (isError) {
					t.setErrorCode(object.getErrorCode());
				} else {
					t.setErrorCode(BaseObject.ERROR_UNKNOWN_ERROR);
				}
			}

			return t;
		}
	}

	/**
	 * Form POST executor used by alarm, remind message and auto-close calls; it reads "voicepath"
	 * from params and passes it, possibly null, to createHttpAddAlarm.
	 */
	class ExecuteHttpAddAlarm<T extends BaseObject> {
		public T execute(Context context, String url, Parser<T> parser,
				HashMap<String, String> params, T t) {
			if (t == null || TextUtil.isEmpty(url)) {
				return t;
			}

			// params.get runs before the try, so a null map throws NullPointerException to the
			// caller, and request-building failures also escape instead of becoming
			// ERROR_UNKNOWN_ERROR.
			HttpPost httpPost = HttpHelper.createHttpAddAlarm(mContext, url,
					params.get("voicepath"), params);

			boolean isError = false;
			BaseObject object = null;
			try {
				object = HttpHelper.executeAndParse(mContext, httpPost, parser,
						t);
				t = (T) object;
			} catch (Exception e) {
				if (isError) {
					t.setErrorCode(object.getErrorCode());
				} else {
					t.setErrorCode(BaseObject.ERROR_UNKNOWN_ERROR);
				}
			}

			return t;
		}
	}

	/**
	 * Builds and runs a GET, returning either the parsed result or the caller's object marked
	 * ERROR_UNKNOWN_ERROR. The five-argument form always passes isSign true, and the
	 * six-argument form lets the caller choose.
	 */
	class ExecuteHttpGet<T extends BaseObject> {
		public T execute(Context context, String url, Parser<T> parser,
				HashMap<String, String> params, T t) {
			// Returns without sending anything when there is no seed or no URL; for a null seed
			// the caller gets null back.
			if (t == null || TextUtil.isEmpty(url)) {
				return t;
			}

			// The request is built outside the try, so an exception from createHttpGet reaches the
			// caller instead of being mapped to ERROR_UNKNOWN_ERROR.
			HttpGet httpGet = HttpHelper.createHttpGet(mContext, url, params,
					true);
			boolean isError = false;
			BaseObject object = null;
			try {
				object = HttpHelper.executeAndParse(mContext, httpGet, parser,
						t);
				// The parsed object replaces the seed; executeAndParse receives the seed as its
				// template, so the result is expected to be of the same class.
				t = (T) object;
			} catch (Exception e) {
				if (isError) {
					t.setErrorCode(object.getErrorCode());
				} else {
					t.setErrorCode(BaseObject.ERROR_UNKNOWN_ERROR);
				}
			}
			return t;
		}

		/**
		 * Same steps as the five-argument form with isSign passed through; it is used by the
		 * unsigned GET calls in this class.
		 */
		public T execute(Context context, String url, Parser<T> parser,
				HashMap<String, String> params, T t, boolean isSign) {
			if (t == null || TextUtil.isEmpty(url)) {
				return t;
			}

			HttpGet httpGet = HttpHelper.createHttpGet(mContext, url, params,
					isSign);
			boolean isError = false;
			BaseObject object = null;
			try {
				object = HttpHelper.executeAndParse(mContext, httpGet, parser,
						t);
				t = (T) object;
			} catch (Exception e) {
				if (isError) {
					t.setErrorCode(object.getErrorCode());
				} else {
					t.setErrorCode(BaseObject.ERROR_UNKNOWN_ERROR);
				}
			}
			// t is either the parsed result or the seed with ERROR_UNKNOWN_ERROR; it is null only
			// if the caller passed null.
			return t;
		}
	}

	/**
	 * POST counterpart of ExecuteHttpGet, with the same guard and the same ERROR_UNKNOWN_ERROR
	 * fallback when any exception is thrown.
	 */
	class ExecuteHttpPost<T extends BaseObject> {
		/**
		 * Five-argument POST used by most calls here; it always builds a signed request.
		 */
		public T execute(Context context, String url, Parser<T> parser,
				HashMap<String, String> params, T t) {
			if (t == null || TextUtil.isEmpty(url)) {
				return t;
			}

			// Built outside the try, like the GET request, so a failure while creating the POST
			// propagates to the caller.
			HttpPost httpPost = HttpHelper.createHttpPost(mContext, url,
					params, true);
			boolean isError = false;
			BaseObject object = null;
			try {
				object = HttpHelper.executeAndParse(mContext, httpPost, parser,
						t);
				t = (T) object;
			} catch (Exception e) {
				if (isError) {
					t.setErrorCode(object.getErrorCode());
				} else {
					t.setErrorCode(BaseObject.ERROR_UNKNOWN_ERROR);
				}
			}

			return t;
		}

		/**
		 * Six-argument POST form; updateUserInfo is its only caller and passes isSign false.
		 */
		public T execute(Context context, String url, Parser<T> parser,
				HashMap<String, String> params, T t, boolean isSign) {
			if (t == null || TextUtil.isEmpty(url)) {
				return t;
			}

			HttpPost httpPost = HttpHelper.createHttpPost(mContext, url,
					params, isSign);
			boolean isError = false;
			BaseObject object = null;
			try {
				object = HttpHelper.executeAndParse(mContext, httpPost, parser,
						t);
				// On success the caller receives the parser's result in place of the seed; on an
				// exception the seed carries ERROR_UNKNOWN_ERROR instead.
				t = (T) object;
			} catch (Exception e) {
				if (isError) {
					t.setErrorCode(object.getErrorCode());
				} else {
					t.setErrorCode(BaseObject.ERROR_UNKNOWN_ERROR);
				}
			}

			return t;
		}

	}

}
