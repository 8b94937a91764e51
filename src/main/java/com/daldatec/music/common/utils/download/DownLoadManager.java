/*
 * Holds the global download settings (download path, maximum concurrent tasks, maximum pool size,
 * debug flag) in one eagerly created instance and forwards every task operation to the
 * DownLoadQueue singleton. The first addTask starts a background thread that runs DownLoadClient's
 * init and then DownLoadLooper's loop. An init flag, checked before and after taking
 * DownLoadLock's lock, ensures that start-up happens once. stop shuts down the looper, the client
 * and the queue under the same lock and clears the flag, so a later addTask starts everything
 * again. setMaxTaskSize signals the looper condition under that lock so the new limit takes
 * effect.
 */
package com.daldatec.music.common.utils.download;

import java.io.File;

/**
 * 下载控制管理中心
 */
public class DownLoadManager
{
	static final String TAG = "DownLoadManager";
	
	/**
	 * Created when the class loads; getInstance hands out this one object for the life of the
	 * process.
	 */
	private static DownLoadManager instance = new DownLoadManager();
	private String path;
	/**
	 * Zero here means "no separate pool limit": getMaxPoolSize then falls back to maxTaskSize.
	 */
	private int maxPoolSize;
	private int maxTaskSize;
	
	/**
	 * True from the start-up in addTask until stop; it decides whether addTask must launch the
	 * client and looper thread.
	 */
	private boolean init;
	private boolean isDebug;
	
	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static DownLoadManager getInstance()
	{
		return instance;
	}
	
	/**
	 * 添加一个下载任务<br/>
	 * 如果控制中心没有启动，则会自动启动控制中心，多次启动，会忽略<br/>
	 * 下载过程中会自动创建新线程进行下载 <br/>
	 * PS:<br/>
	 * 1.本方法是DownLoadTask添加的总入口<br/>
	 * 2.本版暂时没有提供正在运行的任务的优先级调整功能,但如果在DownLoadTask中指定的priorityLevel，则在开始下载的时候会生效。
	 * 
	 * @param task
	 * @return 是否添加成功 如果该任务已存在，则添加不成功
	 * @throws NullPointerException
	 *             task为null，或者task的url为null
	 * @see #reStartTask(String)
	 */
	public boolean addTask(DownLoadTask task)
	{
		// Validation comes before start-up, so a bad call never launches the background thread.
		if (task == null || task.getUrl() == null)
		{
			throw new NullPointerException("task为null");
		}
		
		// just like single yet.
		if (!init)
		{
			DownLoadLock.getInstance().getLock().lock();
			// Checked again once the lock is held, so two callers racing past the first check
			// start only one thread.
			if (!init)
			{
				new Thread()
				{
					public void run() 
					{
						// The client must be initialised before the loop begins, so both run in
						// this order on the new thread; addTask does not wait for either.
						DownLoadClient.getInstance().init();
						DownLoadLooper.getInstance().loop();
					};
				}.start();
				
				// Set on the calling thread right after start(), not when init finishes on the new
				// thread.
				init = true;
			}
			DownLoadLock.getInstance().getLock().unlock();
		}
		
		return DownLoadQueue.getInstance().addTask(task);
	}
	
	/**
	 * 重新启动一个下载任务
	 * 
	 * @return true：表示启动成功<br/>
	 *         false:表示启动失败,可能的原因有:<br/>
	 *         1.urlString 不在暂停的任务列表<br/>
	 *         2.urlString 对应的任务已被回收，找不到具体信息<br/>
	 */
	public boolean reStartTask(String urlString)
	{
		return DownLoadQueue.getInstance().reStartTask(urlString);
	}
	
	/**
	 * 查询下载任务
	 * 
	 * @param urlString
	 * @return 对应的任务信息，如果该任务一直强引用着，则返回<br/>
	 *         如果该任务一直没有强引用，已被回收，则返回null
	 */
	public DownLoadTask findTask(String urlString)
	{
		return DownLoadQueue.getInstance().findTask(urlString);
	}
	
	/**
	 * 开始所有的下载任务 强烈不建议使用
	 */
	public void startAllTask(String urlString)
	{
		DownLoadQueue.getInstance().startAllTask();
	}
	
