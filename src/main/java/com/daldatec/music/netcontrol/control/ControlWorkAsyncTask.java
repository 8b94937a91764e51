/*
 * Runs one server request off the main thread for an ActionCallback and reports the outcome back
 * to that callback. The constructor ties the task to a callback and a fresh HttpManager.
 * doInBackground checks the cancel flag and a numeric range on the callback's action type.
 * requestAndParser then switches on that type, hands the callback's input parameter list to the
 * matching HttpManager method and casts the returned object to R. An exception from that call, an
 * empty parameter list or an unmatched type leaves the result null. onPostExecute turns the result
 * into a success or failure call on the same callback, passing back its mToken.
 */
package com.daldatec.music.netcontrol.control;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.music.netcontrol.control.action.ActionCallback;
import com.daldatec.music.netcontrol.model.BaseObject;
import com.daldatec.util.LogUtil;

/**
 * R must extend BaseObject because onPostExecute reads the error code and description from the
 * result. The Void progress type means this task publishes no progress updates.
 */
public class ControlWorkAsyncTask<R extends BaseObject>
		extends
			AsyncTask<Object, Void, R> {

	/**
	 * Set by cancel() and read only once, at the start of doInBackground. Once the request has
	 * started, changing it has no further effect in this class.
	 */
	private boolean mIsCancel = false;
	/**
	 * Built in the constructor, one per task, and used by every request case in requestAndParser.
	 * The task never replaces it.
	 */
	private HttpManager mHttpManager;
	/**
	 * Source of the request through getActionType and getInputActionParams on the worker thread,
	 * and receiver of success or failure on the main thread. It must be non-null, since
	 * doInBackground calls it before any other check.
	 */
	private ActionCallback<R> mAction;
	/**
	 * Kept from the constructor alongside mHttpManager, which is built from the same context.
	 */
	private Context mContext = null;

	/**
	 * Stores the callback and builds the HttpManager, but sends nothing. No request starts until
	 * the caller executes the task, and AsyncTask allows only one execute per instance.
	 */
	public ControlWorkAsyncTask(Context context, ActionCallback<R> action) {
		mAction = action;
		mHttpManager = new HttpManager(context);
		mContext = context;
	}

	/**
	 * Adds a no-argument cancel on top of AsyncTask.cancel(boolean). Passing true lets AsyncTask
	 * interrupt the worker thread if it is running. Once cancelled, AsyncTask calls onCancelled
	 * instead of onPostExecute, so the callback then gets neither success nor failure from this
	 * class. Setting mIsCancel only matters for a task whose doInBackground has not yet reached
	 * its check.
	 */
	public void cancel() {
		super.cancel(true);
		mIsCancel = true;
	}

	/**
	 * Runs on AsyncTask's worker thread. The request data comes from mAction, not from the params
	 * passed to execute, so those arguments do not change what is sent.
	 */
	@Override
	protected R doInBackground(Object... params) {
		// Stays null on every path except a request that returns an object. onPostExecute turns
		// null into the No Param failure.
		R result = null;

		LogUtil.d("ControlWorkAsyncTask", "doInBackground ,ActionType = " + mAction.getActionType());

		// If cancel() ran before this point, no request is sent. The null returned here is not
		// reported either, because AsyncTask skips onPostExecute for a cancelled task.
		if (mIsCancel) {
			LogUtil.d("ControlWorkAsyncTask", "doInBackground canceled");
		} else {
			int action;

			// The type is read here for the range check, and requestAndParser reads it again for
			// its switch. Both steps rely on getActionType returning the same value each time.
			action = mAction.getActionType();

			// Types 50 to 499 pass this guard, but requestAndParser only handles 50 to 100,
			// without 74. For example, 74 or 150 gets past here, falls to the switch default and
			// yields null. onPostExecute then reports ERROR_INVALID_PARAMETER "No Param".
			if (action >= 50
					&& action < 500) {
				result = requestAndParser();
			} else {
				// Example: type 20 or type 500 lands here and nothing is sent. The callback later
				// receives ERROR_INVALID_PARAMETER with No Param, the same outcome as an empty
				// parameter list.
				LogUtil.d("ControlWorkAsyncTask", "Unsupported Type...");
			}
		}

		return result;
	}

	/**
	 * 给服务器发送请求，并且解析从服务器返回的数据
	 * 
	 * @return 解析之后的对象，失败时为null
	 */
	@SuppressWarnings("unchecked")
	private R requestAndParser() {
		// Each case below leaves this null unless its HttpManager call returns normally. One
		// variable therefore carries both the parsed object and the failure signal.
		R returnResult = null;

		// Every handled case follows the same steps: log a label, skip the call when the input
		// parameter list is empty, pass the whole list to one HttpManager method, and cast what it
		// returns to R. Cases are matched by ActionCallback constants, so two constants with equal
		// values could not both appear here.
		switch (mAction.getActionType()) {
		case ActionCallback.TYPE_USER_LOGIN: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_LOGIN");
			// An empty parameter list sends nothing and returns null, which onPostExecute reports
			// as ERROR_INVALID_PARAMETER "No Param".
			if (mAction.getInputActionParams().size() != 0) {
				// The catch takes any Exception from the HttpManager call, not only a type
				// mismatch, and leaves returnResult null. No server error code reaches the
				// callback in that case; it gets the generic No Param failure.
				try {
					// R is erased to BaseObject inside this class, so this cast checks at most
					// against BaseObject. If the object is a different BaseObject subclass than
					// the caller's R, the mismatch surfaces where the caller uses it, outside this
					// try.
					returnResult = (R) mHttpManager.login(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			// Each case ends with break, so one type sends exactly one request, and control then
			// reaches the shared return at the end.
			break;
		}
		case ActionCallback.TYPE_USER_REGSTER: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.register(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_USER_CREATE_MUSICLIST: {
			// The label logged here is the register one. In the log, this request is told apart
			// from registration only by the ActionType printed in doInBackground.
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.createMusicList(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_USER_DELETE_MUSICLIST: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.deleteMusicList(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_USER_MUSIC_TO_MUSICLIST: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.operateMusic(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_USER_MODIFY_MUSICLIST: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_MODIFY_MUSICLIST");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.modifyMusicList(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		// TYPE_USER_MODIFY_USER and TYPE_USER_UPDATE further down are separate types that call
		// different HttpManager methods, modifyUser and updateUserInfo. The constant a caller
		// picks decides which one runs.
		case ActionCallback.TYPE_USER_MODIFY_USER: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_MODIFY_USER");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.modifyUser(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_USER_FIND_PASSWORD: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_FIND_PASSWORD");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.findPassword(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		// Likewise, TYPE_USER_MODIFY_PASSWORD calls modifyPassword, while TYPE_CHANGE_PASSWORD
		// further down calls changePassword.
		case ActionCallback.TYPE_USER_MODIFY_PASSWORD: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_MODIFY_PASSWORD");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.modifyPassword(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_USER_MUSIC_TO_RED: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_MUSIC_TO_RED");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.operateRedMusic(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		// Single and multiple key binding go through separate HttpManager methods: keyBindList
		// here and keyMultiBindList in the next case.
		case ActionCallback.TYPE_KEY_BIND: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_KEY_BIND");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.keyBindList(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_KEY_MULTI_BIND: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_KEY_MULTI_BIND");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.keyMultiBindList(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_DEVICE_BIND: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_DEVICE_BIND");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.deviceBind(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_DEVICE_DEBIND: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_DEVICE_DEBIND");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.deviceDeBind(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_DEVICE_RENAME: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_DEVICE_RENAME");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.deviceRename(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_KEY_CLEAR: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_KEY_CLEAR");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.keyClearMusic(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_USER_UPDATE: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_UPDATE");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.updateUserInfo(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_CHANGE_PASSWORD: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_CHANGE_PASSWORD");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.changePassword(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_DEVICETAG_UPDATE: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_DEVICETAG_UPDATE");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.updateDeviceTag(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_TAGS_OPERATE: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_TAGS_OPERATE");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.operateTags(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_ADD_MESSAGE: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_UPLOAD_VOICE");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.addRemindMessage(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_FRIEND_FOCUS: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_FRIEND_FOCUS");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.userFocus(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_FEEDBACK: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_FEEDBACK");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.sendFeedback(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_SHARE: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_RADIO_COLLECT_ADD");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.share(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_UPLOAD_IAMGE: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_UPLOAD_IAMGE");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.uploadImage(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_UPLOAD_VOICE: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_UPLOAD_VOICE");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.uploadVoice(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		// The alarm and alert types from here through TYPE_MODIFY_SYSTEM_ALERT each map to their
		// own HttpManager method. TYPE_MODIFY_ALARM further down calls modifyDetailAlert rather
		// than editAlarm.
		case ActionCallback.TYPE_ADD_ALARM: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_ADD_ALARM");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.addAlarm(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_OPEN_ALARM: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_OPEN_ALARM");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.openAlarm(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_EDIT_ALARM: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_UPLOAD_VOICE");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.editAlarm(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_DELETE_ALARM: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_DELETE_ALARM");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.deleteAlarm(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_OPERATE_ALERT: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_OPERATE_ALERT");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.operateAlert(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_MODIFY_SYSTEM_ALERT: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_MODIFY_SYSTEM_ALERT");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.modifySystemAlert(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		// TYPE_UPLOAD_DEVICE_LOCATION goes to updateDeviceInfor. TYPE_INIT_DEVICE_LOCATION further
		// down goes to initDeviceInfor, and TYPE_UPDATE_USER_DEVICE_INFOR goes to
		// sendDeviceInformation.
		case ActionCallback.TYPE_UPLOAD_DEVICE_LOCATION: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_UPLOAD_DEVICE_INFOR");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.updateDeviceInfor(mAction
							.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		// Sorts the user's channels.
		case ActionCallback.TYPE_USER_MUSIC_TO_CHANNELLIST: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.operateChannel(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
					// If operateChannel throws, the method returns null at once.
					return returnResult;
				}
			} else {
				// With an empty parameter list, no channel request is made and null is returned.
				return returnResult;
			}
			// Reached only when operateChannel returned normally. The early returns above yield
			// the same null that a break would, so the callback sees no difference from the other
			// cases.
			break;
		}

		// This case and the channel sort case log the register label too. Only the ActionType from
		// doInBackground tells them apart in the log.
		case ActionCallback.TYPE_USER_CHANNEL_DELETE: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.deleteChannel(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_USER_CHANNEL_SORT: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_REGISTER");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.sortChannel(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		// The channel-info type is sent through uploadListImage, so what this type sends is
		// defined by that HttpManager method.
		case ActionCallback.TYPE_USER_CHANNEL_INFO: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_CHANNEL_INFO");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager
							.uploadListImage(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		// Unlike the other cases, this one has no braces. The break below still ends it before
		// case TYPE_USER_NET_REGISTER.
		case ActionCallback.TYPE_DELETE_LOVEALARM:
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_DELETE_LOVEALARM");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.deleteLoveAlarm(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		// TYPE_USER_NET_REGISTER is distinct from TYPE_USER_REGSTER and TYPE_PHONE_REGISTER, and
		// each of the three calls its own HttpManager method.
		case ActionCallback.TYPE_USER_NET_REGISTER: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_USER_NET_REGISTER");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.userNetReister(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		// The four collect types each call a separate HttpManager method. This one logs the
		// radio-collect label that the share case also uses.
		case ActionCallback.TYPE_COLLECT_SOUND: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_RADIO_COLLECT_ADD");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.collectSound(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_COLLECT_MUSICLIST: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_COLLECT_MUSICLIST");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.collectMusicList(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_COLLECT_ALBUM: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_COLLECT_ALBUM");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.collectAlbum(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_COLLECT_CLEAR: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_COLLECT_CLEAR");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.clearCollectItem(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_UPDATE_USER_DEVICE_INFOR: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_UPDATE_DEVICE_INFOR");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager
							.sendDeviceInformation(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_MODIFY_ALARM: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_MODIFY_ALARM");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager
							.modifyDetailAlert(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}
		case ActionCallback.TYPE_AUTH_XIAMI: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_AUTH_XIAMI");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.authXiaMi(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_PHONE_REGISTER: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_PHONE_REGISTER");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.registerPhone(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_INIT_DEVICE_LOCATION: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_INIT_DEVICE_LOCATION");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.initDeviceInfor(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		case ActionCallback.TYPE_REMOTE_DEVICE_OPEN: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_REMOTE_DEVICE_OPEN");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.openNetDevice(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		// The device close case logs the add-alarm label but calls closeDevice. Use the ActionType
		// from doInBackground to find it in the log.
		case ActionCallback.TYPE_DEVICE_CLOSE: {
			LogUtil.d("ControlWorkAsyncTask", "+++TYPE_ADD_ALARM");
			if (mAction.getInputActionParams().size() != 0) {
				try {
					returnResult = (R) mHttpManager.closeDevice(mAction.getInputActionParams());
				} catch (Exception e) {
					LogUtil.d("ControlWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("ControlWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
			break;
		}

		// A type that passed doInBackground's range check but matches no case ends here. Returning
		// null is the same as breaking with returnResult still null, so the callback gets the No
		// Param failure.
		default: {
			LogUtil.d("ControlWorkAsyncTask", "Not supported request Data Type in async task when request Plaza data!!!");
			return null;
		}
		}
		// Null unless the matched case's HttpManager call returned normally. A non-null object can
		// still carry a non-zero error code, and onPostExecute reports that as a failure.
		return returnResult;
	}

	/**
	 * Runs on the main thread after doInBackground, and not at all if the task was cancelled.
	 * Example: a result with error code 0 calls success with that same object. A result with code
	 * 5 calls failure with 5 and its description.
	 */
	@Override
	protected void onPostExecute(R result) {
		// An error code of 0 is the only success signal. A non-null result with any other code is
		// reported as a failure, using the result's own code and description. A null result,
		// whether from an empty parameter list, an exception, an unsupported type or HttpManager
		// returning null, is always reported as ERROR_INVALID_PARAMETER with "No Param".
		if (result != null && result.getErrorCode() == 0)
			mAction.success(mAction.mToken, result);
		else if (result != null)
			mAction.failure(mAction.mToken, result.getErrorCode(), result.getErrorDescription());
		else
			mAction.failure(mAction.mToken, BaseObject.ERROR_INVALID_PARAMETER, "No Param");
	}
}
