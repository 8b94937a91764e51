/*
 * Drives a UPnP/DLNA renderer through the Cling control point as an IMediaPlayer, using the
 * device's AVTransport and RenderingControl services. Public calls post Runnables to mCommandPool,
 * and these append ActionCommand entries to mCommandList. EXECOMMAND messages drain that list,
 * collapse duplicates and hand each callback to mCommandTask, whose own looper performs the
 * network request. Callback results and GENA LastChange events become messages on mPool, which
 * shares the worker looper with mCommandPool and updates position, duration, volume and play state
 * before notifying the two listeners. Between device reports, a 50 ms loop advances the position
 * locally and re-reads it every 20 seconds, while a 10-second watchdog and an error counter
 * restart subscriptions or report the device lost.
 */
package com.daldatec.music.player.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daldatec.music.common.utils.Functions;
import com.daldatec.music.common.utils.WorkerLooper;
import com.daldatec.music.device.DeviceItem;
import com.daldatec.music.device.remote.RemoteDeviceItem;
import com.daldatec.music.device.remote.dlna.DLNADevice;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.dlna.action.CustomerMediaInfo;
import com.daldatec.music.player.dlna.action.GetButtonInfoAction;
import com.daldatec.music.player.dlna.action.GetCustomerMediaInfo;
import com.daldatec.music.player.dlna.action.GetPlayListAction;
import com.daldatec.music.player.dlna.action.GetPlayMode;
import com.daldatec.music.player.dlna.action.Next;
import com.daldatec.music.player.dlna.action.Previous;
import com.daldatec.music.player.dlna.action.SetAuxMode;
import com.daldatec.music.player.dlna.action.SetCustomerVolume;
import com.daldatec.music.player.dlna.action.SetPlayListAction;
import com.daldatec.music.player.dlna.action.SetPlayMode;
import com.daldatec.music.player.dlna.dms.ContentNode;
import com.daldatec.music.player.dlna.dms.ContentTree;
import com.daldatec.music.player.dlna.model.DIDLParser;
import com.daldatec.music.player.dlna.model.RemoteErrorInfoParser;
import com.daldatec.music.player.model.AuxMode;
import com.daldatec.music.player.model.DLNAErrorInfo;
import com.daldatec.music.player.model.PlayItem;
import com.daldatec.music.player.model.PlayMode;
import com.daldatec.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.UpnpService;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Action;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.SeekMode;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

public class DLNAMediaPlayer implements IMediaPlayer
{
	private static final String LOGTAG = "RemoteMediaPlayer";
	/**
	 * Pending UPnP commands in arrival order. Every add, remove and dedupe happens on the worker
	 * looper, through mCommandPool or mPool (GetPosition runs from mPool), so new callers must
	 * stay on that looper too.
	 */
	private List<ActionCommand> mCommandList = null;
	/**
	 * Delay in ms that addCommand gives a new EXECOMMAND. It is set to COMMAND_SEND_STEP when the
	 * queue drains and counted down by 50 on each NEXTCOMMAND tick to 0, so a command that arrives
	 * just after the last one still waits out the rest of the 250 ms gap.
	 */
	private int mNextCommandTime = 0;
	private OnRemoteMediaChangeListener mRemoteMediaListener = null;
	private IMediaPlayer.OnMediaChangeListener mMediaListener = null;
	/**
	 * Cleared when a new source starts being set and when SetAVTransportURI fails, set only when
	 * it succeeds; the success path writes it from the command thread.
	 */
	private boolean mIsPrepared = false;

	/**
	 * Both values are in milliseconds; 0 means unknown, and resetValue returns both to 0 on stop
	 * or idle.
	 */
	private long duration = 0;
	/**
	 * Advanced by POSITION_STEP each tick, overwritten by device reports that differ by 500 ms or
	 * more, and set directly to the target on seek.
	 */
	private long position = 0;
	/**
	 * Last GetPositionInfo reading in ms (elapsed seconds * 1000 + 500); mPosSameCount counts how
	 * many readings in a row matched it.
	 */
	private long prePosition = 0;
	private int mPosSameCount = 0;
	
	/**
	 * Volume on the local 0-25 scale; the device uses 0-100.
	 */
	private int mCurVolume = 0;
	/**
	 * Starts at INTRO, so the first play mode an event reports other than INTRO is announced
	 * through onPlayMode.
	 */
	private PlayMode mRepeatMode = PlayMode.INTRO;


	/**
	 * Either service is null when the device lacks it, and each command that needs it is then
	 * skipped rather than queued.
	 */
	private Service mTransportService = null;
	private Service mRenderingControlService = null;

	/**
	 * False until the first LastChange arrives after (re)subscribing; that first event is parsed
	 * by the init variant, later ones by the regular parser.
	 */
	private boolean mRenderInit = false;
	private boolean mTransInit = false;
	/**
	 * ThreadHandler on the worker looper: handles state updates, the position loop, the watchdog
	 * and result messages.
	 */
	private Handler mPool = null;
	/**
	 * CommandHandler on the same worker looper: pumps the command queue and restarts ended
	 * subscriptions.
	 */
	private Handler mCommandPool = null;
	/**
	 * TaskHandler on the private "DlnaCommandThread" looper, where the UPnP requests themselves
	 * run.
	 */
	private TaskHandler mCommandTask = null;
	/**
	 * Set by established() of each subscription and cleared when it fails or is restarted;
	 * isSubscribe needs both true.
	 */
	private boolean mIsSubscription = false;
	private boolean mIsAvTransport = false;
	private CustomerMediaInfo mCurMediaInfo = null;
	private Context mContext;
	/**
	 * Hardware address, or a device identity if reading it throws. It is sent with the custom
	 * volume action and used to ignore volume events this client caused.
	 */
	private String mIndentityToken = null;

	private UpnpService upnpService;
	private DLNADevice mRemoteDevice;
	private SubscriptionCallback mAvtransportCallback;
	private SubscriptionCallback mSubscribeCallback;
	/**
	 * The 50 ms tick body; its counter decides when the device is asked for the real position.
	 */
	private GetPosition mGetPosition;
	/**
	 * Consecutive failures. ACTIONSUCCESS messages and every parsed subscription event reset it;
	 * at ERRORACTIONMAX and above each further error calls onLost.
	 */
	private int mActionCount = 0;

	/**
	 * The worker looper comes from WorkerLooper.getInstance(), while mTaskThread is created per
	 * player; release() quits both.
	 */
	private WorkerLooper mWorkerThread;
	private WorkerLooper mTaskThread;
	/**
	 * True while subscriptions should be kept alive; failed() and ended() re-subscribe only while
	 * it is set.
	 */
	private boolean mIsInitSubscribe = false;
	/**
	 * Last state passed to onPlayStateChange, or STOP set at once by a forced stop; the completion
	 * check reads it.
	 */
	private PlayState mNotifyPlayState = PlayState.IDLE;
	private int mRepeatPositionCount = 0;
	/**
	 * Minimum spacing in ms between commands sent to the device.
	 */
	private static final int COMMAND_SEND_STEP = 250;

	/**
	 * Tick period in ms of the position loop, and also the amount added to position per tick.
	 */
	private static final int POSITION_STEP = 50;

	/**
	 * The numeric ranges drive the queue rules. Values up to 20 (SETDATA, PLAY_PAUSE, STOP, NEXT,
	 * PREVIOUS, SETPLAYLIST, GETTRANSPORT) are dropped by checkCurrentCommand while a STOP is
	 * still queued. Values above 20 are collapsed to their newest queued instance. POSITION and
	 * GETMEDIAINFO share names with the class's message ids but have other values; unqualified
	 * uses inside the class mean the message ids.
	 */
	public interface ActionType
	{
		int COMMANDBASE = 10;
		int SETDATA = COMMANDBASE + 1;
		int PLAY_PAUSE = COMMANDBASE + 2;
		int STOP = COMMANDBASE + 4;
		int NEXT = COMMANDBASE + 5;
		int PREVIOUS = COMMANDBASE + 6;
		int SETPLAYLIST = COMMANDBASE + 7;
		int GETTRANSPORT = COMMANDBASE + 8;
		int SETPLAYMODE = COMMANDBASE + 18;
		int POSITION = COMMANDBASE + 16;
		int GETPLAYMODE = COMMANDBASE + 17;
		int GETMEDIAINFO = COMMANDBASE + 19;
		int COMMANDNOTPLAY = COMMANDBASE + 10;
		int SETVOLUME = COMMANDNOTPLAY + 1;
		int GETVOLUME = COMMANDNOTPLAY + 2;
		int SEEK = COMMANDNOTPLAY + 3;
		int SUBSCRIBE = COMMANDNOTPLAY + 4;
		int AVTRANSPORT = COMMANDNOTPLAY + 5;
		int SETAUXMODE = COMMANDNOTPLAY + 10;
		int GETPLAYLISTINFO = COMMANDNOTPLAY + 11;
		int GETMEDIABUTTONINFO = COMMANDNOTPLAY + 12;
	}

	/**
	 * Reported through onRemoteControl when the AVTransport control key matches one of the three
	 * control strings below.
	 */
	public enum AudioPlaybackMode
	{
		REMOTE, AIRPLAY, DLNA
	};

