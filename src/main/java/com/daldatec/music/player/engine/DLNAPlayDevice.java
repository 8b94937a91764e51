/*
 * Adapts the generic PlayDevice playback state machine to a remote UPnP/DLNA renderer controlled
 * through DLNAMediaPlayer. Reports from the player arrive on DLNAMediaChangeListener and
 * DLNARemoteChangeListener and are mostly turned into messages or runnables on a DLNAThreadHandler
 * bound to the WorkerLooper. That handler updates mCurModel, mCurPlayState, mPlayList, mPlayPos
 * and mButtonIndex. mCurModel decides how play, next and prev are routed: REMOTE sends a JSON list
 * to the device, DLNAVIEW follows what the device plays, AIRPLAY only tracks mute, and LOCAL uses
 * the base class. Tracks from this phone are published as MusicTrack entries under container "2"
 * of the ContentTree served by MediaServer. What the device reports is matched back against the
 * current list to keep the position in step.
 */
package com.daldatec.music.player.engine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daldatec.device.DeviceCommandEnginer;
import com.daldatec.device.command.DeviceMusicListCommand;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.WorkerLooper;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.data.DataBaseTool;
import com.daldatec.music.netcontrol.data.db.DBControl;
import com.daldatec.music.netcontrol.model.Channel;
import com.daldatec.music.netcontrol.parser.RemoteChannelParser;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.dlna.action.CustomerMediaInfo;
import com.daldatec.music.player.dlna.dms.ContentNode;
import com.daldatec.music.player.dlna.dms.ContentTree;
import com.daldatec.music.player.dlna.dms.MediaServer;
import com.daldatec.music.player.dlna.model.DIDLParser;
import com.daldatec.music.player.dlna.model.DlnaMusicTrack;
import com.daldatec.music.player.dlna.model.RemoteButtonInfoParser;
import com.daldatec.music.player.model.DLNAErrorInfo;
import com.daldatec.music.player.model.LISTTYPE;
import com.daldatec.music.player.model.PlayButtonInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayList;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.music.player.model.PlayerConvertUtil;
import com.daldatec.music.player.model.RemotePlayItem;
import com.daldatec.music.player.model.net.NetMediaDetail;
import com.daldatec.music.player.model.net.NetDaldatecSource;
import com.daldatec.util.LogUtil;
import com.daldatec.util.TaskDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.PersonWithRole;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.WriteStatus;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.seamless.util.MimeType;

public class DLNAPlayDevice extends PlayDevice{
	/**
	 * Message "what" codes handled by DLNAThreadHandler. Each one is queued by a listener callback
	 * or a sync step in this class, and its payload type is fixed per code (for example,
	 * REMOTEDEVICEPLAYSTATE carries a PlayState in obj and a song id in arg1).
	 */
	protected static final int REMOTEDEVICEAUX = 29;
	protected static final int REMOTEDEVICEPLAYSTATE = 27;
	protected static final int REMOTEDEVICEPLAYLIST = 30;
	protected static final int REMOTEDEVICEPLAYMODE = 26;
	protected static final int REMOTEDEVICEMUTE = 28;
	protected static final int REMOTEDEVBINDINFO = 25;
	protected static final int REMOTEDEVICECHANGE = 24;
	protected static final int DEVICEPLAYINGITEM = 23;
	protected static final int PLAYDEVICEERROR = 22;
	protected static final int DLNABaseHandlerWhatValue = 20;
	/**
	 * Upper bound on mCacheItems. addToCacheItem trims the list back to this many recently opened
	 * items.
	 */
	private static int CACHEMAX = 3;
	private String mMacAddress = "";
	private String mIpAddress = "";
	private String mPort = "";
	private boolean mMute = false;
	private boolean mAux = false;
	/**
	 * Starts as LOCAL. It changes in innerPlay, playButtonList, synPlayListFromDevice and the
	 * three changeTo* methods, and next, prev, innerPlay and the listeners all branch on it.
	 */
	private DeviceModel mCurModel = DeviceModel.LOCAL;
	/**
	 * Copied once from the device item in initDaldatecDevice and returned by isOurDev.
	 */
	private boolean mIsOurDevice = false;
	private MediaServer mMediaServer = null;
	private DBControl mDBControl;

	/**
	 * Runs on mWorkerThread's looper, so the state changes made here happen one message at a time.
	 * After the switch, every message is also passed to super.handleMessage, so a code such as
	 * ERROR is handled both here and by the base handler.
	 */
	class DLNAThreadHandler extends ThreadHandler {
		
