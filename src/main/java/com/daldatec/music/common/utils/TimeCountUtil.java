/*
 * Advances a position in 200 ms steps on a worker thread and reports it, scaled to a chosen
 * maximum, on the looper given to the constructor. init must precede reset, start and stop. reset
 * sets the start and end positions, and start sends START, which schedules the first PROGRESS
 * tick. Each tick adds 200 to mStartTime, computes a percent of mEndTime and posts it through
 * PercentTask.
 */
package com.daldatec.music.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 计数器的启动，暂停，重置
 *
 */
public class TimeCountUtil {

	public interface INotifyPercent{
		public void onPercent(int percent);
	}
	
	private TaskTimeHandler mTimeHandler;
	WorkerLooper mWorkerLooper;
	private Handler mNotifyTask;
	private INotifyPercent mPercent;

	private boolean mIsRunning = false;

	private int mStartTime = 0;
	private int mEndTime = 0;
	private int mMaxPercent = 0;
	
	private static final int START = 0;
	private static final int STOP = 1;
	private static final int PROGRESS = 2;
	
	private static final int ADD_STEP = 200;

	public TimeCountUtil(Looper looper, INotifyPercent percent){
		// Defaults mMaxPercent to 1, so listeners see 0 until the computed percent reaches 100,
		// then 1.
		this(looper, percent, 1);
	}
	
	public TimeCountUtil(Looper looper, INotifyPercent percent, int maxpercent){
		this(looper, percent, maxpercent, 0, 0);
	}
	
	public TimeCountUtil(Looper looper, INotifyPercent percent, int maxpercent, int starttime, int endtime){
		mNotifyTask = new Handler(looper);
		mPercent = percent;
		mMaxPercent = maxpercent;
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
	 * Unlike the three-argument reset, this leaves mIsRunning unchanged, so notifications continue
	 * if the counter was already running.
	 */
	public void reset(int starttime, int endtime) {

		if(mWorkerLooper == null)
			throw new RuntimeException ("Not Invoke Init()"); 
		
		this.mStartTime = starttime;
		this.mEndTime = endtime;

		mTimeHandler.removeCallbacksAndMessages(null);
	}
	
	public void reset(int starttime, int endtime, int maxpercent) {

		if(mWorkerLooper == null)
			throw new RuntimeException ("Not Invoke Init()"); 
		
		this.mStartTime = starttime;
		this.mEndTime = endtime;
		this.mMaxPercent = maxpercent;
		mIsRunning = false;
		
		mTimeHandler.removeCallbacksAndMessages(null);
	}
	
	public void setMaxPercent(int maxpercent){
		this.mMaxPercent = maxpercent;
	}

	public void start() {
		if(mWorkerLooper == null)
			throw new RuntimeException ("Not Invoke Init()"); 
		
		mIsRunning = true;

		mTimeHandler.removeCallbacksAndMessages(null);
		
		mTimeHandler.sendEmptyMessage(START);
	}

	public void stop() {
		if(mWorkerLooper == null)
			throw new RuntimeException ("Not Invoke Init()"); 
		
		mIsRunning = false;
		mTimeHandler.removeCallbacksAndMessages(null);
		
		mTimeHandler.sendEmptyMessage(STOP);
	}

	private class TaskTimeHandler extends Handler {
		public TaskTimeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START:
				mTimeHandler.sendEmptyMessageDelayed(PROGRESS, ADD_STEP);
				break;
			case STOP:
				mTimeHandler.removeCallbacksAndMessages(null);
				break;
			case PROGRESS:
				progress();
				break;
			default:
				break;
			}
		}

		private void progress() {
			if(mEndTime != 0 && mStartTime < mEndTime){
				mStartTime += ADD_STEP;
				// mStartTime is advanced before the division. With start 0 and end 1000 the ticks
				// give 20, 40, and so on up to 100. With end 900 they give 22, 44, 66, 88 and then
				// 111, before the final 100.
				int percent = (int) (mStartTime*100/((double)mEndTime));
				progressPublish(percent);
				mTimeHandler.sendEmptyMessageDelayed(PROGRESS, ADD_STEP);
			}else{
				
				// Reached when the end is 0 or the position has reached the end. It publishes 100
				// once and schedules no further tick.
				progressPublish(100);
			}
		}
	}

	/**
	 * process update
	 * @param percent
	 */
	private void progressPublish(int percent) {
		
		// Scales and truncates: maxpercent 50 with percent 40 gives 20.
		int truePercent = (int) (mMaxPercent * percent * 1.0 / 100);
		mNotifyTask.post(new PercentTask(truePercent));
	}
	
	class PercentTask implements Runnable{
		private int percent;
		
		public PercentTask(int percent){
			this.percent = percent;
		}
		
		@Override
		public void run() {
			// Checked on the notify looper when the task runs, so values posted before stop or a
			// three-argument reset are not delivered.
			if(mIsRunning){
				mPercent.onPercent(percent);
			}
		}
	}
	

}
