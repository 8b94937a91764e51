package com.daldatec.music.common.utils.download;

/**
 * <per>下载任务实体</per><br/>
 * 该实体代表着一个下载任务的基本实体<br/>
 * 实体中提供了设置优先级的属性，该属性不适合经常变动（修改完重新新增到下载队列才有效）
 */
public class DownLoadTask
{
	/**
	 * 表示下载任务的等待状态
	 */
	public static final int RUNNABLE = 0;
	
	/**
	 * 表示下载任务的正在运行状态
	 */
	public static final int RUNNING = 1;
	
	/**
	 * 表示下载任务的暂停状态
	 */
	public static final int PAUSED = 2;
	
	/**
	 * 表示下载任务的取消状态
	 */
	public static final int CANCELED = 3;

	/**
	 * 任务已下载完成状态
	 */
	public static final int FINISHED = 4;

	/**
	 * 下载路径
	 */
	private String url;
	
	/**
	 * 该任务下载完成的文件名
	 */
	public String fileName;
	
	/**
	 * 当前任务所处的状态如:runnable、running、paused、cancel <br/>
	 * 该状态由DownLoadQueue管理
	 */
	private int status;
	
	/**
	 * 下载任务的优先级,从小到大依次递增，第一个将是下载的最优先任务，默认为0 <br/>
	 * 1.如果设置为负数，则表示急切 <br/>
	 * 2.越大，运行的优先级越低 <br/>
	 * 3.队列按优先级排序，优先级相同的任务被视为同一任务 一般情况下，不建议经常变动该属性
	 */
	public int priorityLevel;
	
	/**
	 * Package-private so that DownLoadQueue can call onCancel directly. It may be null.
	 */
	DownLoadListener listener;
	
	
	
	/**
	 * 创建一个基本任务
	 * 
	 * @param url 任务下载的连接，必须不为null，并且需要对url进行合法性验证，否则下载会失败 
	 * @throws NullPointerException url为null或为空
	 */
	public DownLoadTask(String url)
	{
		// A url made only of whitespace is also rejected. An accepted url is stored untrimmed.
		if (url == null || "".equals(url.trim()))
		{
			throw new NullPointerException("url为null");
		}
		
		this.url = url;
	}

	/**
	 * 获取下载链接
	 * @return
	 */
	public String getUrl()
	{
		return url;
	}
	
	/**
	 * 获取当前任务的状态
	 * @return
	 */
	public int getStatus()
	{
		// Before any queue call this returns 0, the same value as RUNNABLE.
		return status;
	}

	/**
	 * 设置任务状态
	 * @param status
	 */
	void setStatus(int status)
	{
		this.status = status;
	}
	
	/**
	 * 注册下载监听事件
	 * @param listener 最好不要用匿名内部类的方式去实现该方法，同时最好在addTask之前进行setDownLoadListener
	 */
	public void setDownLoadListener(DownLoadListener listener)
	{
		this.listener = listener;
	}
	
	
}
