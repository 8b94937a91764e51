/*
 * Runs one ActionCallback's local data read off the main thread and hands the result back to that
 * same action. doInBackground checks the cancel flag and the type range, requestAndParser picks a
 * DataBaseTool lookup by the action's type and reads its inputs from the action's string parameter
 * map, and onPostExecute passes the result with the action's token to success. User and device
 * lookups go through the DBControl given at construction, while tags, rings, alarm files and local
 * music go through the Context. Each lookup catches any exception and logs it, leaving a null
 * result.
 */
package com.daldatec.music.netcontrol.data;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.music.netcontrol.data.action.ActionCallback;
import com.daldatec.music.netcontrol.data.db.DBControl;
import com.daldatec.music.netcontrol.net.DeviceManager;
import com.daldatec.util.LogUtil;

/**
 * T is the result type the action expects. The Object params passed to execute are never read;
 * every input comes from the action's parameter map.
 */
public class DataBaseWorkAsyncTask<T> extends AsyncTask<Object, Void, T> {
	/**
	 * Supplies both the request (type code and parameters) and the success callback. It must be
	 * non-null, because doInBackground reads its type before any other check.
	 */
	private ActionCallback<T> mAction = null;
	/**
	 * Read only once, at the start of doInBackground, so setting it later does not stop a lookup
	 * that is already running.
	 */
	private boolean mIsCancel = false;
	private Context mContext = null;
	/**
	 * Used by the uid and MAC based cases; the tag, ring, alarm and local music cases use mContext
	 * instead.
	 */
	DBControl mDBControl = null;

	/**
	 * Only stores the collaborators; no work starts until execute is called.
	 */
	public DataBaseWorkAsyncTask(Context context, DBControl dbControl, ActionCallback<T> action) {
		mAction = action;
		mContext = context;
		mDBControl = dbControl;
	}
	
	
	/**
	 * cancel(true) makes AsyncTask skip onPostExecute, so success is not called if the cancel
	 * lands before the background work ends. The flag also makes a doInBackground that has not yet
	 * started return null at once.
	 */
	public void cancel() {
		this.cancel(true);
		mIsCancel = true;
	}

	@Override
	protected T doInBackground(Object... params) {
		LogUtil.d("DataBaseWorkAsyncTask", "doInBackground ,ActionType = " + mAction.getActionType());
		if (mIsCancel) {
			LogUtil.d("DataBaseWorkAsyncTask", "doInBackground canceled");
			return null;
		} else {
			// database action types lie in [50, 100)
			if (mAction.getActionType() >= ActionCallback.TYPE_USER_DETAIL && mAction.getActionType() < 100) {
				return requestAndParser();
			} else {
				// A type outside the range, such as 120, ends here. The task still completes and
				// success receives null.
				LogUtil.d("DataBaseWorkAsyncTask", "Unsupported Type...");
			}
		}
		return null;
	}