	/**
	 * An event value for this key that contains NEXTCONTROL or PRECONTROL triggers onNext or
	 * onPrevious; NEXTCONTROL is tested first.
	 */
	private static final String CONTROLKEY = "RG_DLNA_PLAYCONTROL";
	private static final String DEFCONTROL = "none";
	private static final String NEXTCONTROL = "playnext";
	private static final String PRECONTROL = "playprev";
	private static final String DLNACONTROL = "dlna";
	private static final String AIRPLAYCONTROL = "AirplayRunning";
	private static final String REMOTECONTROL = "DolryMusicRunning";
	private static final String DISABLEBUTTON = "DOLRYMUSIC_STARTPLAYFLAG_RG";

	/**
	 * Message ids: 1-3 and 11-25 go to mPool, 30-33 go to mCommandPool; each id is distinct within
	 * its handler.
	 */
	private static final int BASE = 0;
	private static final int POSITION = BASE + 1;
	private static final int STARTPOSTION = BASE + 2;
	private static final int STOPPOSITION = BASE + 3;

	private static final int PARSEXML = BASE + 17;
	private static final int NOTIFYBASE = BASE + 10;
	private static final int PLAYSTATECHANGE = NOTIFYBASE + 1;
	private static final int NOTIFYERROR = NOTIFYBASE + 2;
	private static final int SEEKRESULT = NOTIFYBASE + 3;
	private static final int TRANSPORTINFO = NOTIFYBASE + 4;
	private static final int GETMEDIAINFO = NOTIFYBASE + 5;
	private static final int LOSTDEVICE = NOTIFYBASE + 6;
	private static final int PARSEAVTXML = NOTIFYBASE + 8;	
	private static final int SETPOSITION = NOTIFYBASE + 9;
	private static final int GETDEVICEBUTTONINFO = NOTIFYBASE + 10;
	private static final int ACTIONSUCCESS = NOTIFYBASE + 11;
	private static final int CHECKACTIONRECEIVE = NOTIFYBASE + 15;
	/**
	 * checkCurrentCommand also uses SENDBASE (20) as the split between ActionType ranges; 20 is
	 * also the value of ActionType.COMMANDNOTPLAY.
	 */
	private static final int SENDBASE = NOTIFYBASE + 10;
	private static final int EXECOMMAND = SENDBASE + 10;
	private static final int NEXTCOMMAND = SENDBASE + 11;
	private static final int RESTARTAVTRANSOPRT = SENDBASE + 12;
	private static final int RESTARTSUBSCRIBE = SENDBASE + 13;	

	/**
	 * 20,000 / 50 = 400 ticks between position reads from the device.
	 */
	private static final int POSITION_SYN_STEP = 20 * 1000;
	/**
	 * Event key whose value RemoteErrorInfoParser turns into a DLNAErrorInfo for onPlayFail.
	 */
	private static final String PLAYFAILSTATE = "RG_PlayState";
	private static final int ERRORACTIONMAX = 10;

	/**
	 * Exactly one callback is filled: subcribe for SUBSCRIBE and AVTRANSPORT, action for every
	 * other type; execute picks the field by type.
	 */
	public static class ActionCommand
	{
		public int type;
		public ActionCallback action;
		public SubscriptionCallback subcribe;
	}

	/**
	 * Most methods are called on the worker looper, but onPlayMode from GetPlayModeCallback and
	 * onRemotePlayList are called directly on the command thread.
	 */
	public interface OnRemoteMediaChangeListener
	{
		void onAux(boolean isAux);

		void onMute(boolean isMute);

		void onLoveItem();

		void onNext();

		void onPrevious();

		void onPlayFail(DLNAErrorInfo value);

		void onLost();

		void onPlayMode(PlayMode mode);

		void onRemoteControl(AudioPlaybackMode mode);

		void onCurrentMedia(CustomerMediaInfo mediainfo);

		void onRemotePlayList(String value);

		void onRemoteButtonInfo(String value);
	}

	/**
	 * The item must be a RemoteDeviceItem, because it is cast without a check. Subscriptions
	 * request a 900-second duration, and nothing is sent to the device until commands are queued.
	 */
	public DLNAMediaPlayer(UpnpService upnpService, DeviceItem item, Context context)
	{		
		this.upnpService = upnpService;
		mRemoteDevice = ((RemoteDeviceItem) item).getDlanDevice();
		mTransportService = mRemoteDevice.getDevice().findService(new UDAServiceType("AVTransport"));
		mRenderingControlService = mRemoteDevice.getDevice().findService(new UDAServiceType("RenderingControl"));
		if (mTransportService != null)
		{
			mAvtransportCallback = new AvtransportCallback(900);
		}
		if (mRenderingControlService != null)
		{
			mSubscribeCallback = new SubscribeCallback(900);
		}
		mGetPosition = new GetPosition();
		mWorkerThread = WorkerLooper.getInstance();
		mTaskThread = new WorkerLooper("DlnaCommandThread");
		mCommandPool = new CommandHandler(mWorkerThread.getLooper());		
		mPool = new ThreadHandler(mWorkerThread.getLooper());
		mCommandTask = new TaskHandler(mTaskThread.getLooper());		
		mContext = context;
		try
		{
			// The fallback only runs if reading the hardware address throws.
			mIndentityToken = Functions.getHardwareAddress(mContext);
		}
		catch (Exception e)
		{
			mIndentityToken = Functions.getDeviceIndentity(mContext);
		}

		mCommandList = new ArrayList<ActionCommand>();
	}

	/**
	 * Duration is stored at once on the caller's thread, but the URI is set later through the
	 * queue; the true return says nothing about the outcome, which arrives as a PREPARED state
	 * carrying the song id or as a SETDATAERROR.
	 */
	@Override
	public boolean setDataSource(PlayItem item)
	{
		duration = item.mDuration;
		mCommandPool.post(new SetDataSourceTask(item));
		return true;
	}

	@Override
	public boolean isPrepared()
	{
		return mIsPrepared;
	}

	/**
	 * The Play request is queued; when it succeeds it arms the 10-second watchdog for a confirming
	 * event.
	 */
	@Override
	public void start()
	{
		mCommandPool.post(new PlayTask());
	}

	/**
	 * A forced stop marks the state STOP before the device answers, so a later STOPPED event can't
	 * pass the completion check, which needs PLAYING or TRANSITIONING. A non-forced stop sends
	 * nothing and only clears local position and duration.
	 */
	@Override
	public void stop(boolean isforce)
	{
		if (isforce)
		{
			mNotifyPlayState = PlayState.STOP;
			LogUtil.d(LOGTAG, "RemoteMediaPlayer StopTask Add To:" + mRemoteDevice.getName());
			mCommandPool.post(new StopTask());
		}
		resetValue();
		stopPosition();
		LogUtil.i(LOGTAG, "Leave RemoteMediaPlayer Stop:" + mRemoteDevice.getName());
	}

	@Override
	public void reset()
	{
	}

	/**
	 * Last play state passed to the listener, or STOP right after a forced stop.
	 */
	public PlayState getNotifyPlayState()
	{
		return this.mNotifyPlayState;
	}

	private void resetValue()
	{
		position = 0;
		duration = 0;
	}

	/**
	 * Sent as a message instead of changing the flag directly, so the loop's flag is only touched
	 * on the worker looper; any earlier pending STOPPOSITION is replaced.
	 */
	private void stopPosition()
	{
		LogUtil.d(LOGTAG, "Stop stopPosition:" + this);
		mPool.removeMessages(STOPPOSITION);
		mPool.sendEmptyMessage(STOPPOSITION);
	}

	/**
	 * ThreadHandler ignores the message while a loop is already running, so repeated calls never
	 * start a second loop.
	 */
	private void startPosition()
	{
		LogUtil.d(LOGTAG, "Start startPosition:" + this);
		mPool.removeMessages(STARTPOSTION);
		mPool.obtainMessage(STARTPOSTION).sendToTarget();
	}

	/**
	 * A count of 0 makes the next tick query the device at once instead of waiting up to 20
	 * seconds.
	 */
	public void synAndStartPostion()
	{
		mGetPosition.setCount(0);
		startPosition();
	}

	/**
	 * Only the first call after a stop has an effect; the RenderingControl subscription is queued
	 * before the AVTransport one.
	 */
	public void initStartSubscribeSub()
	{
		if (!mIsInitSubscribe)
		{
			mIsInitSubscribe = true;
			LogUtil.d(LOGTAG, "Start startSubscribeSub:" + this);
			mCommandPool.post(new SubscriptionTask());
			mCommandPool.post(new AVTransportTask());
		}
	}

	/**
	 * The flag is cleared before end() so the ended() callbacks see it false and do not schedule a
	 * re-subscribe.
	 */
	public void stopSubscribeSub()
	{
		if (mIsInitSubscribe)
		{
			mIsInitSubscribe = false;
			getSubscribeCallback().end();
			getAvtransprotCallback().end();
		}
	}

	public boolean isInitSubscribe()
	{
		return mIsInitSubscribe;
	}

	/**
	 * The flag stays set, so each callback's ended() schedules a RESTART message, and the
	 * subscription is queued again about 300 ms later (100 ms, then 200 ms).
	 */
	private void restartSubscribe()
	{
		LogUtil.d(LOGTAG, "reStartSubscribe:" + this);
		if (mIsInitSubscribe)
		{
			getSubscribeCallback().end();
			getAvtransprotCallback().end();
		}
	}

	/**
	 * Created on first use if the constructor did not create it because the service was missing.
	 */
	private SubscriptionCallback getAvtransprotCallback()
	{
		if (mAvtransportCallback == null)
		{
			mAvtransportCallback = new AvtransportCallback(900);
		}
		return mAvtransportCallback;
	}