	/**
	 * 暂停一个下载任务
	 * 
	 * @param urlString
	 * @return
	 */
	public boolean pauseTask(String urlString)
	{
		return DownLoadQueue.getInstance().pauseTask(urlString);
	}
	
	/**
	 * 暂停所有的下载任务
	 */
	public void pauseAllTask()
	{
		DownLoadQueue.getInstance().pauseAllTask();
	}
	
	/**
	 * 停止一个下载任务
	 * 
	 * @param urlString
	 * @return
	 */
	public boolean cancelTask(String urlString)
	{
		return DownLoadQueue.getInstance().cancelTask(urlString);
	}
	
	/**
	 * 取消所有的下载任务
	 */
	public void cancelAllTask()
	{
		DownLoadQueue.getInstance().cancelAllTask();
	}
	
	/**
	 * 单独设置下载路径，目前只允许设置一个路径，也就是说，所有的下载任务都会下到这一个路径下
	 * 
	 * @param path
	 */
	public void setDownLoadPath(String path)
	{
		this.path = path;
	}
	
	/*
	 * get加载路径
	 */
	public String getDownLoadPath()
	{
		return path;
	}
	
	/**
	 * 设置同时下载任务的最大数
	 * 
	 * 
	 * @param maxSize
	 *            最大数，小于0时按0处理。如果比当前正在下载的任务少，则多余的任务会回到等待队列 如果比当前数据大，则会新开启下载任务
	 */
	public void setMaxTaskSize(int maxSize)
	{
		DownLoadLock.getInstance().getLock().lock();

		// Negative limits clamp to zero (for example -3 becomes 0). The signal lets the looper
		// re-check; if more tasks are running than the new limit, DownLoadQueue.getRunnableTask
		// moves the extras back to waiting.
		maxTaskSize = maxSize < 0 ? 0 : maxSize;
		DownLoadLock.getInstance().getLooperCondition().signal();
		
		DownLoadLock.getInstance().getLock().unlock();
	}

	/**
	 * get最大下载任务数
	 * @return
	 */
	public int getMaxTaskSize()
	{
		return maxTaskSize;
	}

	/**
	 * 销毁下载任务，销毁后继续调用任何方法，都无效,除非调用addTask方法
	 * DownLoadManager将销毁掉所有的下载任务，可能会丢失数据，请谨慎调用。
	 */
	public void stop()
	{
		if (init)
		{
			DownLoadLock.getInstance().getLock().lock();
			if (init)
			{
				// Stopped in the order looper, client, queue, all while the lock is held.
				DownLoadLooper.getInstance().stop();
				DownLoadClient.getInstance().stop();
				DownLoadQueue.getInstance().stop();
				
				init = false;
			}
			DownLoadLock.getInstance().getLock().unlock();
		}
	}
	
	/*
	 * 获取数据库物理路径
	 */
	public String getDBPath()
	{
		// For a path of "/sdcard/music" this gives "/sdcard/music/.MetaData".
		String dbPath = path + File.separator + ".MetaData";
		
		File file = new File(dbPath);
		// A plain file with that name is deleted so that mkdirs can create a directory in its
		// place; the path is returned whatever mkdirs reports.
		if (file.exists() && !file.isDirectory())
		{
			file.delete();
		}
		file.mkdirs();
		
		return dbPath;
	}
	
	/**
	 * 单独设置最大下载线程数，
	 * 如果为0，则使用最大下载任务数
	 * 
	 * @param maxThreadSize
	 */
	public void setMaxPoolSize(int maxThreadSize)
	{
		this.maxPoolSize = maxThreadSize;
	}
	
	/**
	 * 获取线程池中最大数
	 * 
	 * @return
	 */
	public int getMaxPoolSize()
	{
		// For example, with maxPoolSize 0 and maxTaskSize 3 the result is 3; with maxPoolSize 5 it
		// is 5 whatever the task limit.
		return maxPoolSize == 0 ? getMaxTaskSize() : maxPoolSize;
	}
	
	/**
	 * 设置是否为调试模式
	 * 
	 * @param isDebug
	 */
	public void setDebug(boolean isDebug)
	{
		this.isDebug = isDebug;
	}
	
	/**
	 * 判断是否为调试模式
	 * 
	 * @return
	 */
	public boolean isDebug()
	{
		return isDebug;
	}
	
}
