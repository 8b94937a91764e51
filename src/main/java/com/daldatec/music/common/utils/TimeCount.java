/*
 * Counts a percentage upward on a worker thread and reports each step on the looper given to the
 * constructor. init must be called first, or reset, start and stop throw. reset sets the total
 * time and number of steps, and start ticks every time_step milliseconds, delivering each value
 * through a posted PercentTask. Reaching mMaxPercent stops the counter and reports completion.
 */
package com.daldatec.music.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * 计数器的启动，暂停，重置
 *
 */
public class TimeCount {

	public interface INotifyPercent{
		public void onPercent(int percent);
		public void onComplete();
	}
	
	private TaskTimeHandler mTimeHandler;
	WorkerLooper mWorkerLooper;
	private Handler mNotifyTask;
	private INotifyPercent mPercentNotify;

	private boolean mIsRunning = false;

	private int mMaxPercent = 100;
	private int mBasePercent = 0;
	private long mTime = 0;
	private long time_step = 200;

	private int mPercent = 0;

	private static final int PROGRESS = 1;

	public TimeCount(Looper looper, INotifyPercent percent){
		mNotifyTask = new Handler(looper);
		mPercentNotify = percent;
	}
	
	public void init(){
		mWorkerLooper = new WorkerLooper("Counter");
		mTimeHandler = new TaskTimeHandler(mWorkerLooper.getLooper());
	}
	
	public void uninit(){
		if(mWorkerLooper != null)
			mWorkerLooper.quit();
	}

	/**
	 * 重置计数, 每步间隔为 time / maxpercent
	 */
	public void reset(long time, int maxpercent, int basepercent) {

		if(mWorkerLooper == null)
			throw new RuntimeException ("Not Invoke Init()"); 
			
		mTime = time;
		this.mMaxPercent = maxpercent;
		mIsRunning = false;

		// Integer division: time 10000 with maxpercent 100 gives a 100 ms step, and 150 with 100
		// gives 1 ms. maxpercent 0 throws ArithmeticException.
		time_step = time/mMaxPercent;
		
		mPercent = 0;
		mBasePercent = basepercent;
		
		mTimeHandler.removeCallbacksAndMessages(null);
		
		Log.d(TimeCount.class.getSimpleName(), "Percent......reset ..............");
	}

	public void setSpeed(int speed){
		// Divides the current step, so repeated calls compound: 100 ms with setSpeed(2) twice
		// gives 25 ms. resetSpeed restores time / maxpercent.
		time_step /= speed;
	}
	
	public void resetSpeed(){
		time_step = mTime/mMaxPercent;
	}

	public void start() {
		if(mWorkerLooper == null)
			throw new RuntimeException ("Not Invoke Init()"); 
		
		mIsRunning = true;

		mTimeHandler.removeCallbacksAndMessages(null);
		mTimeHandler.sendEmptyMessageDelayed(PROGRESS, time_step);
		// mPercent is not cleared here, so start after stop resumes from the last count. The
		// current value is published at once, and the first increment follows one step later.
		progressPublish(mPercent);
		
		Log.d(TimeCount.class.getSimpleName(), "Percent......Start ..............");
	}

	public void stop() {
		if(mWorkerLooper == null)
			throw new RuntimeException ("Not Invoke Init()"); 
		
		mIsRunning = false;
		mTimeHandler.removeCallbacksAndMessages(null);
		
		Log.d(TimeCount.class.getSimpleName(), "Percent......Stop ..............");
	}

	private class TaskTimeHandler extends Handler {
		public TaskTimeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS:
				progress();
				break;
			default:
				break;
			}
		}

		private void progress() {
		
			mPercent++;
			// The next tick is scheduled before publishing, so ticking continues until stop, which
			// PercentTask calls on reaching the maximum.
			mTimeHandler.sendEmptyMessageDelayed(PROGRESS, time_step);
			
			progressPublish(mPercent);
		}
	}

	/**
	 * process update
	 * @param percent
	 */
	private void progressPublish(int percent) {
	
		mNotifyTask.post(new PercentTask(percent));
	}
	
	class PercentTask implements Runnable{
		private int percent;
		
		public PercentTask(int percent){
			this.percent = percent;
		}
		
		@Override
		public void run() {
			// Checked when the task runs on the notify looper, so values queued before stop are
			// dropped. The listener receives mBasePercent + percent; for example, base 20 and
			// percent 5 report 25.
			if(mIsRunning){
				if(percent >= TimeCount.this.mMaxPercent)
					TimeCount.this.stop();
				
				if(mPercentNotify != null){
					mPercentNotify.onPercent(mBasePercent + percent);
					if(percent >= TimeCount.this.mMaxPercent){
						mPercentNotify.onComplete();
					}
				}
			}
		}
	}
	

}