	private SubscriptionCallback getSubscribeCallback()
	{
		if (mSubscribeCallback == null)
			mSubscribeCallback = new SubscribeCallback(900);
		return mSubscribeCallback;
	}

	/**
	 * Pending mPool and command-thread work is dropped before both loopers quit; tasks posted
	 * after this are no longer run.
	 */
	@Override
	public void release()
	{
		mPool.removeCallbacksAndMessages(null);
		mCommandTask.removeCallbacksAndMessages(null);
		stopPosition();
		mWorkerThread.quit();
		mTaskThread.quit();
	}

	/**
	 * The local tick stops at once so position does not keep rising while the Pause request waits
	 * in the queue.
	 */
	@Override
	public void pause()
	{
		LogUtil.i(LOGTAG, "pause RemoteMediaPlayer:" + mRemoteDevice.getName());
		mCommandPool.post(new PauseTask());
		stopPosition();
	}

	@Override
	public long duration()
	{
		return duration;
	}

	@Override
	public long position()
	{
		return position;
	}

	/**
	 * Returns the requested target at once; the position loop stays stopped until a PLAYING
	 * transport state restarts it through synAndStartPostion.
	 */
	@Override
	public long seek(long whereto)
	{
		stopPosition();
		LogUtil.d(LOGTAG, "Device:" + mRemoteDevice.getName() + " Seek To:" + whereto);
		mCommandPool.post(new SeekTask(whereto));
		return whereto;
	}

	/**
	 * Clamps to 0-25 (30 becomes 25, -3 becomes 0) and queues a send only when the value changed.
	 * The task reads mCurVolume when it runs, and queued SETVOLUME commands collapse, so a burst
	 * of calls sends the latest value.
	 */
	@Override
	public synchronized void setVolume(int volume)
	{		
		if (volume >= 25)
		{
			volume = 25;
		}
		else if (volume <= 0)
		{
			volume = 0;
		}
		if (mCurVolume != volume)
		{
			mCurVolume = volume;
			mCommandPool.post(new SetVolumeTask());
		}
	}

	/**
	 * True only while both the AVTransport and RenderingControl subscriptions are established.
	 */
	public boolean isSubscribe()
	{
		return mIsAvTransport && mIsSubscription ? true : false;
	}

	/**
	 * Returns true even if the device turns out not to expose RG_SetPlaylist, in which case
	 * nothing is sent.
	 */
	public boolean setPlayListAndPos(String value)
	{
		mCommandPool.post(new SetPlayListTask(value));
		return true;
	}

	@Override
	public void setAudioSessionId(int sessionId)
	{
	}

	/**
	 * -1 signals that this player has no local audio session.
	 */
	@Override
	public int getAudioSessionId()
	{
		return -1;
	}

	@Override
	public long getVolume()
	{
		return mCurVolume;
	}

	/**
	 * The volume here is on the device's 0-100 scale. The custom action carries the identity token
	 * so parseXml can drop the echoed event; it is used only when the device passes its own device
	 * check and exposes SetVolume_RG. Without RenderingControl nothing is sent.
	 */
	private void setRemoteDeviceVolume(int volume)
	{
		if (mRenderingControlService != null)
		{
			Action action = mRenderingControlService.getAction("SetVolume_RG");
			if (mRemoteDevice.isDaldatecDevice() && action != null)
			{
				addCommand(ActionType.SETVOLUME, new SetCustomerVolumeCallback(volume, mIndentityToken));
			}
			else
			{
				addCommand(ActionType.SETVOLUME, new SetVolumeCallback(volume));
			}
		}
	}

	/**
	 * Takes at most one command per EXECOMMAND. It picks the head through checkCurrentCommand,
	 * posts it to the command thread, and schedules the next pass, so commands go out one at a
	 * time about 250 ms apart.
	 */
	private void execute()
	{
		if (mCommandList.size() > 0)
		{
			// The command thread is still busy, so nothing is taken and the pass is retried in 100
			// ms.
			if (mCommandTask.isRunning())
			{
				mCommandPool.removeMessages(EXECOMMAND);
				mCommandPool.sendEmptyMessageDelayed(EXECOMMAND, 100);
			}
			else
			{
				ActionCommand command = checkCurrentCommand();
				// Next, previous and playlist commands collapse to the newest one. For example,
				// from [NEXT a, SEEK s, NEXT b], a is taken, b replaces it and is sent, and s
				// stays queued.
				if (command.type == ActionType.NEXT || command.type == ActionType.PREVIOUS || command.type == ActionType.SETPLAYLIST)
				{
					ActionCommand newcommand = clearSameCommand(command.type);
					if (newcommand != null)
					{
						command = newcommand;
					}					
				}
				// Subscriptions go through the SubscriptionCallback overload; everything else is
				// an ActionCallback.
				if (command.type == ActionType.SUBSCRIBE || command.type == ActionType.AVTRANSPORT)
				{					
					mCommandTask.execute(command.subcribe);
				}					
				else
				{									
					mCommandTask.execute(command.action);
				}
				// More work remains, so the next pass is scheduled after the full
				// COMMAND_SEND_STEP gap.
				if (mCommandList.size() > 0)
				{
					mCommandPool.removeMessages(EXECOMMAND);
					mCommandPool.sendEmptyMessageDelayed(EXECOMMAND, COMMAND_SEND_STEP);
				}
				else
				{
					// The queue is empty, so the 250 ms countdown starts; addCommand uses the
					// remaining time as its delay.
					mNextCommandTime = COMMAND_SEND_STEP;
					mCommandPool.sendEmptyMessageDelayed(NEXTCOMMAND, 50);
				}
			}
		}
	}

	// Non-play commands keep only their latest queued instance; play commands are skipped while a stop is still queued.
	private ActionCommand checkCurrentCommand()
	{
		ActionCommand command = mCommandList.get(0);
		mCommandList.remove(0);
		// SENDBASE is 20, so types 21 and above take this branch and keep only their newest
		// instance.
		if (command.type > SENDBASE)
		{
			ActionCommand newcommand = clearSameCommand(command.type);
			if (newcommand != null)
			{
				command = newcommand;
			}
		}
		else
		{
			// Worked example: with [PLAY, NEXT, STOP, PLAY2], PLAY is dropped because a STOP is
			// queued, then NEXT, then STOP is taken because no STOP remains after it, and PLAY2
			// stays queued. The recursion always ends, since the queued STOP becomes the head.
			int stopIndex = findLastStopCommand();
			if (stopIndex >= 0)
				command = checkCurrentCommand();
		}
		return command;
	}

	/**
	 * Only the sign of the result is used: -1 when no STOP is queued.
	 */
	private int findLastStopCommand()
	{
		int index = -1;		
		for (int i = 0; i < mCommandList.size(); i++)
		{
			ActionCommand command = mCommandList.get(i);
			if (command.type == ActionType.STOP)
			{
				index = i;			
			}
		}
		return index;
	}

	/**
	 * Removes every queued entry of the type and returns the last one removed, or null if there
	 * was none. The index advances only when nothing was removed, because removal shifts the later
	 * entries down.
	 */
	private ActionCommand clearSameCommand(int type)
	{
		ActionCommand lastCommand = null;
		for (int i = 0; i < mCommandList.size();)
		{
			ActionCommand nowCommand = mCommandList.get(i);
			if (nowCommand.type == type)
			{
				mCommandList.remove(i);
				lastCommand = nowCommand;
			}
			else
			{
				i++;
			}
		}
		return lastCommand;
	}

	/**
	 * If an EXECOMMAND is already pending, the new entry waits for that pass instead of scheduling
	 * another.
	 */
	private void addCommand(int type, ActionCallback action)
	{
		ActionCommand command = new ActionCommand();
		command.type = type;
		command.action = action;
		mCommandList.add(command);
		if (!mCommandPool.hasMessages(EXECOMMAND))
		{
			mCommandPool.sendEmptyMessageDelayed(EXECOMMAND, mNextCommandTime);
		}
	}

	/**
	 * Same scheduling as the ActionCallback overload, for subscription commands.
	 */
	private void addCommand(int type, SubscriptionCallback subcribe)
	{
		ActionCommand command = new ActionCommand();
		command.type = type;
		command.subcribe = subcribe;
		mCommandList.add(command);
		if (!mCommandPool.hasMessages(EXECOMMAND))
		{
			mCommandPool.sendEmptyMessageDelayed(EXECOMMAND, mNextCommandTime);
		}
	}

	/**
	 * Handles GetPositionInfo replies on the worker looper; replies that arrive while not PLAYING,
	 * or with a null PositionInfo, change nothing.
	 */
	private void setCurrentPosition(PositionInfo pos)
	{
		if (mNotifyPlayState == PlayState.PLAYING)
		{
			if (pos != null)
			{
				long nowDuration = pos.getTrackDurationSeconds() * 1000;
				// The +500 places the estimate mid-second, since the device reports whole seconds.
				long intpos = pos.getTrackElapsedSeconds() * 1000 + 500;
				// A zero track duration with 15 or more elapsed seconds (15 s gives 15,500) fires
				// the watchdog message at once, which ends and rebuilds both subscriptions.
				if (nowDuration == 0 && intpos > 15000)
				{
					startRestartSubscribe();
				}
				else
				{
					// Duration is taken from the device when still unknown or when the device
					// reports a different non-zero value.
					if (duration <= 0 || (nowDuration > 0 && duration != nowDuration))
						duration = nowDuration;
					if (intpos != prePosition)
					{
						prePosition = intpos;
						mPosSameCount = 0;
					}
					else
					{
						// Readings come about every 20 seconds, so five equal readings in a row
						// (the first plus four repeats) report STOP, which can also count as
						// completion near the end of the track.
						mPosSameCount++;
						if (mPosSameCount == 4)
						{
							mPosSameCount = 0;									
							mPool.removeMessages(PLAYSTATECHANGE);
							mPool.obtainMessage(PLAYSTATECHANGE, PlayState.STOP).sendToTarget();
							LogUtil.d(LOGTAG, "prePosition:" + prePosition + " mPosSameCount:"
									+ mPosSameCount);
							return;
						}
					}
					LogUtil.d(LOGTAG, "GetPositon:" + intpos + " Current:" + position);
					// The local position is only overwritten when it is 500 ms or more off. For
					// example, local 30,200 against 30,500 is kept, while local 29,900 against
					// 30,500 is replaced.
					if (intpos != 0 && !isPositionCorrect(intpos))
					{						
						position = intpos;
					}
				}
			}
		}		
	}