		public DLNAThreadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REMOTEDEVICECHANGE:
				// The mode comes from onRemoteControl. Any mode other than AIRPLAY or REMOTE goes
				// to changeToDlnaMode, which sets the model to LOCAL.
				DLNAMediaPlayer.AudioPlaybackMode curmode = (DLNAMediaPlayer.AudioPlaybackMode) msg.obj;
				if (curmode == DLNAMediaPlayer.AudioPlaybackMode.AIRPLAY) {
					changeToAirPlayMode();
				}else if(curmode == DLNAMediaPlayer.AudioPlaybackMode.REMOTE) {
					changeToRemoteMode();
				}
				else {
					changeToDlnaMode();
				}
				LogUtil.d("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
						+ " CurrentModel Change To:"
						+ String.valueOf(mCurModel));
				break;
			case REMOTEDEVICEAUX:
				boolean inAux = (Boolean) msg.obj;
				// The listener fires only on a real change, so repeated reports of the same aux
				// state are dropped.
				if (mAux != inAux) {
					mAux = inAux;
					if (mRemoteListener != null) {
						mRemoteListener.onAuxChange(
								DLNAPlayDevice.this, mAux);
					}
				}
				break;
			case REMOTEDEVICEPLAYSTATE: {
				PlayState remoteState = (PlayState) msg.obj;
				// arg1 holds the song id, which onPlayState narrowed from long to int.
				DLNAMediaStateFromRemote(remoteState, msg.arg1);
				break;
			}
			case REMOTEDEVICEMUTE:
				boolean mute = (Boolean) msg.obj;
				// Mute only affects the visible state in the AIRPLAY model, where
				// airPlayStateChangeFromMute maps muted to IDLE and unmuted to PLAYING.
				if (mMute != mute) {
					mMute = mute;
					airPlayStateChangeFromMute();
				}
				break;
			case REMOTEDEVICEPLAYMODE:
				PlayMode mode = (PlayMode) msg.obj;
				if (mRepeatMode != mode) {
					mRepeatMode = mode;
					if (mRemoteListener != null) {
						mRemoteListener.onRepeatMode(
								DLNAPlayDevice.this, mRepeatMode);
					}
				}
				break;
			case DEVICEPLAYINGITEM:
				// Media info from the device is used only while something is active. If
				// synPlayListFromDevice cannot decode it, a STOP report is queued so the local
				// state drops out of play.
				if (mCurPlayState == PlayState.TRANSITIONING
						|| mCurPlayState == PlayState.PLAYING || 
						mCurPlayState == PlayState.PAUSE) {
					if (msg.obj != null) {
						CustomerMediaInfo mediaInfo = (CustomerMediaInfo) msg.obj;
						if (!synPlayListFromDevice(mediaInfo)) {
							mPool.obtainMessage(REMOTEDEVICEPLAYSTATE,
									PlayState.STOP).sendToTarget();
						}
					}
				}
				break;
			case PLAYDEVICEERROR:
				// Failure info from onPlayFail, which queues it only in the REMOTE model while not
				// playing.
				DLNAErrorInfo errorinfo = (DLNAErrorInfo) msg.obj;
				synPlayStateAfterFail(errorinfo);
				break;
			case ERROR:
				ErrorType error = (ErrorType) msg.obj;
				dlnaStepError(error);
				break;
			case REMOTEDEVICEPLAYLIST:
				// The channel comes from either onRemotePlayList or the HTTP list command. Both
				// parse with RemoteChannelParser before queuing it here.
				Channel updatelist = (Channel) msg.obj;
				updateListFromInternet(updatelist);
				break;
			}
			// Reached for every code, including the ones handled above.
			super.handleMessage(msg);
		}
	}

	/**
	 * Wraps a new DLNAMediaPlayer for the device and registers both listeners. mPool is then bound
	 * to the WorkerLooper's looper so listener callbacks and tasks are handled there. mCacheItems
	 * is created here because openCurrent appends to it.
	 */
	public DLNAPlayDevice(Context context, DeviceItem device,
			UpnpService upnpService, MediaServer mediaServer) {
		super(context, new DLNAMediaPlayer(upnpService, device, context), device);
		mMediaServer = mediaServer;
		mMediaPlayer.setOnMediaChangeListener(new DLNAMediaChangeListener());
		((DLNAMediaPlayer) mMediaPlayer)
				.setOnRemoteMediaChangeListener(new DLNARemoteChangeListener());
		// release() quits this looper, after which mPool no longer delivers messages.
		mWorkerThread = WorkerLooper.getInstance();
		mPool = new DLNAThreadHandler(mWorkerThread.getLooper());
		mCacheItems = new ArrayList<PlayItem>();
		mDBControl = DBControl.getInstance(context);
		initDaldatecDevice();
	}
	
	protected WorkerLooper mWorkerThread = null;

	private List<PlayItem> mCacheItems = null;

	/**
	 * Caches the device's identity fields. getDeviceMusicListFromHttp uses port, IP and MAC to
	 * address the device, and isOurDev returns mIsOurDevice.
	 */
	private void initDaldatecDevice() {
		mIsOurDevice = mDeviceItem.isDaldatecDevice();
		mPort = mDeviceItem.getPort();
		mIpAddress = mDeviceItem.getIpAddress();
		mMacAddress = mDeviceItem.getMacAddress();
	}

	/**
	 * Runs only for a local list. For every item it calls getPlayUrl, which also registers the
	 * item in the ContentTree, and stores the result in mHttpPath. When getPlayUrl fails it
	 * returns null, and that null is stored too.
	 */
	private void addLocalMusicToHttpService() {
		LogUtil.e("-------------addLocalMusicToHttpService-------start-------------------------");
		if (mPlayList != null && mPlayList.isLocalList()) {
			for (int i = 0; i < mPlayList.getPlayItems().size(); i++) {
				PlayItem item = mPlayList.getPlayItems().get(i);
				String path = getPlayUrl(item);
				item.mHttpPath = path;
			}
			LogUtil.e("-------------addLocalMusicToHttpService-------end-------------------------");
		}
	}

	/**
	 * Builds mDlnaId as a list-type prefix plus the song id: song 42 in LIST_LOCAL_ALL gives
	 * "LIST_LOCAL_ALL42", and other list types get no prefix, giving "42". Network items reuse
	 * mHttpPath or fetch a play link. Local files are addressed through the media server's IP and
	 * port. The URL is returned only after addMediaToHttpServer accepts it, and null is returned
	 * for an empty list, a missing link or a missing media server.
	 */
	@Override
	protected String getPlayUrl(PlayItem item) {
		String httpPah = null;
		// Checked before mPlayList is read, so an empty or unset list yields null without touching
		// it.
		if (mListLength <= 0) {
			return null;
		}
		String prefix = "";
		if (mPlayList.getListType() == LISTTYPE.LIST_LOCAL_ALL) {
			prefix = "LIST_LOCAL_ALL";
		} else if (mPlayList.getListType() == LISTTYPE.LIST_LOCAL_DOWNLOAD) {
			prefix = "LIST_DOWNLOAD";
		} else if (mPlayList.getListType() == LISTTYPE.LIST_LOCAL_DEFAULT) {
			prefix = "LIST_DEFAULT";
		}
		item.mDlnaId = new StringBuilder(prefix).append(String.valueOf(item.mSongId)).toString();
		// A network item is one with a source other than -1 and no local file.
		// addMediaToHttpServer applies the same test to decide which path the content node serves.
		if (item.mSource != -1 && TextUtil.isEmpty(item.mFilePath)) {
			String url = null;
			if (TextUtil.isEmpty(item.mHttpPath)) {
				// The network lookup runs only when the item has no cached http path. If the
				// lookup returns null or an empty link, the method returns null below.
				NetMediaDetail detail = NetDaldatecSource.getMediaDetail(mContext,
						item);
				if (detail != null) {
					url = detail.mPlayLinkUrl;
				}
			}else {
				url = item.mHttpPath;
			}
			if (TextUtil.isEmpty(url)) {
				return httpPah;
			}else {
				if(addMediaToHttpServer(item, url)){
					httpPah = url;
				}
			}
		} else {
			if (mMediaServer != null) {
				// Functions.getRemotePath combines this address with mDlnaId to form the URL that
				// the renderer fetches from the phone.
				String source = Functions.getIpAndPort(mMediaServer.getPort());
				if (source == null) {
					LogUtil.d("getPlayUrl Dlna Source Address:" + source);
				}
				String dlnaPath = Functions.getRemotePath(
						item.mDlnaId, source);
				if(addMediaToHttpServer(item, dlnaPath)){
					httpPah = dlnaPath;
				}
			}else{
				LogUtil.d("getPlayUrl MediaServer == null...");
			}
		}
		return httpPah;
	}
	

	/**
	 * Ensures container "2" exists, then maps mDlnaId to a content item id. If that node already
	 * exists, only its served path is refreshed: the URL for network items, the file path
	 * otherwise. If not, a new MusicTrack with an audio/mpeg Res is added to the container and
	 * registered in ContentTree. The only return is true, so callers' checks on it never fail.
	 */
	protected boolean addMediaToHttpServer(PlayItem item, String httpPath) {
		LogUtil.d("addMediaToHttpServer :: DLNA Path:" + httpPath);
		// The container is created lazily the first time an item is published.
		if (!ContentTree.hasNode("2")) {
			createAudioContain();
		}
		ContentNode node = ContentTree.getNode("2");
		Container container = node.getContainer();
		String mItem_id = Functions.getContentAudioId(item.mDlnaId);
		ContentNode itemnode = ContentTree.getNode(mItem_id);
		if (itemnode != null) {
			if (item.mSource != -1
					&& TextUtil.isEmpty(item.mFilePath)) {
				itemnode.setFullPath(httpPath);
			}else {
				itemnode.setFullPath(item.mFilePath);
			}
		}else {
			String albumString = "";
			if (item.mAlbum != null) {
				albumString = item.mAlbum;
			}
			// mDuration is in milliseconds, so 185000 becomes 185 seconds before formatting.
			String durationTime = Functions.toTimeString(item.mDuration / 1000);
			MimeType mType = new MimeType("audio", "mpeg");
			LogUtil.d("addMediaToHttpServer Create New Res..");
			Res res = new Res(mType, Long.valueOf(item.mFileSize), httpPath);
			res.setDuration(durationTime);
			MusicTrack track = new MusicTrack(mItem_id, "2", item.mSongName,
					item.mSingerName, albumString, new PersonWithRole(
							item.mSingerName, "Performer"), res);
			container.addItem(track);
			// The child count is kept by hand and has to grow with each added item so browse
			// results stay consistent.
			container.setChildCount(container.getChildCount() + 1);
			if (item.mSource != -1
					&& TextUtil.isEmpty(item.mFilePath)) {
				ContentTree.addNode(mItem_id, new ContentNode(mItem_id, track, httpPath));
			}else {
				ContentTree.addNode(mItem_id, new ContentNode(mItem_id, track, item.mFilePath));
			}
		}
		LogUtil.e("addMediaToHttpServer Leave...."+"Size:."+container.getChildCount());
		return true;
	}

	/**
	 * Creates container "2", titled Audios, under root "0", marked restricted and not writable. It
	 * bumps the root's child count and registers the node so ContentTree.hasNode("2") is true from
	 * then on.
	 */
	private static void createAudioContain() {
		ContentNode rootNode = ContentTree.getRootNode();
		Container mContainer = new Container("2", "0",
				"Audios", "MediaServer", new DIDLObject.Class(
						"object.container"), Integer.valueOf(0));
		mContainer.setRestricted(true);
		mContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
		rootNode.getContainer().addContainer(mContainer);
		rootNode.getContainer().setChildCount(
				rootNode.getContainer().getChildCount() + 1);
		ContentTree.addNode("2", new ContentNode("2",
				mContainer));
	}

	/**
	 * onRepeatMode and onAuxChange are called from DLNAThreadHandler, and only when the value
	 * actually changes. onVolumeChange is forwarded directly from DLNAMediaChangeListener.
	 */
	public interface OnRemoteChangeListener {
		void onRepeatMode(DLNAPlayDevice device, PlayMode mode);

		void onAuxChange(DLNAPlayDevice device, boolean isAux);

		void onVolumeChange(DLNAPlayDevice device, int volume);
	}

	private OnRemoteChangeListener mRemoteListener = null;

	public void setOnRemoteChangeListener(OnRemoteChangeListener l) {
		mRemoteListener = l;
	}

	public boolean isRemoteControl() {
		return mCurModel == DeviceModel.REMOTE;
	}

	public boolean isDlnaControl() {
		return mCurModel == DeviceModel.DLNAVIEW;
	}
	
	public boolean isLocalControl() {
		return mCurModel == DeviceModel.LOCAL;
	}
	
	public boolean isAirPlayControl() {
		return mCurModel == DeviceModel.AIRPLAY;
	}

	/**
	 * Queued on mPool so the button press is handled in order with the state messages rather than
	 * on the caller's thread.
	 */
	public void playButton(PlayButtonInfo buttonInfo) {
		mPool.post(new PlayButtonTask(buttonInfo));
	}

	/**
	 * -1 means no button is active. setPlayList, synPlayStateAfterFail, changeToAirPlayMode and
	 * changeToDlnaMode reset it to -1.
	 */
	private int mButtonIndex = -1;

	public int getPlayButtonIndex() {
		return mButtonIndex;
	}

	public boolean isSubscribe() {
		return ((DLNAMediaPlayer) mMediaPlayer).isSubscribe();
	}

	public boolean isInitSubscribe() {
		return ((DLNAMediaPlayer) mMediaPlayer).isInitSubscribe();
	}

	@Override
	public boolean isOurDev() {
		return mIsOurDevice;
	}

	public String getMacAddress() {
		return mMacAddress;
	}

	public boolean getAux() {
		return mAux;
	}
	
	public String getIpAddress() {
		return mIpAddress;
	}
	
	public String getVersion() {
		// The cast requires the device item to be a RemoteDeviceItem, otherwise a
		// ClassCastException is thrown.
		RemoteDeviceItem rdi = (RemoteDeviceItem) mDeviceItem;
		return rdi.getDlanDevice().getVersion();
	}

	public String getPort() {
		return mPort;
	}
	
	@Override
	protected void goToPrepare(boolean isBlocked) {
		// Drops queued device state reports before preparing, so reports already waiting are not
		// applied after the new prepare.
		mPool.removeMessages(REMOTEDEVICEPLAYSTATE);
		super.goToPrepare(isBlocked);
	}
	@Override
	protected ErrorType openCurrent(boolean b) {
		// Each item that opens successfully is remembered in the cache, so a later device report
		// of its path is classed as PREVIOUSMUSIC in checkMediaInfo.
		ErrorType error = super.openCurrent(b);
		if (error == ErrorType.SUCCESS) {
			PlayItem item = mPlayList.getPlayItems().get(mPlayPos);
			addToCacheItem(item);
		}
		return error;
	}
	/**
	 * Only asks the device to step back; the local position follows later from the device's state
	 * and media reports. Pending state reports are cleared and enableKeyAction is called, as
	 * remoteInnerPlay does after sending a list.
	 */
	private void remotePrevious(boolean isForce) {
		((DLNAMediaPlayer) (mMediaPlayer)).prev();
		mPool.removeMessages(REMOTEDEVICEPLAYSTATE);
		enableKeyAction();
	}

	private void remoteNext(boolean isForce) {
		((DLNAMediaPlayer) (mMediaPlayer)).next();
		mPool.removeMessages(REMOTEDEVICEPLAYSTATE);
		enableKeyAction();
	}

	/**
	 * Reset whenever a list is set through setCurPlayList, and recomputed in remoteInnerPlay.
	 */
	private int mListOffset = 0;

	@Override
	protected void setCurPlayList(PlayList list) {
		mListOffset = 0;
		super.setCurPlayList(list);
	}

	/**
	 * Marks PREPARED locally without opening anything. The device's own state reports then move
	 * the state on through DLNAMediaStateFromRemote.
	 */
	private void gotoRemotePrepare() {
		LogUtil.e("........DLNAPlayDevice.....gotoRemotePrepare.........");
		mCurPlayState = PlayState.PREPARED;
		notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
	}

	/**
	 * Resumes when the state is PREPARED or PAUSE. Otherwise it builds a list JSON and sends it
	 * with setPlayListAndPos. The default list and this phone's local list send up to the first 50
	 * items from index 0, so a 120-item list sends 50. Other local lists and the USB default list
	 * send the list without items. Any other list sends a 10-item page.
	 */
	private void remoteInnerPlay() {
		if (mCurPlayState == PlayState.PREPARED
				|| mCurPlayState == PlayState.PAUSE) {
			goToPlay();
		} else {
			String listjson = null;
			PlayItem item = mPlayList.getPlayItems().get(mPlayPos);
			if (mPlayList.getListId() == PlayList.LIST_DEFAULT_ID) {
				int len = Math.min(mPlayList.getPlayItems().size(),
						50);
				mListOffset = mPlayPos - len;
				if (mListOffset < 0) {
					mListOffset = 0;
				}
				listjson = PlayerConvertUtil.getPlayListJson(mButtonIndex,
						0, len, mPlayList, item.mSongId);
			}
			else if(mPlayList.isLocalList() && isThisPhoneLocalMusicList()){
				int len = Math.min(mPlayList.getPlayItems().size(),
						50);
				mListOffset = mPlayPos - len;
				if (mListOffset < 0) {
					mListOffset = 0;
				}
				listjson = PlayerConvertUtil.getPlayListJson(mButtonIndex,
						0, len, mPlayList, item.mSongId);
			}
			else if (mPlayList.isLocalList()) {
				listjson = PlayerConvertUtil.getPlayListNotItemJson(
						mButtonIndex, mPlayList, item.mSongId);
			}else if (mPlayList.getListId() == PlayList.LIST_DEFAULT_USB_ID) {
				listjson = PlayerConvertUtil.getPlayListNotItemJson(mButtonIndex, mPlayList, item.mSongId);
			}
			else {
				// send a page of 10 items starting 5 before the current one
				mListOffset = mPlayPos
						- 5;
				if (mListOffset < 0) {
					mListOffset = 0;
				}
				listjson = PlayerConvertUtil.getPlayListJson(mButtonIndex,
						mListOffset, 10, mPlayList,
						item.mSongId);
			}
			// No JSON means the list could not be described, so a NOTMEDIA error is raised instead
			// of preparing.
			if (listjson == null) {
				goToError(ErrorType.NOTMEDIA, "No PlayList");
			} else {
				((DLNAMediaPlayer) mMediaPlayer).setPlayListAndPos(listjson);
				// Stale state reports are cleared before the local state is set to PREPARED, so an
				// old STOP cannot override it.
				mPool.removeMessages(REMOTEDEVICEPLAYSTATE);
				enableKeyAction();
				notifyChange(METACHANGED, -1);
				gotoRemotePrepare();
			}
		}
	}
	
	/**
	 * Looks only at the first item. The list counts as this phone's when that item's mHttpPath is
	 * empty or contains this phone's hardware address. A non-local, null or empty list gives
	 * false.
	 */
	private boolean isThisPhoneLocalMusicList() {
		boolean isThisPhoneList = false;
		if (mPlayList != null && mPlayList.isLocalList() 
				&& mPlayList.getPlayItems().size() > 0) {
			PlayItem item = mPlayList.getPlayItems().get(0);
			if (TextUtils.isEmpty(item.mHttpPath)
					||(!TextUtils.isEmpty(item.mHttpPath)
					&&item.mHttpPath.contains(Functions.getHardwareAddress()))) {
				isThisPhoneList = true;
			}
		}
		return isThisPhoneList;
	}

	/**
	 * Routed by model. DLNAVIEW and AIRPLAY go to dlnaNext and airNext, which take no action; only
	 * LOCAL uses the base implementation.
	 */
	@Override
	protected void next(boolean isForce) {
		if (isRemoteControl()) {
			remoteNext(isForce);
		}else if(isDlnaControl()){
			dlnaNext();
		}else if(isAirPlayControl()){
			airNext();
		}
		else {
			super.next(isForce);
		}
	}

	@Override
	protected void prev(boolean isForce) {
		if (isRemoteControl()) {
			remotePrevious(isForce);
		}else if(isDlnaControl()){
			dlnaPrevious();
		}else if(isAirPlayControl()){
			airPrevious();
		}else {
			super.prev(isForce);
		}
	}

	@Override
	protected void innerPlay() {
		// Starts the event subscription on first play so that state and media reports flow back
		// from the device.
		if (!((DLNAMediaPlayer) mMediaPlayer).isInitSubscribe()) {
			((DLNAMediaPlayer) mMediaPlayer).initStartSubscribeSub();
		}
		// With no list, the AIRPLAY model only resumes. Other models stop any playback and report
		// NOTMEDIA.
		if (mPlayList == null || mListLength == 0) {
			if (isAirPlayControl()) {
				airInnerPlay();
			}else {
				if (isPlaying()) {
					goToStop(true, true);
				}
				notifyError(ErrorType.NOTMEDIA, "No Media");
			}
			return;
		}
		// A position past the end goes through next(), except in AIRPLAY where it only resumes.
		if (mPlayPos >= mListLength) {
			if (isAirPlayControl()) {
				airInnerPlay();
			}else {
				next();
			}
			return;
		}
		
		// Picks the model before dispatching. This phone's list switches to REMOTE and publishes
		// its items to the HTTP content tree. An unknown list switches to DLNAVIEW. LOCAL or
		// DLNAVIEW otherwise switch to REMOTE. REMOTE and AIRPLAY keep their model.
		if (isThisPhoneLocalMusicList()) {
			mCurModel = DeviceModel.REMOTE;
			addLocalMusicToHttpService();
		}
		else if (mPlayList.isUnknowList()) {
			mCurModel = DeviceModel.DLNAVIEW;
		} 
		else if(isLocalControl() || isDlnaControl()){
			mCurModel = DeviceModel.REMOTE;
		}
		
		if (isRemoteControl()) {
			remoteInnerPlay();
		}else if(isDlnaControl()){
			dlnaInnerPlay();
		}
		else if(isAirPlayControl()){
			airInnerPlay();
		}
		else {
			super.innerPlay();
		}
	}

	/**
	 * In AIRPLAY the pause goes straight to goToPause; every other model uses the base pause.
	 */
	@Override
	protected void innerPause() {
		if (isAirPlayControl()) {
			airInnerPause();
		}else {
			super.innerPause();
		}
	}

	/**
	 * Only resumes from PREPARED or PAUSE; in any other state nothing is sent to the device.
	 */
	private void dlnaInnerPlay() {
		if (mCurPlayState == PlayState.PREPARED
				|| mCurPlayState == PlayState.PAUSE) {
			goToPlay();
		}
	}

	private void airInnerPlay(){
		goToPlay();
	}

	private void airInnerPause() {
		goToPause();
	}

	private void dlnaNext() {

	}
	private void airNext() {
		
	}

	private void dlnaPrevious() {

	}
	private void airPrevious() {
		
	}

	/**
	 * The list last adopted from the device in setPlayListFromDLNADevice. SETLISTERROR and
	 * doPlayListUpdate clear it, and isControlPlayListAlreadySet compares against it.
	 */
	private PlayList mPrePlayList = null;

	@SuppressWarnings("unused")
	private boolean isControlPlayListAlreadySet() {
		boolean isSet = false;
		// List LIST_DEFAULT_ID is never considered already set and LIST_DEFAULT_USB_ID always is.
		// Any other list counts as set only if its id, source and type match the previous list.
		if (mPlayList.getListId() != PlayList.LIST_DEFAULT_ID) {
			if (mPlayList.getListId() == PlayList.LIST_DEFAULT_USB_ID) {
				isSet = true;
			} else if (mPrePlayList != null
					&& mPrePlayList.getListId() == mPlayList.getListId()
					&& mPrePlayList.getListSource() == mPlayList
							.getListSource()
					&& mPrePlayList.getListType() == mPlayList.getListType()) {
				isSet = true;
			}
		}
		return isSet;
	}

	@Override
	public DeviceModel getDeviceModel() {
		return mCurModel;
	}

	@Override
	public void setRepeatMode(PlayMode mode) {
		// Only acts on a change, and the device is told before the base class records the new
		// mode.
		if (mRepeatMode != mode) {
			((DLNAMediaPlayer) mMediaPlayer).setPlayMode(mode);
			super.setRepeatMode(mode);
		}
	}

	/**
	 * Only sends the request. mAux is updated later, when the device reports aux through onAux and
	 * REMOTEDEVICEAUX.
	 */
	public void setAux(boolean isAux) {
		if (mAux != isAux) {
			((DLNAMediaPlayer) mMediaPlayer).setAuxMode(isAux);
		}
	}

	/**
	 * Returns true when the index changed, and synPlayListFromDevice uses that to fire
	 * onPlayListUpdate.
	 */
	private boolean synButtonIndex(int index) {
		boolean isSyn = false;
		if (mButtonIndex != index) {
			mButtonIndex = index;
			isSyn = true;
		}
		return isSyn;
	}

	/**
	 * Assigns mPlayList directly rather than through setCurPlayList, so mListOffset keeps its
	 * value. It then loads the list's contents by id through getPlayListDetail.
	 */
	private boolean synPressedPlayList(RemotePlayItem item) {
		mPlayPos = 0;
		mPlayList = PlayerConvertUtil.getPressedListFromRemote(item);
		getPlayListDetail();
		return true;
	}

	/**
	 * Adopts the list described by the device's item at position 0 and records it as mPrePlayList.
	 * Items with mRemoteFromType 1 are not expanded, while all others load their contents through
	 * getPlayListDetail. The only return is true.
	 */
	private boolean setPlayListFromDLNADevice(RemotePlayItem item) {
		int pos = 0;
		PlayList list;
		if (item.mRemoteFromType == 1) {
			list = PlayerConvertUtil.getCurrentListFromRemote(item);
			setCurPlayList(list);
			setPlayPos(pos);
			mPrePlayList = list;
		}
		else {
			list = PlayerConvertUtil.getCurrentListFromRemote(item);
			setCurPlayList(list);
			setPlayPos(pos);
			getPlayListDetail();
			mPrePlayList = list;
		}
		LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
				+ " UpdatePlayList setPlayListFromDLNADevice PlayItem:"
				+ item);
		if (mListener != null) {
			mListener.onPlayListUpdate(this);
		}
		return true;
	}

	/**
	 * List id LIST_DEFAULT_USB_ID is not matched here and falls through to the HTTP query. Id
	 * LIST_DEFAULT_LOCAL_ID is read from this phone's database only when the list belongs to this
	 * phone.
	 */
	private void getPlayListDetailFromDevice() {
		if (mPlayList.getListId() == PlayList.LIST_DEFAULT_ID) {
			((DLNAMediaPlayer) mMediaPlayer).getPlayListFromRemote();
			return;
		}
		else if(mPlayList.getListId() == PlayList.LIST_DEFAULT_LOCAL_ID && isThisPhoneLocalMusicList()){
			// This phone's local list is rebuilt from the media database off the worker looper.
			// The result is applied in LocalMusicDbTask.onPostExecute.
			LocalMusicDbTask task = new LocalMusicDbTask();
			TaskDelegate.execute(task);
		}
		else if(mPlayList.getListId() == PlayList.LIST_DEFAULT_LOCAL_ID){
			((DLNAMediaPlayer) mMediaPlayer).getPlayListFromRemote();
		}
		else {
			getDeviceMusicListFromHttp();
		}
	}
	
	/**
	 * Sends a DeviceMusicListCommand to the device's IP, port and MAC. On success the reply is
	 * parsed and queued as REMOTEDEVICEPLAYLIST, replacing any pending list. A null parse or a
	 * failure leaves the current list untouched.
	 */
	protected void getDeviceMusicListFromHttp() {
		DeviceMusicListCommand.DeviceMusicLisInformation infor = DeviceMusicListCommand.createDeviceMusicListInfor();
		infor.device = new DaldatecDevice(mIpAddress, mPort, mMacAddress);
		DeviceMusicListCommand command = new DeviceMusicListCommand(infor){

			@Override
			public void success(Object token, String result) {
				RemoteChannelParser parser = new RemoteChannelParser();
				Channel list = parser.parse(result);
				if (list != null) {
					mPool.removeMessages(REMOTEDEVICEPLAYLIST);
					mPool.obtainMessage(REMOTEDEVICEPLAYLIST,list).sendToTarget();
				}
			}

			@Override
			public void failure(Object token, String reason) {
				
			}
		};
		DeviceCommandEnginer.getInstance(mContext).execute(command);
	}
	
	

	protected void getPlayListDetail() {
		// Ids LIST_DEFAULT_ID, LIST_DEFAULT_USB_ID and LIST_DEFAULT_LOCAL_ID are resolved through
		// the device. Source 5 is loaded as an album, and type LIST_UNKONW is not loaded at all.
		if (mPlayList.getListId() == PlayList.LIST_DEFAULT_ID
				|| mPlayList.getListId() == PlayList.LIST_DEFAULT_USB_ID || mPlayList.getListId() == PlayList.LIST_DEFAULT_LOCAL_ID) {
			getPlayListDetailFromDevice();
		} else {
			if (mPlayList.getListSource() == 5) {
				getAlbumByItem();
			} else if (mPlayList.getListType() != LISTTYPE.LIST_UNKONW) {
				getMusicList();
			}
		}
	}

	public void startSubscribe() {
		((DLNAMediaPlayer) mMediaPlayer).initStartSubscribeSub();
	}

	public void stopSubscribe() {
		((DLNAMediaPlayer) mMediaPlayer).stopSubscribeSub();
	}

	/**
	 * Appends the item, then removes the oldest entries until at most CACHEMAX remain. With
	 * CACHEMAX 3, a fourth item makes the loop run once and drop index 0.
	 */
	private void addToCacheItem(PlayItem item) {
		mCacheItems.add(item);
		int len = mCacheItems.size();
		for (int i = 0; i < len - CACHEMAX; i++) {
			mCacheItems.remove(0);
		}
	}

	/**
	 * Matches by mPlayPath with equals. A cached item whose mPlayPath is null makes this throw a
	 * NullPointerException.
	 */
	private boolean checkCacheItem(String path) {
		for (PlayItem item : mCacheItems) {
			if (item.mPlayPath.equals(path)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The button check runs first, and the list check is consulted only when the button is
	 * unchanged (NOTUPDATE). Example: a type 0 item pressed on button 2 while mButtonIndex is 2
	 * goes on to checkPressedPlayList.
	 */
	private int checkPressedMediaInfo(RemotePlayItem item) {
		int pressInfo = checkPressedButtonIndex(item);
		if (pressInfo == PressResult.NOTUPDATE) {
			pressInfo = checkPressedPlayList(item);
		}
		return pressInfo;
	}
	
	/**
	 * Only items with mRemoteFromType 0 can be NOTUPDATE, and only when their pressed button
	 * equals ours. Everything else is UPDATECURRENT.
	 */
	private int checkPressedButtonIndex(RemotePlayItem item) {
		int pressResult = PressResult.UPDATECURRENT;
		if (item.mRemoteFromType == 0) {
			if (item.mPressButtonIndex == mButtonIndex) {
				pressResult = PressResult.NOTUPDATE;
			}
		}
		return pressResult;
	}
	
	/**
	 * An item from the list it was pressed in is UPDATECURRENT. Otherwise a list of ours that
	 * differs from the pressed one gives NOTUPDATE, while a missing list or a matching id gives
	 * GETPRESSLIST. Example: item list 7, pressed 9, ours 9 gives GETPRESSLIST, and ours 4 gives
	 * NOTUPDATE.
	 */
	private int checkPressedPlayList(RemotePlayItem item) {
		int pressResult = PressResult.UPDATECURRENT;
		if (item.mListId == item.mPressListid) {
			pressResult = PressResult.UPDATECURRENT;
		}else if (mPlayList != null && mPlayList.getListId() != item.mPressListid) {
			pressResult = PressResult.NOTUPDATE;
		}else {
			pressResult = PressResult.GETPRESSLIST;
		}
		return pressResult;
	}
	
	/**
	 * Classifies the device's current track against local state and may move mPlayPos. Items with
	 * mRemoteFromType 1 count only if mDLNAId contains this phone's hardware address. They match
	 * by play path (CURRENTMUSIC), then by recently opened cache (PREVIOUSMUSIC), then by song
	 * name in the list (FINDEDMUSIC). Other items must come from the same list id and match by
	 * song id. Anything unmatched is NOTFINDMUSIC.
	 */
	private int checkMediaInfo(RemotePlayItem item) {
		int iscurMusic = MusicResult.NOTFINDMUSIC;
		if (item.mRemoteFromType == 1) {
			LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
					+ " checkMediaInfo RemotePlayItem.RemotePlayItemSource.DLNASOURCE");
			if (!TextUtil.isEmpty(item.mDLNAId) && item.mDLNAId.contains(Functions.getHardwareAddress())) {
				if (hasCurPlayItem()) {
					if (item.mHttpPath.equals(mPlayList.getPlayItems().get(mPlayPos).mPlayPath)) {
						return MusicResult.CURRENTMUSIC;
					}
					if (checkCacheItem(item.mHttpPath)) {
						LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
								+ " checkMediaInfo MediaInfo in Previous PlayList");
						return MusicResult.PREVIOUSMUSIC;
					}
					for (int j = 0; j < mPlayList.getPlayItems().size(); j++) {
						PlayItem listitem = mPlayList.getPlayItems().get(j);
						if (listitem.mSongName.equals(item.mSongName)) {
							mPlayPos = j;
							LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
									+ "  checkMediaInfo MediaInfo in Our PlayList");
							return MusicResult.FINDEDMUSIC;
						}
					}
				}
				// These prefixes are the ones getPlayUrl put into mDlnaId. Based on them, the
				// download or full local list is reloaded from the database and searched by name.
				// Ids with the LIST_DEFAULT prefix reload nothing here.
				if (item.mDLNAId.contains("LIST_DOWNLOAD")) {
					setCurPlayList(PlayerConvertUtil.convertFromMusicList(mDBControl.getDownloadMusicList()));
				}else if (item.mDLNAId.contains("LIST_LOCAL_ALL")) {
					setCurPlayList(PlayerConvertUtil.convertFromMusicList(mDBControl.getLocalMusicList()));
				}
				if (mPlayList != null) {
					for (int j = 0; j < mPlayList.getPlayItems().size(); j++) {
						PlayItem listitem = mPlayList.getPlayItems().get(j);
						if (listitem.mSongName.equals(item.mSongName)) {
							mPlayPos = j;
							LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
									+ "  checkMediaInfo MediaInfo in Our PlayList");
							if (mListener != null) {
								mListener.onPlayListUpdate(this);
							}
							return MusicResult.FINDEDMUSIC;
						}
					}
				}
			}

		} else {
			if (!hasCurPlayItem()) {
				return iscurMusic;
			}
			if (item.mListId == mPlayList.getListId()) {
				PlayItem curPlayItem = mPlayList.getPlayItems().get(mPlayPos);
				// In local lists a match needs both the song id and mHttpPath to agree; other
				// lists compare song ids only.
				if (mPlayList.isLocalList()) {
					if (curPlayItem != null) {
						if (curPlayItem.mSongId == item.mSongId && curPlayItem.mHttpPath.equals(item.mHttpPath)) {
							iscurMusic = MusicResult.CURRENTMUSIC;
							return iscurMusic;
						}
					}
					for (int j = 0; j < mPlayList.getPlayItems().size(); j++) {
						PlayItem listitem = mPlayList.getPlayItems().get(j);
						if (listitem.mSongId == item.mSongId && listitem.mHttpPath.equals(item.mHttpPath)) {
							iscurMusic = MusicResult.FINDEDMUSIC;
							mPlayPos = j;
							return iscurMusic;
						}
					}
				}
				else {
					if (curPlayItem != null) {
						if (curPlayItem.mSongId == item.mSongId) {
							iscurMusic = MusicResult.CURRENTMUSIC;
							return iscurMusic;
						}
					}
					for (int j = 0; j < mPlayList.getPlayItems().size(); j++) {
						PlayItem listitem = mPlayList.getPlayItems().get(j);
						if (listitem.mSongId == item.mSongId) {
							iscurMusic = MusicResult.FINDEDMUSIC;
							mPlayPos = j;
							return iscurMusic;
						}
					}
				}
			}
		}
		return iscurMusic;
	}

	/**
	 * Forces the REMOTE model, subscribes if needed, and takes the button's list if it has one. It
	 * then sends the button JSON and marks PREPARED. super.setCurPlayList skips this class's
	 * override, so mListOffset is not reset here.
	 */
	private void playButtonList(PlayButtonInfo item) {
		if (!((DLNAMediaPlayer) mMediaPlayer).isInitSubscribe()) {
			((DLNAMediaPlayer) mMediaPlayer).initStartSubscribeSub();
		}
		mButtonIndex = item.mButtonIndex;
		mCurModel = DeviceModel.REMOTE;
		if (item.mPlayList != null) {
			isNeedToStop(item.mPlayList);
			super.setCurPlayList(item.mPlayList);
			if (mListener != null) {
				mListener.onPlayListUpdate(this);
			}
		}
		String listjson = PlayerConvertUtil.getPlayButtonJson(item);
		((DLNAMediaPlayer) mMediaPlayer).setPlayListAndPos(listjson);
		gotoRemotePrepare();
	}

	/**
	 * Replaces the list only when it differs by equals, and moves the position only for pos >= 0
	 * that differs from the current one; both changes are saved. super.setPlayList is used so this
	 * class's override does not reset the mButtonIndex just set. innerPlay then chooses the model
	 * and sends the list.
	 */
	private void playButtonMusicList(int buttonindex, PlayList list, int pos) {
		mButtonIndex = buttonindex;
		if (list != null) {
			if (mPlayList == null || !list.equals(mPlayList)) {
				isNeedToStop(list);
				super.setPlayList(list);
				if (mListener != null) {
					mListener.onPlayListUpdate(this);
				}
				savePlayList(list);
			}
		}
		if (pos >= 0 && mPlayPos != pos) {
			isNeedToStop(pos);
			setPlayPos(pos);
			savePostion();
		}
		innerPlay();
	}

	/**
	 * A list set through the normal path belongs to no button, so the button index is cleared.
	 */
	@Override
	protected void setPlayList(PlayList playlist) {
		mButtonIndex = -1;
		super.setPlayList(playlist);
	}

	/**
	 * A negative index is invalid. A different index, or the same index with no list, is valid.
	 * With a list, it is valid when we have no list, when id or source differ, or when a start
	 * song id >= 0 differs from the current song. Example: same index 3, same list 5 and source,
	 * start song 10 while song 10 plays gives false, and PlayButtonTask only resumes.
	 */
	private boolean isValidPlayButtonInfo(PlayButtonInfo item) {
		if (item.mButtonIndex < 0) {
			return false;
		}
		if (mButtonIndex != item.mButtonIndex) {
			return true;
		}
		if (mButtonIndex == item.mButtonIndex) {
			if (item.mPlayList == null) {
				return true;
			}
		}
		if (item.mPlayList != null) {
			if (mPlayList == null) {
				return true;
			}
			if (mPlayList.getListId() != item.mPlayList.getListId()
					|| mPlayList.getListSource() != item.mPlayList
							.getListSource()) {
				return true;
			} else {
				if (item.mStartMusicId >= 0) {
					if (getCurrentItem() != null
							&& getCurrentItem().mSongId != item.mStartMusicId) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Maps step failures reported by onError to goToError with a fixed message. SETLISTERROR also
	 * clears mPrePlayList, so the next list is not treated as already set.
	 */
	private void dlnaStepError(ErrorType error) {
		switch (error) {
		case SETURLERROR:
			goToError(ErrorType.SETURLERROR, "Set Url Error");
			break;
		case STARTERROR:
			goToError(ErrorType.STARTERROR, "Start Error");
			break;
		case PAUSEERROR:
			goToError(ErrorType.PAUSEERROR, "Pause Error");
			break;
		case STOPERROR:
			goToError(ErrorType.STOPERROR, "Stop Error");
			break;
		case SETLISTERROR:
			mPrePlayList = null;
			goToError(ErrorType.STOPERROR, "SetList Error");
			break;
		default:
			break;
		}
	}

	/**
	 * Applies a state reported by the device to the local state; the AIRPLAY model ignores these
	 * reports. Every state that changes fires PLAYCHANGED. PLAYING and PAUSE may also ask for the
	 * current media info so the list position can be synced.
	 */
	private void DLNAMediaStateFromRemote(PlayState state, int songid) {
		if (isAirPlayControl()) {
			return;
		}
		switch (state) {
		case STOP:
		case IDLE:
			if(mPlayList == null){
				// With no list at all, the device is asked for its current button info.
				synCustomerMusicList();
			}
			// A stop is not shown while local state is already STOP or while a play key action is
			// pending.
			if (mCurPlayState == PlayState.STOP || (mCurKeyAction == KEYACTION.PLAY_ACTION)) {
				LogUtil.d("RemoteMediaPlayer",
						"Stop Notify Device:" + getDeviceItem().getName()
								+ " mCurKeyAction==KEYACTION.PLAY_ACTION return Stop Notify");
				break;
			}
			mCurPlayState = PlayState.STOP;
			notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
			break;
		case PREPARED:
			if (mCurPlayState != PlayState.PREPARED && hasCurPlayItem()) {
				PlayItem item = mPlayList.getPlayItems().get(mPlayPos);
				// The prepared report is applied only when it names the song at mPlayPos.
				if (item.mSongId == songid) {
					LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
							+ " Prepared Now goToPlaying");
					goToPlay();
					mCurPlayState = PlayState.PREPARED;
					notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
				}
			}
			break;
		case PLAYING:
			LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName() + " PLAYING:");
			if (mCurKeyAction == KEYACTION.PLAY_ACTION) {
				disableKeyAction();
			}
			// Resuming from PAUSE keeps the same track, so no media info is requested; any other
			// transition into PLAYING syncs it.
			if (mCurPlayState != PlayState.PAUSE) {
				LogUtil.i("RemoteMediaPlayer", "PLAYING Device:" + getDeviceItem().getName()
						+ " synPlayListFromDevice");
				synCustomerMediaInfo();
			}
			mCurPlayState = PlayState.PLAYING;
			notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
			break;
		case PAUSE:
			if (mCurPlayState != PlayState.PAUSE) {
				// Media info is fetched when pausing from a state other than PLAYING, since the
				// paused track may not be the one known locally.
				if (mCurPlayState != PlayState.PLAYING) {
					LogUtil.i("RemoteMediaPlayer", "Pause Device:" + getDeviceItem().getName()
							+ " synPlayListFromDevice");
					synCustomerMediaInfo();
				}
				mCurPlayState = PlayState.PAUSE;
				notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
			}
			break;
		case TRANSITIONING:
			LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
					+ " TRANSITIONING:");
			if (mCurKeyAction == KEYACTION.PLAY_ACTION) {
				disableKeyAction();
			}
			if (mCurPlayState != PlayState.TRANSITIONING) {
				if(mPlayList == null){
					synCustomerMediaInfo();
				}
				mCurPlayState = PlayState.TRANSITIONING;
				notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
			}
			break;
		default:
			break;
		}
	}

	private void synCustomerMusicList() {
		DLNAMediaPlayer dmp = (DLNAMediaPlayer) mMediaPlayer;
		dmp.getCurButtonInfoAsync();
	}
	
	/**
	 * Uses media info the player already holds, queuing it as DEVICEPLAYINGITEM and replacing any
	 * pending copy. Otherwise it requests the info asynchronously; onCurrentMedia queues the same
	 * message when info arrives.
	 */
	private void synCustomerMediaInfo() {
		DLNAMediaPlayer dmp = (DLNAMediaPlayer) mMediaPlayer;
		LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
				+ "  GetMediaInfo");
		CustomerMediaInfo comMedia = dmp.getCurMediaInfo();
		if (comMedia != null) {
			mPool.removeMessages(DEVICEPLAYINGITEM);
			mPool.obtainMessage(DEVICEPLAYINGITEM, comMedia).sendToTarget();
		}else {
			dmp.getCurMediaInfoAsync();
		}
	}

	/**
	 * Resets to STOP and clears the button. If the device still reports PLAYING, it is asked to
	 * resync its position. Error code 1 raises NETWORKERROR, codes of 2 or more raise GETURLERROR,
	 * and a null or 0 code raises nothing. The device's reported state is then replayed with song
	 * id -1.
	 */
	private void synPlayStateAfterFail(DLNAErrorInfo errorinfo) {
		mCurPlayState = PlayState.STOP;
		mButtonIndex = -1;
		notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
		PlayState notifyState = ((DLNAMediaPlayer) mMediaPlayer)
				.getNotifyPlayState();
		if (notifyState == PlayState.PLAYING) {
			((DLNAMediaPlayer) mMediaPlayer).synAndStartPostion();
		}
		if (errorinfo != null && errorinfo.code == 1) {
			goToError(ErrorType.NETWORKERROR, "NetWork Error.");
		}else if (errorinfo != null && errorinfo.code >= 2) {
			goToError(ErrorType.GETURLERROR, "Music Not Exist");
		}
		DLNAMediaStateFromRemote(notifyState, -1);
	}

	/**
	 * Decodes the device's current track, first from the custom metadata, then from the first item
	 * of the DIDL metadata. It returns false only when neither yields an item or the DIDL parse
	 * throws, and the caller then queues STOP. After the press checks, the button index is synced
	 * and the track classified. An unknown track adopts the device's list and switches to DLNAVIEW
	 * unless the model is REMOTE.
	 */
	private boolean synPlayListFromDevice(CustomerMediaInfo comMedia) {
		if (comMedia == null) {
			return false;
		}else {
			RemotePlayItem remoteItem = null;
			String metaData = null;
			if (!TextUtil.isEmpty(comMedia.getCustomerMetaData())) {
				metaData = comMedia.getCustomerMetaData();
				LogUtil.d("RemoteMediaPlayer", "DaldatecDevice:" + getDeviceItem().getName()
						+ "  RemoteMetaData==" + metaData);
				remoteItem = RemotePlayItem.decode(metaData);
			}
			if (remoteItem == null) {
				metaData = comMedia.getCurrentURIMetaData();
				LogUtil.d("RemoteMediaPlayer", "DaldatecDevice:" + getDeviceItem().getName()
						+ " DLNAMetaData==" + metaData);
				DIDLParser didlParser = new DIDLParser();
				try {
					DIDLContent didl = didlParser.parse(metaData);
					// DIDL with no items leaves remoteItem null, which makes the method return
					// false below.
					if (didl.getItems().size() > 0) {
						DlnaMusicTrack track = new DlnaMusicTrack(
								didl.getItems().get(0));
						remoteItem = PlayerConvertUtil
								.transFromTrackToRemote(track);
					}
				} catch (Exception e) {
					return false;
				}
			}
			if (remoteItem == null) {
				return false;
			}
			LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
					+ " Current ButtonIndex:" + mButtonIndex
					+ "..............");
			int pressedInfo = checkPressedMediaInfo(remoteItem);
			if(pressedInfo == PressResult.NOTUPDATE){
				LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
						+ " Not Syn PlayList ..............");
				// The device is playing from a button or list this phone does not track, so
				// nothing local changes.
				return true;
			}
			if (pressedInfo == PressResult.GETPRESSLIST) {
				LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
						+ " Syn Pressed PlayList ..............");
				synPressedPlayList(remoteItem);
				return true;
			}
			if (synButtonIndex(remoteItem.mButtonIndex)) {
				if (mListener != null) {
					mListener.onPlayListUpdate(this);
				}
			}
			LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
					+ " Syn Current ButtonIndex:" + mButtonIndex
					+ "..............");
			int iscurmusic = checkMediaInfo(remoteItem);
			if (iscurmusic == MusicResult.NOTFINDMUSIC) {
				if (mCurModel != DeviceModel.REMOTE) {
					LogUtil.d("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
							+ "  Change Modle to DLNAVIEW");
					mCurModel = DeviceModel.DLNAVIEW;
				}
				if (setPlayListFromDLNADevice(remoteItem)) {
					notifyChange(METACHANGED, -1);
				}
			} else if (MusicResult.FINDEDMUSIC == iscurmusic) {
				notifyChange(METACHANGED, -1);
			}
		}
		return true;
	}

	@Override
	public void release() {
		// Quits the worker looper before the base release, so messages already queued on mPool are
		// not handled.
		mWorkerThread.quit();
		super.release();
	}

	/**
	 * Turns player callbacks into worker-looper messages. onCompletion uses the base behaviour
	 * only in LOCAL; in other models it becomes a STOP report, replacing pending state reports.
	 */
	class DLNAMediaChangeListener extends MediaChangeListener {

		@Override
		public void onCompletion(IMediaPlayer mp) {
			if (mCurModel == DeviceModel.LOCAL) {
				super.onCompletion(mp);
			} else {
				LogUtil.i("RemoteMediaPlayer", "onCompletion Device:"
						+ getDeviceItem().getName() + "Send To STOP:");
				mPool.removeMessages(REMOTEDEVICEPLAYSTATE);
				mPool.obtainMessage(REMOTEDEVICEPLAYSTATE, PlayState.STOP)
						.sendToTarget();
			}

		}

		@Override
		public void onError(IMediaPlayer mp, int what, String extra) {
			// Player error codes SETDATAERROR to STOPERROR and SETLISTERROR become step errors
			// handled on the worker looper, with only the newest kept. NEXTERROR, PREVIOUSERROR
			// and OTHERACTIONERROR are ignored without logging.
			switch (what) {
			case IMediaPlayer.MediaErrorCode.SETDATAERROR:
			{
				mPool.removeMessages(ERROR);
				mPool.obtainMessage(ERROR, ErrorType.SETURLERROR)
						.sendToTarget();
			}
				break;
			case IMediaPlayer.MediaErrorCode.STARTERROR:
			{
				mPool.removeMessages(ERROR);
				mPool.obtainMessage(ERROR, ErrorType.STARTERROR)
						.sendToTarget();
			}
				break;
			case IMediaPlayer.MediaErrorCode.PAUSERROR:
			{
				mPool.removeMessages(ERROR);
				mPool.obtainMessage(ERROR, ErrorType.PAUSEERROR)
						.sendToTarget();
			}
				break;
			case IMediaPlayer.MediaErrorCode.STOPERROR:
			{
				mPool.removeMessages(ERROR);
				mPool.obtainMessage(ERROR, ErrorType.STOPERROR)
						.sendToTarget();
			}
				break;
			case IMediaPlayer.MediaErrorCode.SETLISTERROR:
			{
				mPool.removeMessages(ERROR);
				mPool.obtainMessage(ERROR, ErrorType.SETLISTERROR)
						.sendToTarget();
			}
			break;
			case IMediaPlayer.MediaErrorCode.NEXTERROR:
			case IMediaPlayer.MediaErrorCode.PREVIOUSERROR:
			case IMediaPlayer.MediaErrorCode.OTHERACTIONERROR:
				break;
			default:
				LogUtil.e("MultiPlayer", "Error: " + what
						+ "," + extra);
				break;
			}
		}

		@Override
		public void onPlayState(PlayState state, long songid) {
			// Removes only pending reports carrying the same state object. Repeated reports of one
			// state collapse, while different states stay queued in order.
			mPool.removeMessages(REMOTEDEVICEPLAYSTATE, state);
			mPool.obtainMessage(REMOTEDEVICEPLAYSTATE, (int) songid, -1, state)
					.sendToTarget();
		}

		@Override
		public void onVolumeChange(int currentvalue) {
			// Called directly on the callback's thread rather than through mPool.
			if (mRemoteListener != null) {
				mRemoteListener.onVolumeChange(DLNAPlayDevice.this,
						currentvalue);
			}
		}
	}

	/**
	 * Handles device-side events. Most are queued on mPool, keeping only the newest for mute, aux,
	 * media info, failures and lists. onNext and onPrevious act only in the LOCAL model.
	 */
	class DLNARemoteChangeListener implements DLNAMediaPlayer.OnRemoteMediaChangeListener {

		@Override
		public void onRemoteControl(DLNAMediaPlayer.AudioPlaybackMode mode) {
			mPool.obtainMessage(REMOTEDEVICECHANGE, mode).sendToTarget();
		}

		@Override
		public void onLoveItem() {

		}

		@Override
		public void onNext() {
			if (mCurModel == DeviceModel.LOCAL) {
				DLNAPlayDevice.this.next();
			}

		}

		@Override
		public void onPrevious() {
			if (mCurModel == DeviceModel.LOCAL) {
				DLNAPlayDevice.this.prev();
			}

		}

		@Override
		public void onPlayMode(PlayMode mPlayMode) {
			// Sent without removing earlier ones, so every play mode report is processed.
			Message msg = new Message();
			msg.what = REMOTEDEVICEPLAYMODE;
			msg.obj = mPlayMode;
			mPool.sendMessage(msg);
		}

		@Override
		public void onCurrentMedia(CustomerMediaInfo comediaInfo) {
			if (comediaInfo != null) {
				mPool.removeMessages(DEVICEPLAYINGITEM);
				mPool.obtainMessage(DEVICEPLAYINGITEM, comediaInfo)
						.sendToTarget();
			}
		}

		@Override
		public void onLost() {
			// Reported immediately, not through mPool.
			notifyError(ErrorType.DEVICELOST, "Device Lost");
		}

		@Override
		public void onPlayFail(DLNAErrorInfo code) {
			// Failures are passed on only in the REMOTE model while not already playing, and only
			// the latest is kept.
			if (isRemoteControl() && mCurPlayState != PlayState.PLAYING) {
				mPool.removeMessages(PLAYDEVICEERROR);
				mPool.obtainMessage(PLAYDEVICEERROR, code).sendToTarget();
			}
		}

		@Override
		public void onMute(boolean ismute) {
			mPool.removeMessages(REMOTEDEVICEMUTE);
			mPool.obtainMessage(REMOTEDEVICEMUTE, Boolean.valueOf(ismute))
					.sendToTarget();
		}

		@Override
		public void onAux(boolean inaux) {
			mPool.removeMessages(REMOTEDEVICEAUX);
			mPool.obtainMessage(REMOTEDEVICEAUX, Boolean.valueOf(inaux))
					.sendToTarget();
		}
		
		@Override
		public void onRemotePlayList(String listxml) {
			RemoteChannelParser parser = new RemoteChannelParser();
			Channel list = parser.parse(listxml);
			if (list != null) {
				mPool.removeMessages(REMOTEDEVICEPLAYLIST);
				mPool.obtainMessage(REMOTEDEVICEPLAYLIST,list).sendToTarget();
			}
		}

		@Override
		public void onRemoteButtonInfo(String remoteButtonInfo) {
			RemoteButtonInfoParser parser = new RemoteButtonInfoParser();
			final PlayList list = parser.parse(remoteButtonInfo);
			// Lists with an id of 0 or less are ignored. The replacement runs on mPool and sets
			// list and position directly before loading the contents.
			if (list != null && list.getListId()>0) {
				mPool.post(new Runnable() {
					@Override
					public void run() {
						mPlayList = list;
						mPlayPos = 0;
						getPlayListDetail();
					}
				});
			}
		}
	}
	/**
	 * Handles one button press on the worker looper. A press that isValidPlayButtonInfo rejects
	 * only resumes: goToPlay from PAUSE, play() when not playing, otherwise nothing. A press with
	 * a start song and list plays that list at its position; any other press sends the button
	 * itself to the device.
	 */
	class PlayButtonTask implements Runnable {
		private PlayButtonInfo mButtonInfo = null;

		public PlayButtonTask(PlayButtonInfo info) {
			mButtonInfo = info;
		}

		@Override
		public void run() {
			if (!isValidPlayButtonInfo(mButtonInfo)) {
				LogUtil.i("RemoteMediaPlayer", "Device:" + getDeviceItem().getName()
						+ "Button Index invalid index:" + mButtonInfo.mButtonIndex);
				if (mCurPlayState == PlayState.PAUSE) {
					goToPlay();
				} else if(!isPlaying()){
					play();
				}
				return;
			}
			if (mButtonInfo.mStartMusicId != -1 && mButtonInfo.mPlayList != null) {
				playButtonMusicList(mButtonInfo.mButtonIndex,
						mButtonInfo.mPlayList, mButtonInfo.mPosition);
			}else {
				enableKeyAction();
				playButtonList(mButtonInfo);
			}
		}

	}
	
	/**
	 * Loads this phone's local music off the main thread, falling back to the system media list
	 * when the database yields null or no items. The items are sorted by their natural order.
	 * onPostExecute runs on the main thread, applies the list through updateListFromInternet and
	 * publishes its items to the HTTP content tree.
	 */
	class LocalMusicDbTask extends AsyncTask<Object, Void, Channel>{

		@Override
		protected Channel doInBackground(Object... params) {
			Channel newMusicList = DataBaseTool.getLocalMusic(mContext);
			if (newMusicList == null || newMusicList.getItems().size()<=0) {
				newMusicList = DataBaseManager.getInstance(mContext).getLocalMusicListFromSystem();
			}
			Collections.sort(newMusicList.getItems());
			return newMusicList;
		}

		@Override
		protected void onPostExecute(Channel result) {
			super.onPostExecute(result);
			LogUtil.e("LocalMusicDbTask.........................");
			updateListFromInternet(result);
			addLocalMusicToHttpService();
		}
		
	};

	/**
	 * Drops the list, position and button, because in this model the device plays from its own
	 * input. The shown state follows mute: muted is IDLE, otherwise PLAYING. Listeners get
	 * PLAYCHANGED, METACHANGED and a list update.
	 */
	private void changeToAirPlayMode(){
		disableKeyAction();
		mCurModel = DeviceModel.AIRPLAY;
		mButtonIndex = -1;
		mPlayList = null;
		mPlayPos = -1;
		mListLength = 0;
		if (mMute) {
			mCurPlayState = PlayState.IDLE;
		}else{
			mCurPlayState = PlayState.PLAYING;
		}
		notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
		notifyChange(METACHANGED, -1);
		if (mListener != null) {
			mListener.onPlayListUpdate(this);
		}
	}

	/**
	 * Leaving AIRPLAY resets the shown state to IDLE first. The model becomes LOCAL and the button
	 * index is cleared.
	 */
	private void changeToDlnaMode() {
		if (isAirPlayControl()) {
			mCurPlayState = PlayState.IDLE;
			notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
		}
		mButtonIndex = -1;
		mCurModel = DeviceModel.LOCAL;
	}
	
	/**
	 * Leaving AIRPLAY queues a STOP report so the local state stops before REMOTE control resumes.
	 */
	private void changeToRemoteMode() {
		if (isAirPlayControl()) {
			disableKeyAction();
			mPool.obtainMessage(REMOTEDEVICEPLAYSTATE, PlayState.STOP).sendToTarget();
		}
		mCurModel = DeviceModel.REMOTE;
	}
	
	@Override
	protected void doPlayListUpdate() {
		mPrePlayList = null;
	}

	@Override
	protected void notifyChange(int what, int optStateIndex) {
		super.notifyChange(what, optStateIndex);
	}
	
	/**
	 * Has effect only in the AIRPLAY model: muted shows IDLE, unmuted shows PLAYING.
	 */
	private void airPlayStateChangeFromMute() {
		if (isAirPlayControl()) {
			if (mMute) {
				mCurPlayState = PlayState.IDLE;
			}else {
				mCurPlayState = PlayState.PLAYING;
			}
			notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
		}
	}
	
	/**
	 * Results of checkPressedButtonIndex and checkPressedPlayList, acted on in
	 * synPlayListFromDevice.
	 */
	public interface PressResult{
		public static final int NOTUPDATE = 0;
		public static final int GETPRESSLIST = 1;
		public static final int UPDATECURRENT = 2;
	}
	/**
	 * Results of checkMediaInfo. synPlayListFromDevice notifies METACHANGED for FINDEDMUSIC,
	 * adopts the device list for NOTFINDMUSIC and does nothing for the other two.
	 */
	public interface MusicResult{
		public static final int NOTFINDMUSIC = 0;
		public static final int PREVIOUSMUSIC = 1;
		public static final int CURRENTMUSIC = 2;
		public static final int FINDEDMUSIC = 3; 
	}
	
	/**
	 * Adopts a fetched list only if it has the current list's id and source and contains the
	 * current item (indexOf, so PlayItem.equals). Playback stays on the same item at its new
	 * index: an item at position 2 found at 17 sets mPlayPos to 17. mListLength takes the fetched
	 * list's number.
	 */
	class GetPlayListResultUpdate implements Runnable{
		private PlayList mList = null;
		
		public GetPlayListResultUpdate(PlayList list) {
			mList = list;
		}

		@Override
		public void run() {
			if (mPlayList.getListId() == mList.getListId()
					&& mPlayList.getListSource() == mList.getListSource()) {
				PlayItem item = mPlayList.getPlayItems().get(mPlayPos);
				if (item != null) {
					int position = mList.getPlayItems().indexOf(item);
					if (position >= 0) {
						mPlayList = mList;
						mPlayPos = position;
						mListLength = mList.getNumber();
						if (mListener != null) {
							mListener.onPlayListUpdate(DLNAPlayDevice.this);
						}
					}
				}
			}
		}
		
	}
	
	protected int keyIndexByDevice(PlayList list) {
		int keyIndex = -1;
		return keyIndex;
	}
	@Override
	protected void onAfterLoadListFromFile() {
		super.onAfterLoadListFromFile();
		if (isThisPhoneLocalMusicList()) {
			mCurModel = DeviceModel.REMOTE;
			addLocalMusicToHttpService();
		}
	}

}