	/**
	 * Because of erasure the (T) casts are not checked at runtime. A result of the wrong type is
	 * therefore not caught in this method; it only fails where the success implementation uses it.
	 */
	@SuppressWarnings("unchecked")
	private T requestAndParser() {
		// Stays null for an empty parameter map, for an in-range type with no case, or after any
		// caught exception.
		T result = null;
		switch (mAction.getActionType()) {
		case ActionCallback.TYPE_USER_DETAIL:
			LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_USER_LOGIN");
			 // An empty map leaves result null. A map that is non-empty but has no uid still
			 // reaches Long.valueOf(null), which throws NumberFormatException; the catch below
			 // handles it.
			 if (mAction.getInputActionParams().size() ==0) {
				 break;
			 } else {
				try {
					// The uid was stored with String.valueOf(long), for example "42", so
					// Long.valueOf turns it back into 42L before the query.
					String value = mAction.getInputActionParams().get("uid");
					result = (T) DataBaseTool.getUserSongListDetail(mDBControl, Long.valueOf(value));
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
				
			}
			 break;
        // This case and the other uid cases down to TYPE_USER_INFO repeat the same pattern. Each
        // differs only in the DataBaseTool query it calls with the parsed uid.
        case ActionCallback.TYPE_USER_REDMUSICLIST:
        	LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_USER_REDMUSICLIST");
        	 if (mAction.getInputActionParams().size() ==0) {
				 break;
			 } else {
				try {
					String value = mAction.getInputActionParams().get("uid");
					result = (T) DataBaseTool.getUserRedMusicList(mDBControl, Long.valueOf(value));
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
				
			}
            break;
        case ActionCallback.TYPE_USER_REDSONGLIST:
        	LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_USER_REDSONGLIST");
        	 if (mAction.getInputActionParams().size() ==0) {
				 break;
			 } else {
				try {  
					String value = mAction.getInputActionParams().get("uid");
					result = (T) DataBaseTool.getUserRedSoundList(mDBControl, Long.valueOf(value));
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
				
			}
            break;
        case ActionCallback.TYPE_USER_COMMONMUSICLIST:
        	LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_USER_COMMONMUSICLIST");
        	 if (mAction.getInputActionParams().size() ==0) {
				 break;
			 } else {
				try {
					String value = mAction.getInputActionParams().get("uid");
					result = (T) DataBaseTool.getUserCommonList(mDBControl, Long.valueOf(value));
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
				
			}
        	 break;
        case ActionCallback.TYPE_USER_ALL_MUSICLIST:
        	LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_USER_ALL_MUSICLIST");
        	 if (mAction.getInputActionParams().size() ==0) {
				 break;
			 } else {
				try {
					String value = mAction.getInputActionParams().get("uid");
					result = (T) DataBaseTool.getUserMusicList(mDBControl, Long.valueOf(value));
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
				
			}
        	 break;
        case ActionCallback.TYPE_USER_DALDATEC_DEVICE:
        	LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_USER_DALDATEC_DEVICE");
        	 if (mAction.getInputActionParams().size() ==0) {
				 break;
			 } else {
				try {
					String value = mAction.getInputActionParams().get("uid");
					result = (T) DataBaseTool.getDaldatecDevices(mDBControl, Long.valueOf(value));
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
				
			}
        	 break;
        case ActionCallback.TYPE_USER_INFO:
        	LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_USER_INFO");
        	 if (mAction.getInputActionParams().size() ==0) {
				 break;
			 } else {
				try {
					String uidStr = mAction.getInputActionParams().get("uid");
				 
				    result = (T) DataBaseTool.getUserInfo(mDBControl, Long.valueOf(uidStr));
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
        	 break;
        case ActionCallback.TYPE_DALDATEC_DEVICE:
        	LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_DALDATEC_DEVICE");
        	 if (mAction.getInputActionParams().size() ==0) {
				 break;
			 } else {
				try {
					// A null mac stored by the action still makes the map non-empty, so
					// getDaldatecDevice can receive null.
					String mac = mAction.getInputActionParams().get("macaddr");
					
				    result = (T) DataBaseTool.getDaldatecDevice(mDBControl, mac);
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
			}
        	 break;
        	 // The Context-based cases from here on do no empty-map check. This one and the rings,
        	 // tags and local music cases read no parameters at all.
        	 case ActionCallback.TYPE_DEVICE_KEY_TAGS:
        		 LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_DALDATEC_DEVICE");
        			   try {
 				    result = (T) DataBaseTool.getDeviceKeyTags(mContext);
 				} catch (Exception e) {
 					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
 					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
 				}

        		 break;  
        		 
           case ActionCallback.TYPE_DEVICE_RINGS:
        	   LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_DEVICE_RINGS");
     			   try {
				    result = (T) DataBaseTool.getRings(mContext);
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
				 break;
			case ActionCallback.TYPE_TAGS:
				LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_TAGS");
				try {
				    result = (T) DataBaseTool.getTags(mContext);
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
				break;
            case ActionCallback.TYPE_DEVICE_ALARM_LIST:
        	   LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_DEVICE_RINGS");
     			   try {
     				   // No empty-map check here. If macaddr is absent, null is passed to
     				   // createLoveAlertFileName and any exception that follows is caught.
     				   String mac = mAction.getInputActionParams().get("macaddr");
     				   // The alarm list is read from a file whose name DeviceManager derives from
     				   // the MAC, not from DBControl.
     				   String  fineName = DeviceManager.createLoveAlertFileName(mac);
				     result = (T) DataBaseTool.getObjectFormFile(mContext, fineName);
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
     			   break;
         case ActionCallback.TYPE_DEVICE_KEY_MAP:
             LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_DEVICE_KEY_MAP");
               try {
				   String mac = mAction.getInputActionParams().get("macaddr");
				   // The index was written with String.valueOf(int), for example "3". If index is
				   // absent, Integer.valueOf throws NumberFormatException, which is caught with
				   // result left null.
				   int index  = Integer.valueOf(mAction.getInputActionParams().get("index"));
				    result = (T) DataBaseTool.getDaldatecDeviceKeyMap(mDBControl, mac, index);
                   } catch (Exception e) {
             	       LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
            	       LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
                    }
                break;
         case ActionCallback.TYPE_LOCALMUISC:
			   LogUtil.d("DataBaseWorkAsyncTask", "+++TYPE_TAGS");
			   try {
				    result = (T) DataBaseTool.getLocalMusic(mContext);
				} catch (Exception e) {
					LogUtil.d("DataBaseWorkAsyncTask", "Returned result type doesn't match the expected type!!!!");
					LogUtil.d("DataBaseWorkAsyncTask", "exception message is: " + e.getMessage());
				}
          	break;
		// Reached by in-range types with no case, such as 57 or 70. These still return null.
		default:
			LogUtil.d("DataBaseWorkAsyncTask",
					"Not supported request Data Type in async task when request Plaza data!!!");
		}
		return result;
	}
	

	
	@Override
	protected void onPostExecute(T result) {
		mAction.success(
				mAction.mToken, result);
	}
}