	/**
	 * True when the local position lies strictly within 500 ms either side of the device value.
	 */
	private boolean isPositionCorrect(long nowPosition)
	{
		int offset = 500;
		return (position < (nowPosition + offset) && position > (nowPosition - offset));
	}

	/**
	 * Parses the first RenderingControl event after subscribing. It reads volume through
	 * getVolumeByXml, then the love flag, mute and source. Unlike parseXml it leaves the watchdog
	 * and error count alone and ignores play-fail and control keys. Any exception skips the
	 * remaining fields.
	 */
	private void parseInitXml(String xml)
	{
		try
		{
			boolean isMute = false;
			int currentVolume = 0;
			currentVolume = Functions.getVolumeByXml(xml);
			// Rounds up to the local scale: 51 becomes 12.75 and then 13; 52 becomes exactly 13.
			double volTemp = remoteToLocalVolume(currentVolume);
			if (volTemp > (int) volTemp)
			{
				currentVolume = (int) volTemp + 1;
			}
			else
			{
				currentVolume = (int) volTemp;
			}
			// Values outside 0-25 and unchanged values are dropped without notifying.
			if (currentVolume != mCurVolume && currentVolume >= 0 && currentVolume <= 25)
			{
				mCurVolume = currentVolume;
				if (mMediaListener != null)
				{
					mMediaListener.onVolumeChange(mCurVolume);
				}
			}
			String loveStr = Functions.getAttributeValueByKey(xml, "SONG_LOVE_RG");
			if (!TextUtil.isEmpty(loveStr))
			{
				// A non-numeric love flag throws here, and the catch then skips the mute and
				// source fields.
				boolean isLoveItem = Integer.valueOf(loveStr).intValue() == 0 ? false : true;
				if (mRemoteMediaListener != null && isLoveItem)
				{
					mRemoteMediaListener.onLoveItem();
				}
			}

			String mute = Functions.getAttributeValueByKey(xml, "Mute");
			if (!TextUtil.isEmpty(mute))
			{
				isMute = Integer.valueOf(mute).intValue() > 0 ? true : false;
				if (mRemoteMediaListener != null)
				{
					mRemoteMediaListener.onMute(isMute);
				}
			}			
			String source = Functions.getAttributeValueByKey(xml, "RG_Source");
			if (!TextUtil.isEmpty(source))
			{
				if (mRemoteMediaListener != null)
				{
					// Any source other than AuxMode.NATIVE is reported as aux.
					boolean isAux = AuxMode.NATIVE.equals(source) ? false : true;
					mRemoteMediaListener.onAux(isAux);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Any RenderingControl event first cancels the watchdog and resets the error count, since the
	 * device is evidently answering. Fields are then read in order, and an exception skips the
	 * rest.
	 */
	private void parseXml(String xml)
	{
		removeDeiceNotifyTask();
		actionSuccess();
		try
		{
			boolean isMute = false;
			String failState = Functions.getAttributeValueByKey(xml, PLAYFAILSTATE);
			if (!TextUtil.isEmpty(failState))
			{
				DLNAErrorInfo code = new RemoteErrorInfoParser().parse(failState);
				if (mRemoteMediaListener != null)
				{
					mRemoteMediaListener.onPlayFail(code);
				}
			}
			String loveStr = Functions.getAttributeValueByKey(xml, "SONG_LOVE_RG");
			if (!TextUtil.isEmpty(loveStr))
			{
				// Here any value other than "0" counts as loved, and unlike parseInitXml a
				// non-numeric value cannot throw.
				boolean isLoveItem = "0".equals(loveStr) ? false : true;
				if (mRemoteMediaListener != null && isLoveItem)
				{
					mRemoteMediaListener.onLoveItem();
				}
			}
			String playControl = Functions.getAttributeValueByKey(xml, CONTROLKEY);
			if (!TextUtil.isEmpty(playControl))
			{
				if (playControl.contains(NEXTCONTROL))
				{
					if (mRemoteMediaListener != null)
					{
						mRemoteMediaListener.onNext();
					}
				}
				else if (playControl.contains(PRECONTROL))
				{
					if (mRemoteMediaListener != null)
					{
						mRemoteMediaListener.onPrevious();
					}
				}
			}
			int value = -1;
			// The value is either a plain number such as "52" or "<token>_52"; the number after
			// the first "_" is used only when the token is not this client's.
			String volumeString = Functions.getAttributeValueByKey(xml, "Volume_RG_HW");
			if (!TextUtil.isEmpty(volumeString))
			{				
				if (volumeString.contains("_") == false)
				{
					value = Integer.valueOf(volumeString);
				}
				else
				{
					// Ignore volume changes that this client sent itself
					if (volumeString.contains(mIndentityToken) == false)
					{
						value = Integer.valueOf(volumeString.substring(volumeString.indexOf("_") + 1));
					}
				}
				// -1 means no usable number, either because the value was empty or because it was
				// this client's own echo.
				if (value != -1)
				{
					double volTemp = remoteToLocalVolume(value);
					if (volTemp > (int) volTemp)
					{
						value = (int) volTemp + 1;
					}
					else
					{
						value = (int) volTemp;
					}
					if (value != mCurVolume && value >= 0 && value <= 25)
					{
						mCurVolume = value;
						if (mMediaListener != null)
						{
							mMediaListener.onVolumeChange(value);
						}
					}
				}
			}
			String mute = Functions.getAttributeValueByKey(xml, "Mute");
			if (!TextUtil.isEmpty(mute))
			{
				isMute = Integer.valueOf(mute).intValue() > 0 ? true : false;
				if (mRemoteMediaListener != null)
				{
					mRemoteMediaListener.onMute(isMute);
				}
			}
			String source = Functions.getAttributeValueByKey(xml, "RG_Source");
			if (!TextUtil.isEmpty(source))
			{
				if (mRemoteMediaListener != null)
				{
					boolean isAux = AuxMode.NATIVE.equals(source) ? false : true;
					mRemoteMediaListener.onAux(isAux);
				}
			}
		}
		catch (Exception e)
		{			
			e.printStackTrace();
		}
	}

	/**
	 * Parses the first AVTransport event after subscribing. Duration and position are taken only
	 * when the event names a playing or paused state. It does not touch the watchdog or error
	 * count.
	 */
	private void parseAvtInitXml(String xml)
	{
		TransportState state = getTransportStateByXml(xml);
		if (state != null)
		{
			if (state == TransportState.PLAYING || state == TransportState.PAUSED_PLAYBACK)
			{
				getDurationByXml(xml);
				getPositionByXml(xml);
				mPosSameCount = 0;
			}
		}
		getDaldatecTypeByXml(xml);
		getPlayModeByXml(xml);
	}

	/**
	 * getTransportStateByXml only queues PLAYSTATECHANGE on this same looper, so onPlayStateChange
	 * runs after this method and sees the duration and position read here.
	 */
	private void parseAvtXml(String xml)
	{
		removeDeiceNotifyTask();
		actionSuccess();
		TransportState state = getTransportStateByXml(xml);
		getDaldatecTypeByXml(xml);
		getPlayModeByXml(xml);
		// The event carries no TransportState, so the last notified state decides whether timing
		// fields are read.
		if (state == null)
		{
			if (mNotifyPlayState == PlayState.PLAYING || mNotifyPlayState == PlayState.PAUSE)
			{
				getDurationByXml(xml);
				getPositionByXml(xml);
			}
		}
		else
		{
			if (state == TransportState.PLAYING || state == TransportState.PAUSED_PLAYBACK)
			{
				getDurationByXml(xml);
				getPositionByXml(xml);
				// A fresh report from the device restarts the stall count used by
				// setCurrentPosition.
				mPosSameCount = 0;
			}
		}
	}

	/**
	 * Returns null for a missing key or an unknown state name. A known state is also posted as a
	 * play-state change, so callers must not post it again.
	 */
	private TransportState getTransportStateByXml(String xml)
	{
		TransportState nowTransportState = null;
		String value = null;
		try
		{
			value = Functions.getAttributeValueByKey(xml, "TransportState");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (!TextUtil.isEmpty(value))
		{
			try
			{
				nowTransportState = TransportState.valueOf(value);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
				return null;
			}
			parseTransportState(nowTransportState);
		}
		return nowTransportState;
	}

	/**
	 * PLAYING first resets the sync counter and starts the position loop, then posts its state.
	 * Other listed states only post, with arg1 0, so musicId reaches the listener as 0. States not
	 * listed are ignored.
	 */
	private void parseTransportState(TransportState state)
	{
		Message msg = new Message();
		msg.what = PLAYSTATECHANGE;
		switch (state)
		{
		case STOPPED:
			msg.obj = PlayState.STOP;
			mPool.sendMessage(msg);
			break;
		case PLAYING:
			synAndStartPostion();
			msg.obj = PlayState.PLAYING;
			mPool.sendMessage(msg);
			break;
		case TRANSITIONING:
			msg.obj = PlayState.TRANSITIONING;
			mPool.sendMessage(msg);
			break;
		case PAUSED_PLAYBACK:
			msg.obj = PlayState.PAUSE;
			mPool.sendMessage(msg);
			break;
		case NO_MEDIA_PRESENT:
			msg.obj = PlayState.IDLE;
			mPool.sendMessage(msg);
			break;
		default:
			break;
		}

	}

	/**
	 * Converts CurrentTrackDuration from seconds to ms; a missing key leaves duration unchanged.
	 */
	private void getDurationByXml(String xml)
	{
		String value = null;
		try
		{
			value = Functions.getAttributeValueByKey(xml, "CurrentTrackDuration");
		}
		catch (Exception e)
		{

		}
		if (!TextUtil.isEmpty(value))
		{
			duration = Functions.fromTimeString(value) * 1000;
		}
	}

	/**
	 * Records and announces the mode only when it differs from mRepeatMode and a listener is set;
	 * with no listener the stored mode is not updated. Unknown mode names are ignored.
	 */
	private void getPlayModeByXml(String xml)
	{
		String value = null;
		try
		{
			value = Functions.getAttributeValueByKey(xml, "CurrentPlayMode");
		}
		catch (Exception e)
		{

		}
		if (!TextUtil.isEmpty(value))
		{
			PlayMode mode = PlayMode.REPEAT_ALL;
			try
			{
				mode = PlayMode.valueOf(value);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
				return;
			}
			if (mode != mRepeatMode && mRemoteMediaListener != null)
			{
				this.mRepeatMode = mode;
				mRemoteMediaListener.onPlayMode(mRepeatMode);
			}
		}
	}

	/**
	 * Matches the control value case-insensitively against the three control strings; other values
	 * produce no callback.
	 */
	private void getDaldatecTypeByXml(String xml)
	{
		String value = null;
		try
		{
			value = Functions.getAttributeValueByKey(xml, "DOLRY_MUSIC_RG");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (!TextUtil.isEmpty(value))
		{
			if (REMOTECONTROL.equalsIgnoreCase(value))
			{
				if (mRemoteMediaListener != null)
				{
					mRemoteMediaListener.onRemoteControl(AudioPlaybackMode.REMOTE);
				}
			}
			else if (AIRPLAYCONTROL.equalsIgnoreCase(value))
			{
				if (mRemoteMediaListener != null)
				{
					mRemoteMediaListener.onRemoteControl(AudioPlaybackMode.AIRPLAY);
				}
			}
			else if (DLNACONTROL.equalsIgnoreCase(value))
			{
				if (mRemoteMediaListener != null)
				{
					mRemoteMediaListener.onRemoteControl(AudioPlaybackMode.DLNA);
				}
			}
		}
	}

	/**
	 * RelativeTimePosition is read as whole seconds and stored in ms; a missing key leaves
	 * position unchanged.
	 */
	private void getPositionByXml(String xml)
	{
		String value = null;
		try
		{
			value = Functions.getAttributeValueByKey(xml, "RelativeTimePosition");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (!TextUtil.isEmpty(value))
		{
			position = getRelPostionSeconds(value) * 1000;
		}
	}

	/**
	 * "NOT_IMPLEMENTED" and null give 0. Otherwise ModelUtil parses H:MM:SS, so "0:03:25" gives
	 * 205 seconds, which callers multiply by 1000.
	 */
	public long getRelPostionSeconds(String relTime)
	{
		return relTime == null || relTime.equals("NOT_IMPLEMENTED") ? 0 : ModelUtil.fromTimeString(relTime);
	}

	/**
	 * Counts the failure before forwarding it; what carries the MediaErrorCode and type the
	 * device's message.
	 */
	private void notifyError(int what, String type)
	{
		actionError();
		if (mMediaListener != null)
		{
			mMediaListener.onError(this, what, type);
		}
	}

	private void actionSuccess()
	{
		mActionCount = 0;
	}

	/**
	 * onLost fires on the tenth consecutive error and on every error after it until a success
	 * resets the count.
	 */
	private void actionError()
	{
		mActionCount++;
		LogUtil.d(LOGTAG, "Device:" + mRemoteDevice.getName() + " ErrorCount:" + mActionCount);
		if (mActionCount >= ERRORACTIONMAX)
		{
			if (mRemoteMediaListener != null)
			{
				mRemoteMediaListener.onLost();
			}
		}
	}

	/**
	 * Reset to 0 so the next tick reads the true position from the device; this does not restart a
	 * stopped loop.
	 */
	private void seekResult(int result)
	{
		mGetPosition.setCount(0);
		LogUtil.d(LOGTAG, "Device:" + mRemoteDevice.getName() + " seekResult");
		if (mMediaListener != null)
		{						
			mMediaListener.onSeek(this, result);
		}
	}

	/**
	 * Example: with duration 200,000, a STOP while PLAYING or TRANSITIONING and position above
	 * 196,000 fires onCompletion instead of onPlayState. musicId is the song id only for PREPARED;
	 * other states pass 0 or -1.
	 */
	private void onPlayStateChange(PlayState value, long musicId)
	{
		LogUtil.d(LOGTAG, "Device:" + mRemoteDevice.getName() + " notify value:" + value);
		if (value == PlayState.STOP)
		{
			LogUtil.d(LOGTAG, "Device:" + mRemoteDevice.getName() + "Position:" + position + " Duration:" + duration);
			// A stop near the end of the track counts as completion
			if ((mNotifyPlayState == PlayState.PLAYING || mNotifyPlayState == PlayState.TRANSITIONING) && duration > 4000 && position > duration - 4000)
			{
				LogUtil.d(LOGTAG, "Device:" + mRemoteDevice.getName() + " Music Completion..");
				if (mMediaListener != null)
					mMediaListener.onCompletion(this);				
				stopPosition();
				resetValue();
				mNotifyPlayState = value;
				return;
			}
			else
			{
				stopPosition();
				resetValue();
			}
		}
		else if (value == PlayState.TRANSITIONING)
		{
			stopPosition();
		}
		else if (value == PlayState.PAUSE)
		{
			stopPosition();
		}
		else if (value == PlayState.IDLE)
		{
			// IDLE (no media present) clears timing like a plain stop.
			stopPosition();
			resetValue();
		}
		if (mMediaListener != null)
			mMediaListener.onPlayState(value, musicId);		
		mNotifyPlayState = value;
	}

	@Override
	public void resetMaxValume()
	{
	}	
	@Override
	public void setOnMediaChangeListener(IMediaPlayer.OnMediaChangeListener listener)
	{
		mMediaListener = listener;
	}

	public void setOnRemoteMediaChangeListener(OnRemoteMediaChangeListener listener)
	{
		mRemoteMediaListener = listener;
	}

	/**
	 * Queued Next commands collapse, so quick repeated calls send a single Next.
	 */
	public void next()
	{
		mCommandPool.post(new NextTask());
	}

	public void prev()
	{
		mCommandPool.post(new PreviousTask());
	}

	/**
	 * Moves addCommand onto the worker looper, so these public methods can be called from any
	 * thread.
	 */
	private void postCommand(final int type, final ActionCallback action)
	{
		mCommandPool.post(new Runnable()
		{
			@Override
			public void run()
			{
				addCommand(type, action);
			}
		});
	}

	/**
	 * The mode is stored before the device confirms it, so a later event reporting the same mode
	 * is not announced again.
	 */
	public void setPlayMode(PlayMode mode)
	{
		if (mTransportService != null)
		{
			this.mRepeatMode = mode;

			postCommand(ActionType.SETPLAYMODE, new SetPlayModeCallback(mRepeatMode.toString()));
		}
	}
	
	/**
	 * Aux maps to AuxMode.LINEIN and otherwise to AuxMode.NATIVE.
	 */
	public void setAuxMode(boolean isAux)
	{
		if (mRenderingControlService != null)
		{
			String s = isAux ? AuxMode.LINEIN : AuxMode.NATIVE;			
			postCommand(ActionType.SETAUXMODE, new SetAuxModeCallback(s));
		}
	}

	/**
	 * The answer comes back through onPlayMode, called on the command thread.
	 */
	public void getPlayMode()
	{
		if (mTransportService != null)
		{
			postCommand(ActionType.GETPLAYMODE, new GetPlayModeCallback());
		}
	}

	/**
	 * Sends nothing unless the device exposes RG_GetPlaylist; the result reaches onRemotePlayList.
	 */
	public void getPlayListFromRemote()
	{
		if (mRenderingControlService != null)
		{
			Action action = mRenderingControlService.getAction("RG_GetPlaylist");
			if (action != null)
			{
				postCommand(ActionType.GETPLAYLISTINFO, new GetPlayListCallback());
			}
		}
	}

	public CustomerMediaInfo getCurMediaInfo()
	{
		return mCurMediaInfo;
	}

	// Remote volume range is 0-100, local range is 0-25
	private double remoteToLocalVolume(int volume)
	{
		return (volume * 25) / 100.0;
	}

	/**
	 * 13 gives 52.0; SetVolumeTask casts the result to int.
	 */
	private double localToRemoteVolume(int volume)
	{
		return (volume * 100.0) / 25.0;
	}

	/**
	 * Arms a 10-second watchdog that a parsed subscription event cancels. It is not re-armed while
	 * pending, so the first success sets the deadline; if it fires, restartSubscribe ends both
	 * subscriptions.
	 */
	private void startDeviceNotifyTask()
	{
		if (!mPool.hasMessages(CHECKACTIONRECEIVE))
		{
			mPool.sendEmptyMessageDelayed(CHECKACTIONRECEIVE, 10000);
		}
	}
	
	/**
	 * Replaces any pending watchdog with one that fires now.
	 */
	private void startRestartSubscribe()
	{
		mPool.removeMessages(CHECKACTIONRECEIVE);
		mPool.sendEmptyMessage(CHECKACTIONRECEIVE);
	}

	private void removeDeiceNotifyTask()
	{
		mPool.removeMessages(CHECKACTIONRECEIVE);
	}

	/**
	 * The reply reaches onCurrentMedia through a GETMEDIAINFO message on the worker looper.
	 */
	public void getCurMediaInfoAsync()
	{
		if (mTransportService != null)
		{
			postCommand(ActionType.GETMEDIAINFO, new GetMediaInfoCallback());
		}
	}

	/**
	 * The reply reaches onRemoteButtonInfo through a GETDEVICEBUTTONINFO message.
	 */
	public void getCurButtonInfoAsync()
	{
		if (mRenderingControlService != null)
		{
			postCommand(ActionType.GETMEDIABUTTONINFO, new GetDeviceButtonInfoCallback());
		}
	}
	
	private void sendActionErrorMessage()
	{
		// Reports a generic OTHERACTIONERROR with no text.
		sendActionErrorMessage(NOTIFYERROR, MediaErrorCode.OTHERACTIONERROR, null);
	}

	private void sendActionErrorMessage(int arg1, String errormsg)
	{
		sendActionErrorMessage(NOTIFYERROR, arg1, errormsg);
	}

	private void sendActionErrorMessage(int what, int arg1, String errormsg)
	{
		// The default what is NOTIFYERROR. Delivery is delayed 10 ms.
		Message errorMesg = mPool.obtainMessage(what, arg1, 0, errormsg);
		mPool.sendMessageDelayed(errorMesg, 10);
	}

	private void sendActionSuccessMessage(int what, Object obj)
	{
		sendActionSuccessMessage(what, 0, 0, obj);
	}

	/**
	 * Removes pending messages with the same what, so only the latest result is delivered. For
	 * SEEKRESULT this cancels the 10-second fallback; for PLAYSTATECHANGE it drops a state not yet
	 * handled. The success is then also counted.
	 */
	private void sendActionSuccessMessage(int what, int arg1, int arg2, Object obj)
	{
		mPool.removeMessages(what);
		Message message = mPool.obtainMessage(what, arg1, arg2, obj);
		mPool.sendMessageDelayed(message, 10);
		sendActionSuccessMessage();
	}

	/**
	 * The reset lands 100 ms later and is debounced, so an error reported within that window is
	 * counted first and then cleared.
	 */
	private void sendActionSuccessMessage()
	{
		mPool.removeMessages(ACTIONSUCCESS);
		mPool.sendEmptyMessageDelayed(ACTIONSUCCESS, 100);
	}

	/**
	 * Clearing mTransInit makes the next AVTransport event go to parseAvtInitXml.
	 */
	private void initAvtransportCallback()
	{
		mIsAvTransport = false;
		mTransInit = false;
	}

	/**
	 * Clearing mRenderInit makes the next RenderingControl event go to parseInitXml.
	 */
	private void initSubscribeCallback()
	{
		mIsSubscription = false;
		mRenderInit = false;
	}

	/**
	 * Cling calls these methods on its own threads; events and errors are moved to the worker
	 * looper as messages.
	 */
	class AvtransportCallback extends SubscriptionCallback
	{
		public AvtransportCallback()
		{
			super(mTransportService);
		}

		public AvtransportCallback(int requestedDurationSeconds)
		{
			super(mTransportService, requestedDurationSeconds);
		}
		
		protected void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg)
		{
			// Clears the state flags and, while subscriptions are wanted, queues a new attempt. It
			// then reports OTHERACTIONERROR.
			initAvtransportCallback();
			if (mIsInitSubscribe)
			{
				mCommandPool.post(new AVTransportTask());
			}
			// Unlike ended(), the retry is queued without the 300 ms delay, and each failure also
			// counts towards ERRORACTIONMAX.
			sendActionErrorMessage(MediaErrorCode.OTHERACTIONERROR, defaultMsg);
		}

		protected void established(GENASubscription subscription)
		{
			mIsAvTransport = true;
			sendActionSuccessMessage();
		}

		/**
		 * A device removed from the network is not re-subscribed; any other end while
		 * subscriptions are wanted schedules a restart 100 ms later.
		 */
		protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus)
		{
			LogUtil.d(LOGTAG, "AVTransportTask Device: " + mRemoteDevice.getName() + " Subscribe AVTransport ended");
			if (mIsInitSubscribe)
			{
				if (reason != null && reason == CancelReason.DEVICE_WAS_REMOVED)
				{
					return;
				}
				mCommandPool.removeMessages(RESTARTAVTRANSOPRT);
				mCommandPool.sendEmptyMessageDelayed(RESTARTAVTRANSOPRT, 100);
			}
		}

		/**
		 * Forwards the LastChange XML as text; arg1 is 0 for the first event after (re)subscribing
		 * and 1 afterwards.
		 */
		protected void eventReceived(GENASubscription subscription)
		{
			StateVariableValue value = (StateVariableValue) subscription.getCurrentValues().get("LastChange");
			LogUtil.i(LOGTAG, "Device:" + mRemoteDevice.getName() + "AVTransportTask LastChange:" + value.toString());			
			if (!mTransInit)
			{
				mPool.obtainMessage(PARSEAVTXML, 0, 0, value.toString()).sendToTarget();
				mTransInit = true;
			}
			else
			{				
				mPool.obtainMessage(PARSEAVTXML, 1, 0, value.toString()).sendToTarget();
			}
		}

		protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents)
		{
			LogUtil.d(LOGTAG, "eventsMissed " + subscription + " Num" + numberOfMissedEvents);
		}
	}

	/**
	 * Same lifecycle as AvtransportCallback, for RenderingControl, with events sent as PARSEXML.
	 */
	class SubscribeCallback extends SubscriptionCallback
	{
		public SubscribeCallback()
		{
			super(mRenderingControlService);
		}

		public SubscribeCallback(int requestedDurationSeconds)
		{
			super(mRenderingControlService, requestedDurationSeconds);
		}

		
		protected void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg)
		{
			LogUtil.e(LOGTAG, "SubscriptionTask Device:" + mRemoteDevice.getName() + "Fail:" + defaultMsg);
			initSubscribeCallback();
			if (mIsInitSubscribe)
			{
				mCommandPool.post(new SubscriptionTask());
			}
			sendActionErrorMessage(MediaErrorCode.OTHERACTIONERROR, defaultMsg);
		}

		protected void established(GENASubscription subscription)
		{
			mIsSubscription = true;
			sendActionSuccessMessage();
		}

		
		protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus)
		{
			LogUtil.d(LOGTAG, "SubscriptionTask Device: " + mRemoteDevice.getName() + " ended " + responseStatus);
			if (mIsInitSubscribe)
			{
				if (reason != null && reason == CancelReason.DEVICE_WAS_REMOVED)
				{					
					return;
				}
				mCommandPool.removeMessages(RESTARTSUBSCRIBE);
				mCommandPool.sendEmptyMessageDelayed(RESTARTSUBSCRIBE, 100);
			}
		}

		
		protected void eventReceived(GENASubscription subscription)
		{
			StateVariableValue value = (StateVariableValue) subscription.getCurrentValues().get("LastChange");
			LogUtil.i(LOGTAG, "Device:" + mRemoteDevice.getName() + "SubscriptionTask LastChange:" + value.toString());
			if (!mRenderInit)
			{
				mPool.obtainMessage(PARSEXML, 0, 0, value.toString()).sendToTarget();
				mRenderInit = true;
			}
			else
			{
				mPool.obtainMessage(PARSEXML, 1, 0, value.toString()).sendToTarget();
			}
		}

		
		protected void eventsMissed(GENASubscription subscription, int numberOfMissedEvents)
		{
			LogUtil.d(LOGTAG, "eventsMissed " + subscription + " Num" + numberOfMissedEvents);
		}
	}

	/**
	 * Runs on the worker looper; mIsPosition is only touched here, so the loop state needs no
	 * other guard.
	 */
	class ThreadHandler extends Handler
	{
		private boolean mIsPosition = false;

		public ThreadHandler(Looper looper)
		{
			super(looper);
		}

		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// When GetPosition calls stopPosition, STOPPOSITION is queued ahead of the POSITION
			// rescheduled 50 ms later and removes it, so the loop still stops.
			case POSITION:
				mGetPosition.run();
				if (mIsPosition)
				{
					mPool.sendEmptyMessageDelayed(POSITION, POSITION_STEP);
				}
				break;
			case STARTPOSTION:
				if (!mIsPosition)
				{
					mIsPosition = true;
					mPool.removeMessages(POSITION);
					mPool.sendEmptyMessageDelayed(POSITION, POSITION_STEP);
				}
				break;
			case STOPPOSITION:
				mIsPosition = false;
				mPool.removeMessages(POSITION);
				break;
			case PARSEXML:
				if (msg.arg1 == 0)
				{
					parseInitXml((String) msg.obj);
				}
				else if (msg.arg1 == 1)
				{
					parseXml((String) msg.obj);
				}
				break;
			case PARSEAVTXML:
				if (msg.arg1 == 0)
				{
					parseAvtInitXml((String) msg.obj);
				}
				else if (msg.arg1 == 1)
				{
					parseAvtXml((String) msg.obj);
				}
				break;
			case NOTIFYERROR:
				notifyError(msg.arg1, (String) msg.obj);
				break;
			case SEEKRESULT:
				seekResult(msg.arg1);
				break;
			// arg1 carries the song id only for PREPARED; other state messages carry 0.
			case PLAYSTATECHANGE:
				onPlayStateChange((PlayState) msg.obj, msg.arg1);								
				break;
			case TRANSPORTINFO:				
				parseTransportState((TransportState) msg.obj);
				break;
			case GETMEDIAINFO:
				if (mRemoteMediaListener != null)
				{
					mRemoteMediaListener.onCurrentMedia((CustomerMediaInfo) msg.obj);
				}
				break;
			// Reported as a stop with id -1 before the loss callback.
			case LOSTDEVICE:
				onPlayStateChange(PlayState.STOP, -1);
				mRemoteMediaListener.onLost();
				break;				
			case SETPOSITION:
				setCurrentPosition((PositionInfo) msg.obj);
				break;
			case GETDEVICEBUTTONINFO:
				if (mRemoteMediaListener != null)
					mRemoteMediaListener.onRemoteButtonInfo((String) msg.obj);
				break;
			case ACTIONSUCCESS:
				actionSuccess();
				break;
			// Falls through to default, which only breaks.
			case CHECKACTIONRECEIVE:								
				restartSubscribe();
			default:
				break;
			}

		}
	}

