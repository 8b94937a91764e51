/*
 * Puts remind-message database access behind a singleton, with a synchronous and an asynchronous
 * form of each operation. Each async method builds an AsyncTask whose doInBackground calls the
 * matching sync method or DataBaseManager. The task reports back through its own listener
 * interface in onPostExecute. Async insert, update and delete do nothing, and call no listener,
 * when the message is null or the id is not positive.
 */
package com.daldatec.music.model;

import android.content.Context;
import android.os.AsyncTask;

import com.daldatec.music.netcontrol.data.DataBaseManager;
import com.daldatec.music.netcontrol.model.RemindMessage;
import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.util.TaskDelegate;

import java.util.List;

public class RemindMessageManager {
	private Context mContext = null;
	private DataBaseManager mDataBaseManger = null;
	private static RemindMessageManager INSTANCE = null;

	private RemindMessageManager(Context context) {
		mContext = context;
		mDataBaseManger = DataBaseManager.getInstance(context);
	}

	/**
	 * Synchronized lazy singleton; the first caller's Context is used to obtain the
	 * DataBaseManager and is kept thereafter.
	 */
	public synchronized static RemindMessageManager getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new RemindMessageManager(context);
		}
		return INSTANCE;
	}

	/**
	 * No argument checks here; the task handles an empty mac and then hands the listener null.
	 */
	public void getRemindMessageListAsync(String deviceMac, long messageId, OnGetRemindMessageListListener listener) {
		GetRemindMessageListTask task = new GetRemindMessageListTask(deviceMac, messageId, listener);
		TaskDelegate.execute(task);
	}

	public void getRemindMessageCountAsync(String deviceMac, OnGetRemindMessageCountListener listener) {
		GetRemindMessageCountTask task = new GetRemindMessageCountTask(deviceMac, listener);
		TaskDelegate.execute(task);
	}

	/**
	 * A null message starts no task, so the listener is never called.
	 */
	public void insertRemindMessageAsync(RemindMessage message, OnInsertRemindMessageListener listener) {
		if (message != null) {
			InsertRemindMessageTask task = new InsertRemindMessageTask(message, listener);
			TaskDelegate.execute(task);
		}
	}

	/**
	 * Ids of zero or below are ignored without calling the listener; delete and the sync forms
	 * apply the same rule.
	 */
	public void updateRemindMessageAsync(long messageId, boolean isRead, OnUpdateRemindMessageListener listener) {
		if (messageId > 0) {
			UpdateRemindMessageTask task = new UpdateRemindMessageTask(messageId, isRead, listener);
			TaskDelegate.execute(task);
		}
	}

	public void deleteRemindMessageAsync(long messageId, OnDeleteRemindMessageListener listener) {
		if (messageId > 0) {
			DeleteRemindMessageTask task = new DeleteRemindMessageTask(messageId, listener);
			TaskDelegate.execute(task);
		}
	}

	/**
	 * The sync forms query on the calling thread; unlike the async tasks, the list and count forms
	 * here do not check for an empty mac.
	 */
	public List<RemindMessage> getRemindMessageListSync(String deviceMac, long messageId) {
		return mDataBaseManger.getRemindMessage(deviceMac, messageId);
	}

	public int getRemindMessageUnreadCountSync(String deviceMac) {
		return mDataBaseManger.getRemindMessageCount(deviceMac);
	}

	/**
	 * Returns -1 for a null message without touching the database; otherwise it returns whatever
	 * insertRemindMessage returns.
	 */
	public long insertRemindMessageSync(RemindMessage message) {
		return message == null ? -1 : mDataBaseManger.insertRemindMessage(message);
	}

	public void updateRemindMessageSync(long messageId, boolean isRead) {
		if (messageId > 0) {
			mDataBaseManger.updateRemindMessage(messageId,isRead);
		}
	}

	public void deleteRemindMessageSync(long messageId) {
		if (messageId > 0) {
			mDataBaseManger.deleteRemindMessage(messageId);
		}
	}

	class UpdateRemindMessageTask extends AsyncTask<Object, Void, Void> {
		private long mMessageId = 0;
		private OnUpdateRemindMessageListener mListener = null;
		private  boolean mIsRead = false;

		public UpdateRemindMessageTask(long messageId, boolean isRead ,OnUpdateRemindMessageListener listener) {
			mMessageId = messageId;
			mListener = listener;
			mIsRead = isRead;
		}

		@Override
		protected Void doInBackground(Object... params) {
			 // Goes through updateRemindMessageSync, which repeats the positive-id check.
			 updateRemindMessageSync(mMessageId,mIsRead);
			 return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mListener != null) {
				// Runs after doInBackground whatever the database did; the listener only gets the
				// id back.
				mListener.onUpdateRemindMessageComplete(mMessageId);
			}
		}

	}

	class DeleteRemindMessageTask extends AsyncTask<Object, Void, Void> {
		private long mMessageId = 0;
		private OnDeleteRemindMessageListener mListener = null;

		public DeleteRemindMessageTask(long messageId, OnDeleteRemindMessageListener listener) {
			mMessageId = messageId;
			mListener = listener;
		}

		@Override
		protected Void doInBackground(Object... params) {
			deleteRemindMessageSync(mMessageId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mListener != null) {
				mListener.onDeleteRemindMessageComplete(mMessageId);
			}
		}

	}

	class InsertRemindMessageTask extends AsyncTask<Object, Void, Long> {

		private RemindMessage mMessage = null;
		private OnInsertRemindMessageListener mListener = null;

		public InsertRemindMessageTask(RemindMessage message, OnInsertRemindMessageListener listener) {
			mMessage = message;
			mListener = listener;
		}

		@Override
		protected Long doInBackground(Object... params) {

			// The value from insertRemindMessageSync is boxed and handed to the listener together
			// with the original message.
			return insertRemindMessageSync(mMessage);

		}

		@Override
		protected void onPostExecute(Long messageId) {
			if (mListener != null) {
				mListener.onInsertRemindMessageComplete(messageId, mMessage);
			}
		}

	}

	class GetRemindMessageCountTask extends AsyncTask<Object, Void, Integer> {

		private String mDeviceMac = null;
		private OnGetRemindMessageCountListener mListener = null;

		public GetRemindMessageCountTask(String deviceMac, OnGetRemindMessageCountListener listener) {
			mDeviceMac = deviceMac;
			mListener = listener;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Returning null instead of querying marks the empty-mac case for onPostExecute.
			if (TextUtil.isEmpty(mDeviceMac)) {
				return null;
			}
			int count = mDataBaseManger.getRemindMessageCount(mDeviceMac);
			return count;
		}

		@Override
		protected void onPostExecute(Integer count) {
			if (mListener != null) {
				// an empty mac yields no count; report it as zero
				mListener.onGetDeviceHistoryCount(mDeviceMac, count == null ? 0 : count);
			}
		}

	}

	class GetRemindMessageListTask extends AsyncTask<Object, Void, List<RemindMessage>> {

		private String mDeviceMac = null;
		private OnGetRemindMessageListListener mListener = null;
		private long mMesageId;

		public GetRemindMessageListTask(String deviceMac, long messageId, OnGetRemindMessageListListener listener) {
			mDeviceMac = deviceMac;
			mMesageId = messageId;
			mListener = listener;
		}

		@Override
		protected List<RemindMessage> doInBackground(Object... params) {
			// Unlike the count task, an empty mac reaches the listener as a null list rather than
			// an empty one, so listeners must handle null.
			if (TextUtil.isEmpty(mDeviceMac)) {
				return null;
			}
			return mDataBaseManger.getRemindMessage(mDeviceMac, mMesageId);
		}

		@Override
		protected void onPostExecute(List<RemindMessage> messageList) {
			if (mListener != null) {
				mListener.onGetRemindMessageList(messageList);
			}
		}
	}

	/**
	 * Each async operation has its own single-method listener, and each is called from its task's
	 * onPostExecute, on the main thread.
	 */
	public interface OnDeleteRemindMessageListener {
		public void onDeleteRemindMessageComplete(long messageId);
	}
	
	
	public interface OnUpdateRemindMessageListener {
		public void onUpdateRemindMessageComplete(long messageId);
	}

	public interface OnInsertRemindMessageListener {
		public void onInsertRemindMessageComplete(long messageId, RemindMessage message);
	}

	public interface OnGetRemindMessageListListener {
		public void onGetRemindMessageList(List<RemindMessage> messageList);
	}

	public interface OnGetRemindMessageCountListener {
		public void onGetDeviceHistoryCount(String mac, int count);
	}
}