	/**
	 * Runs on DlnaCommandThread. The callback's run() performs the UPnP exchange here, so its
	 * success, failure and received methods are also called on this thread.
	 */
	class TaskHandler extends Handler
	{
		private volatile boolean mIsRunning;

		public TaskHandler(Looper looper)
		{
			super(looper);
		}

		/**
		 * The control point is set just before posting, since the callback needs it to send.
		 */
		public void execute(ActionCallback callback)
		{
			callback.setControlPoint(upnpService.getControlPoint());
			post(callback);
		}

		public void execute(SubscriptionCallback callback)
		{
			callback.setControlPoint(upnpService.getControlPoint());
			post(callback);
		}

		public boolean isRunning()
		{
			return mIsRunning;
		}

		/**
		 * The flag lets execute() wait while a request is in flight, and the catch keeps one
		 * failing request from ending the thread's loop.
		 */
		public void dispatchMessage(Message msg)
		{
			long start = System.currentTimeMillis();
			LogUtil.d(LOGTAG, "Remote Task start:" + start);
			mIsRunning = true;
			try
			{
				super.dispatchMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mIsRunning = false;
			LogUtil.d(LOGTAG, "Remote Task Run Time:" + (System.currentTimeMillis() - start));					
		}
	}

	/**
	 * Shares the worker looper with ThreadHandler, so queue handling and state updates never run
	 * at the same time.
	 */
	class CommandHandler extends Handler
	{

		public CommandHandler(Looper looper)
		{
			super(looper);
		}

		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case EXECOMMAND:
				execute();
				break;
			case NEXTCOMMAND:
				// Example: starting from 250, ticks at 50 ms intervals give 200, 150, 100, 50 and
				// then 0, where the countdown stops.
				mNextCommandTime -= 50;
				if (mNextCommandTime > 0)
				{
					mCommandPool.sendEmptyMessageDelayed(NEXTCOMMAND, 50);
				}
				else
				{
					mNextCommandTime = 0;
				}
				break;
			case RESTARTAVTRANSOPRT:				
				// Flags are reset first so the next event is treated as initial, and
				// re-subscription waits 200 ms.
				initAvtransportCallback();
				mCommandPool.postDelayed(new AVTransportTask(), 200);
				break;
			case RESTARTSUBSCRIBE:				
				initSubscribeCallback();
				mCommandPool.postDelayed(new SubscriptionTask(), 200);
			default:
				break;
			}
		}
	}

	class SubscriptionTask implements Runnable
	{
		@Override
		public void run()
		{
			addCommand(ActionType.SUBSCRIBE, getSubscribeCallback());
		}
	}

	class AVTransportTask implements Runnable
	{
		@Override
		public void run()
		{
			addCommand(ActionType.AVTRANSPORT, getAvtransprotCallback());
		}
	}

	/**
	 * Builds DIDL-Lite metadata for the item's content node and queues SetAVTransportURI with it;
	 * if generating the metadata throws, an empty string is sent.
	 */
	class SetDataSourceTask implements Runnable
	{
		private PlayItem mItem = null;

		public SetDataSourceTask(PlayItem item)
		{
			mItem = item;
		}

		@Override
		public void run()
		{
			mIsPrepared = false;
			ContentNode node = ContentTree.getNode(Functions.getContentAudioId(mItem.mDlnaId));
			Item item = node.getItem();
			DIDLContent content = new DIDLContent();
			content.addItem(item);
			DIDLParser parser = new DIDLParser();
			String metaData = "";
			try
			{
				metaData = parser.generate(content);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (mTransportService != null)
			{
				addCommand(ActionType.SETDATA, new StartSetData(mItem.mSongId, Functions.zhEncode(mItem.mPlayPath), metaData));
			}
		}
	}

	/**
	 * Uses AVTransport instance 0; success posts PREPARED with the song id narrowed to int in
	 * arg1.
	 */
	class StartSetData extends SetAVTransportURI
	{
		private long mMusicId = 0;

		public StartSetData(long musicId, String uri, String metadata)
		{
			super(new UnsignedIntegerFourBytes(0), mTransportService, uri, metadata);
			this.mMusicId = musicId;
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.SETDATAERROR, defaultMsg);
			mIsPrepared = false;				
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			super.success(invocation);					
			sendActionSuccessMessage(PLAYSTATECHANGE, (int) mMusicId, 0, PlayState.PREPARED);
			mIsPrepared = true;
			LogUtil.d(LOGTAG, "SetDataSourceTask Task Success Goto Prepared:");
		}
	}

	class PlayTask implements Runnable
	{
		@Override
		public void run()
		{
			if (mTransportService != null)
			{
				addCommand(ActionType.PLAY_PAUSE, new PlayCallback());
			}
		}
	}

	/**
	 * Success arms the watchdog so a missing PLAYING event leads to re-subscribing.
	 */
	class PlayCallback extends Play
	{
		public PlayCallback()
		{
			super(mTransportService);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.STARTERROR, defaultMsg);
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			super.success(invocation);
			startDeviceNotifyTask();
			sendActionSuccessMessage();
			LogUtil.d(LOGTAG, "Play Command Success: Item");
		}
	}

	class PauseTask implements Runnable
	{
		@Override
		public void run()
		{
			if (mTransportService != null)
			{
				addCommand(ActionType.PLAY_PAUSE, new PauseCallback());
			}
		}
	}

	class PauseCallback extends Pause
	{
		public PauseCallback()
		{
			super(mTransportService);
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			super.success(invocation);
			startDeviceNotifyTask();
			sendActionSuccessMessage();
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse responseStatus, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.PAUSERROR, defaultMsg);
		}
	}

	/**
	 * Stop success does not arm the watchdog, unlike play, pause, next and previous.
	 */
	class StopCallback extends Stop
	{
		public StopCallback()
		{
			super(mTransportService);
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			super.success(invocation);
			sendActionSuccessMessage();
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.STOPERROR, defaultMsg);
		}
	}

	/**
	 * STOP is the type checkCurrentCommand looks for to drop playback commands queued before it.
	 */
	class StopTask implements Runnable
	{
		@Override
		public void run()
		{
			if (mTransportService != null)
			{
				addCommand(ActionType.STOP, new StopCallback());
			}
		}
	}

	class NextTask implements Runnable
	{
		@Override
		public void run()
		{
			if (mTransportService != null)
			{
				addCommand(ActionType.NEXT, new NextCallback());
			}
		}
	}

	class NextCallback extends Next
	{
		public NextCallback()
		{
			super(mTransportService);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.NEXTERROR, defaultMsg);
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			super.success(invocation);
			startDeviceNotifyTask();
			sendActionSuccessMessage();
		}
	}

	class PreviousTask implements Runnable
	{
		@Override
		public void run()
		{
			if (mTransportService != null)
			{
				addCommand(ActionType.PREVIOUS, new PreviousCallback());
			}
		}
	}

	class PreviousCallback extends Previous
	{
		public PreviousCallback()
		{
			super(mTransportService);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.PREVIOUSERROR, defaultMsg);
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			super.success(invocation);
			startDeviceNotifyTask();
			sendActionSuccessMessage();
		}
	}

	/**
	 * Queued only if the device exposes RG_SetPlaylist; queued playlist commands collapse to the
	 * newest.
	 */
	class SetPlayListTask implements Runnable
	{
		private String mValue = null;

		public SetPlayListTask(String value)
		{
			mValue = value;
		}

		@Override
		public void run()
		{
			if (mRenderingControlService != null)
			{
				LogUtil.d(LOGTAG, "SetPlayListAndPos setPlayListAndPos:" + mRemoteDevice.getName() + "Value:" + mValue);
				Action action = mRenderingControlService.getAction("RG_SetPlaylist");
				if (action != null)
				{
					addCommand(ActionType.SETPLAYLIST, new SetPlayListCallback(mValue));
				}
			}
		}
	}

	class SetPlayListCallback extends SetPlayListAction
	{
		public SetPlayListCallback(String parameString)
		{
			super(mRenderingControlService, parameString);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.SETLISTERROR, defaultMsg);
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			super.success(invocation);
			startDeviceNotifyTask();
			sendActionSuccessMessage();
		}
	}

	class SetPlayModeCallback extends SetPlayMode
	{
		/**
		 * The no-argument form requests PlayMode.SHUFFLE.
		 */
		public SetPlayModeCallback()
		{
			super(new UnsignedIntegerFourBytes(0), mTransportService, PlayMode.SHUFFLE.toString());
		}

		public SetPlayModeCallback(String playMode)
		{
			super(new UnsignedIntegerFourBytes(0), mTransportService, playMode);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.OTHERACTIONERROR, defaultMsg);
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			super.success(invocation);
			sendActionSuccessMessage();
			startDeviceNotifyTask();
		}
	}

	class GetPlayModeCallback extends GetPlayMode
	{
		public GetPlayModeCallback()
		{
			super(mTransportService);
		}

		@Override
		public void received(ActionInvocation invocation, PlayMode mode)
		{
			if (mRemoteMediaListener != null)
			{
				mRemoteMediaListener.onPlayMode(mode);
			}
			sendActionSuccessMessage();
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.OTHERACTIONERROR, defaultMsg);
		}
	}

	class GetPlayListCallback extends GetPlayListAction
	{
		public GetPlayListCallback()
		{
			super(mRenderingControlService);
		}

		@Override
		public void received(ActionInvocation invocation, String value)
		{
			if (mRemoteMediaListener != null)
			{
				mRemoteMediaListener.onRemotePlayList(value);
			}
			sendActionSuccessMessage();
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.OTHERACTIONERROR, defaultMsg);
		}
	}

	/**
	 * The reply is moved to the worker looper before reaching the listener.
	 */
	class GetDeviceButtonInfoCallback extends GetButtonInfoAction
	{
		public GetDeviceButtonInfoCallback()
		{
			super(mRenderingControlService);
		}

		@Override
		public void received(ActionInvocation invocation, String value)
		{
			sendActionSuccessMessage(GETDEVICEBUTTONINFO, value);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.OTHERACTIONERROR, defaultMsg);
		}
	}

	class GetMediaInfoCallback extends GetCustomerMediaInfo
	{
		public GetMediaInfoCallback()
		{
			super(mTransportService);
		}

		@Override
		public void received(ActionInvocation invocation, CustomerMediaInfo mediaInfo)
		{
			sendActionSuccessMessage(GETMEDIAINFO, mediaInfo);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.OTHERACTIONERROR, defaultMsg);
		}
	}

	/**
	 * Seeks by REL_TIME on AVTransport instance 0.
	 */
	class SeekCallback extends Seek
	{
		public SeekCallback(String target)
		{
			super(new UnsignedIntegerFourBytes(0), mTransportService, SeekMode.REL_TIME, target);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			// The error goes out as SEEKRESULT, so it reaches seekResult and onSeek, not
			// notifyError, and does not count towards ERRORACTIONMAX.
			mPool.removeMessages(SEEKRESULT);
			sendActionErrorMessage(SEEKRESULT, MediaErrorCode.SEEKERROR, null);
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			super.success(invocation);
			sendActionSuccessMessage(SEEKRESULT, MediaErrorCode.SUCCESS, 0, null);
		}
	}

	/**
	 * Queues the seek and arms a 10-second SEEKRESULT with arg1 0, so onSeek is called even if the
	 * device never answers; a reply replaces it.
	 */
	class SeekTask implements Runnable
	{
		private long mSeekTo = 0;

		public SeekTask(long whereto)
		{
			mSeekTo = whereto;
		}

		@Override
		public void run()
		{
			if (mTransportService != null)
			{
				try
				{
					// The target is passed as whole seconds: 95,400 ms becomes 95 s, and the
					// sub-second part is dropped.
					String time = ModelUtil.toTimeString(mSeekTo / 1000);
					SeekCallback seek = new SeekCallback(time);
					// Position is set to the target before the device confirms, so the next tick
					// continues from there.
					position = mSeekTo;
					addCommand(ActionType.SEEK, seek);
					// Report a seek result anyway if the device does not answer in time
					mPool.removeMessages(SEEKRESULT);
					Message msg = mPool.obtainMessage(SEEKRESULT);
					mPool.sendMessageDelayed(msg, 10000);
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Failure is silent: it reports nothing and does not count towards ERRORACTIONMAX.
	 */
	class SetAuxModeCallback extends SetAuxMode
	{
		public SetAuxModeCallback()
		{
			super(new UnsignedIntegerFourBytes(0), mRenderingControlService, AuxMode.NATIVE);
		}

		public SetAuxModeCallback(String auxMode)
		{
			super(new UnsignedIntegerFourBytes(0), mRenderingControlService, auxMode);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			super.success(invocation);
		}
	}

	/**
	 * Success arms the watchdog so the volume event the device should send is awaited.
	 */
	class SetCustomerVolumeCallback extends SetCustomerVolume
	{
		public SetCustomerVolumeCallback(long newVolume, String token)
		{
			super(new UnsignedIntegerFourBytes(0), mRenderingControlService, newVolume, token);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage();
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			startDeviceNotifyTask();
			sendActionSuccessMessage();
		}
	}

	class SetVolumeCallback extends SetVolume
	{
		public SetVolumeCallback(long volume)
		{
			super(mRenderingControlService, volume);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage();
		}

		@Override
		public void success(ActionInvocation invocation)
		{
			startDeviceNotifyTask();
			sendActionSuccessMessage();
		}
	}

	/**
	 * Reads mCurVolume when it runs, not when posted, and converts it to 0-100 (13 gives 52).
	 */
	class SetVolumeTask implements Runnable
	{
		@Override
		public void run()
		{
			LogUtil.d(LOGTAG, "SetVolume Action Now Volume:" + mCurVolume);
			int volume = (int) localToRemoteVolume(mCurVolume);
			setRemoteDeviceVolume(volume);
		}
	}

	/**
	 * Stores the device volume rounded up to the local scale (51 becomes 13) without notifying the
	 * listener.
	 */
	class GetVolumeCallback extends GetVolume
	{
		public GetVolumeCallback()
		{
			super(mRenderingControlService);
		}

		@Override
		public void received(ActionInvocation actionInvocation, int currentVolume)
		{
			double volTemp = remoteToLocalVolume(currentVolume);
			if (volTemp > (int) volTemp)
			{
				mCurVolume = (int) volTemp + 1;
			}
			else
			{
				mCurVolume = (int) volTemp;
			}
			sendActionSuccessMessage();
		}

		@Override
		public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage();
		}
	}

	class GetVolumeTask implements Runnable
	{
		@Override
		public void run()
		{
			if (mRenderingControlService != null)
			{
				addCommand(ActionType.GETVOLUME, new GetVolumeCallback());
			}
		}
	}

	/**
	 * mNumCount counts ticks since the last device read; setCount(0) forces a read on the next
	 * tick.
	 */
	class GetPosition implements Runnable
	{
		private int mNumCount = 0;
		private boolean mIsForece = false;

		public GetPosition()
		{
			mNumCount = 0;
		}

		public void setCount(int count)
		{
			mNumCount = count;
		}

		// Advances the position locally and asks the device for the real position every POSITION_SYN_STEP
		@Override
		public void run()
		{
			position += POSITION_STEP;
			// Between reads the count grows from 1 to 399. When it reaches 400 (20 seconds) or is
			// reset to 0, the else branch asks the device.
			if (mNumCount % (POSITION_SYN_STEP / POSITION_STEP) != 0 && position != 0)
			{
				mNumCount++;
				// Example: with duration 180,000, once position passes 185,000 the transport state
				// is requested and the loop stops. A STOPPED answer then passes the completion
				// check, because position exceeds 176,000.
				if (position > duration + 5000 && duration > 0)
				{
					if (mTransportService != null)
					{
						addCommand(ActionType.GETTRANSPORT, new GetTransportCallback());
					}
					stopPosition();
				}
			}
			else
			{
				// Restarts the count at 1 so the next read comes 400 ticks later.
				mNumCount = 1;
				if (mTransportService != null)
				{
					addCommand(ActionType.POSITION, new GetPositionCallback());
				}
			}
		}
	}

	/**
	 * The reply goes to setCurrentPosition through a SETPOSITION message, and only the newest
	 * pending one is kept.
	 */
	class GetPositionCallback extends GetPositionInfo
	{
		public GetPositionCallback()
		{
			super(mTransportService);
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.OTHERACTIONERROR, defaultMsg);
		}

		@Override
		public void received(ActionInvocation invocation, PositionInfo pos)
		{
			sendActionSuccessMessage(SETPOSITION, pos);
		}
	}

	/**
	 * The reported state goes back through parseTransportState, so PLAYING restarts the position
	 * loop and STOPPED can complete the track.
	 */
	class GetTransportCallback extends GetTransportInfo
	{
		public GetTransportCallback()
		{
			super(mTransportService);
		}

		@Override
		public void received(ActionInvocation invocation, TransportInfo transportInfo)
		{
			sendActionSuccessMessage(TRANSPORTINFO, transportInfo.getCurrentTransportState());
		}

		@Override
		public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg)
		{
			sendActionErrorMessage(MediaErrorCode.OTHERACTIONERROR, defaultMsg);
		}
	}
}
