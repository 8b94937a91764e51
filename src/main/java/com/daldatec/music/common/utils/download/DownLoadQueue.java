/*
 * Tracks download tasks in three sets ordered by priorityLevel (waiting, running, paused), plus a
 * url-keyed map of weak references. The map lets callers find, pause, cancel or restart a task by
 * url without keeping it alive. addTask puts tasks in as RUNNABLE. getRunnableTask promotes the
 * lowest priorityLevel waiting task while the running count is under the manager's limit, and
 * demotes extras when the limit has shrunk. The pause, restart and cancel methods move tasks
 * between the sets and set their status. Most methods that take DownLoadLock's lock signal its
 * looper condition after a change. Because the comparator looks only at priorityLevel, tasks with
 * equal priority are treated as one set element.
 */
package com.daldatec.music.common.utils.download;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * <per>下载队列</per><br/>
 * 控制所有任务的队列，包括运行、暂停、取消等
 */
class DownLoadQueue{
	
	private static DownLoadQueue instance = new DownLoadQueue();
	
	/**
	 * Waiting tasks; first() is the smallest priorityLevel, so it is the next one promoted by
	 * getRunnableTask.
	 */
	private TreeSet<DownLoadTask> runnableTask = new TreeSet<DownLoadTask>(
			new DownLoadComparator());
	
	// 该队列必须包含所有的运行的task，哪怕意味着需要添加管理功能
	private TreeSet<DownLoadTask> runningTask = new TreeSet<DownLoadTask>(
			new DownLoadComparator());
	/**
	 * Paused tasks stay out of scheduling until reStartTask or startAllTask passes them back
	 * through addTask.
	 */
	private TreeSet<DownLoadTask> pausedTask = new TreeSet<DownLoadTask>(
			new DownLoadComparator());
	
	// 已经被用户添加的任务，才允许被弱引用，一旦被回收，则释放内部引用，节约内存，允许后续查询
	private HashMap<String, WeakReference<DownLoadTask>> taskMap = new HashMap<String, WeakReference<DownLoadTask>>();
	
	/**
	 * 获取单例
	 * 
	 * @return
	 */
	static DownLoadQueue getInstance()
	{
		return instance;
	}
	
	/**
	 * 新增一个任务，如果任务已存在，则不添加，而是返回false
	 * 
	 * @param task
	 * @return
	 */
	public boolean addTask(DownLoadTask task)
	{
		DownLoadLock.getInstance().getLock().lock();
		
		// Duplicates are checked by url against the running and paused sets, then against
		// runnableTask, where the same priorityLevel also blocks this add.
		boolean result = !containsUrl(runningTask, task) && !containsUrl(pausedTask, task)
				&& runnableTask.add(task);
		// On success the task becomes RUNNABLE, any earlier map entry for the same url is
		// overwritten, and the looper is signalled.
		if (result)
		{
			task.setStatus(DownLoadTask.RUNNABLE);
			
			taskMap.put(task.getUrl(), new WeakReference<DownLoadTask>(task));
			DownLoadLock.getInstance().getLooperCondition().signal();
		}
		
		DownLoadLock.getInstance().getLock().unlock();
		
		return result;
	}
	
	/**
	 * 获取下一个可运行的下载任务，如果已没有可以下载的任务，则返回null <br/>
	 * 此处唯一关键的需要注意的就是，内部状态的切换<br/>
	 * 如果目前运行的任务比maxTaskSize多，则会从已经运行的任务中，从后往前挑出多余的
	 * 
	 * @return
	 */
	public DownLoadTask getRunnableTask()
	{
		DownLoadTask task = null;
		
		// Example with a limit of 2: two running returns null; three running demotes the last one
		// and returns null; one running with tasks waiting promotes the first waiting task.
		if (runningTask.size() == DownLoadManager.getInstance().getMaxTaskSize())
		{
			return task;
		}
		else if (runningTask.size() > DownLoadManager.getInstance().getMaxTaskSize())
		{
			// 由于用户改变了最大下载限制，多余的运行任务回到等待队列
			while (runningTask.size() > DownLoadManager.getInstance().getMaxTaskSize())
			{
				// last() has the largest priorityLevel, so the least urgent running task is
				// demoted first.
				DownLoadTask lastTask= runningTask.last();
				lastTask.setStatus(DownLoadTask.RUNNABLE);
				
				runningTask.remove(lastTask);
				runnableTask.add(lastTask);
			}
		
			return task;
		}
		else if (runnableTask.isEmpty())
		{
			return task;
		}
		
		task = runnableTask.first();
		task.setStatus(DownLoadTask.RUNNING);
		
		runnableTask.remove(task);
		runningTask.add(task);
		
		return task;
	}
	
	/**
	 * 重新启动一个下载任务
	 * 
	 * @param urlString
	 * @return
	 */
	public boolean reStartTask(String urlString)
	{
		boolean result = false;
		DownLoadTask task = getTask(urlString);
		
		if (task == null)
		{
			return result;
		}
		
		// Only a paused task can restart. It is removed first because addTask rejects a url that
		// is still in pausedTask.
		result = pausedTask.remove(task);
		if (result)
		{
			// If addTask refuses (for example, a waiting task already holds the same
			// priorityLevel), false is returned and the task is left in none of the three sets.
			result = addTask(task);
		}
		
		return result;
	}
	
	private boolean containsUrl(TreeSet<DownLoadTask> set, DownLoadTask task)
	{
		for (DownLoadTask t : set)
		{
			// Matching is done by identity or equal url rather than set.contains, which would
			// match any task with the same priorityLevel.
			if (t == task || (t.getUrl() != null && t.getUrl().equals(task.getUrl())))
			{
				return true;
			}
		}
		return false;
	}
	
	private DownLoadTask getTask(String urlString)
	{
		DownLoadTask task = null;
		WeakReference<DownLoadTask> wrapTask = taskMap.get(urlString);
		if (wrapTask == null)
		{
			return task;
		}
		
		task = wrapTask.get();
		// A cleared reference means the task was collected; the stale entry is dropped so later
		// lookups miss at once.
		if (task == null)
		{
			// 说明已被回收掉了
			taskMap.remove(urlString);
		}
		
		return task;
	}
	
	/**
	 * 查询下载任务
	 * 
	 * @param urlString
	 * @return
	 */
	public DownLoadTask findTask(String urlString)
	{
		WeakReference<DownLoadTask> wrapTask = taskMap.get(urlString);
		
		// Unlike getTask, this lookup leaves a cleared entry in the map.
		return wrapTask == null ? null : wrapTask.get();
	}
	
	/**
	 * 暂停一个下载任务
	 * 
	 * @param urlString
	 * @return
	 */
	public boolean pauseTask(String urlString)
	{
		boolean result = false;
		
		DownLoadTask task = getTask(urlString);
		if (task != null)
		{
			DownLoadLock.getInstance().getLock().lock();
			// runningTask is tried only if the task was not waiting; a task that is already paused
			// yields false and no signal.
			if (runnableTask.remove(task) || runningTask.remove(task))
			{
				result = true;
			}
			
			if (result)
			{
				task.setStatus(DownLoadTask.PAUSED);
				pausedTask.add(task);
				
				DownLoadLock.getInstance().getLooperCondition().signal();
			}
			
			DownLoadLock.getInstance().getLock().unlock();
		}
		
		return result;
	}
	
	/**
	 * 恢复所有的下载任务
	 */
	public void startAllTask() 
	{
		while(!pausedTask.isEmpty())
		{
			// Resumes from the largest priorityLevel down; each addTask takes and releases the
			// lock on its own.
			DownLoadTask task = pausedTask.last();
			
			pausedTask.remove(task);
			
			addTask(task);
		}
	}
	
	/**
	 * 暂停所有的下载任务
	 */
	public void pauseAllTask()
	{
		// Running tasks move to paused first, then waiting ones; this method takes no lock and
		// sends no signal.
		while(!runningTask.isEmpty())
		{
			DownLoadTask task = runningTask.last();
			
			runningTask.remove(task);
			
			task.setStatus(DownLoadTask.PAUSED);
			pausedTask.add(task);
		}
		
		while(!runnableTask.isEmpty())
		{
			DownLoadTask task = runnableTask.last();
			
			runnableTask.remove(task);
			
			task.setStatus(DownLoadTask.PAUSED);
			pausedTask.add(task);
		}
		
	}
	
	/**
	 * 取消一个下载任务，如果存在本地数据，则会删除本地数据<br/>
	 * 如果任务在等待或暂停状态，会取消任务，删除本地数据，并触发onCancel<br/>
	 * 如果任务正在运行，会取消任务，删除本地数据，但不会触发任何事件
	 * 
	 * @param urlString
	 * @return
	 */
	public boolean cancelTask(String urlString)
	{
		boolean result = false;
		DownLoadTask task = getTask(urlString);
		
		if (task == null)
		{
			return result;
		}
		
		DownLoadLock.getInstance().getLock().lock();
		
		result = runningTask.remove(task);
		
		// Read before the record is removed below, so onCancel can report progress; with no
		// record, both from and totalSize are reported as 0.
		DownLoadBean downLoadMsg = DownLoadDB.getInstance().getDownLoadMsg(urlString);
		
		// A task that was running is removed without an onCancel call; only waiting or paused
		// tasks notify the listener.
		if (!result)
		{
			result = result || runnableTask.remove(task) || pausedTask.remove(task);
			if (result && task.listener != null)
			{
				long from = downLoadMsg==null ? 0:downLoadMsg.from;
				long totalSize = downLoadMsg==null ? 0:downLoadMsg.totalSize;
				task.listener.onCancel(urlString, from, totalSize);
			}
		}
		
		if (result)
		{
			task.setStatus(DownLoadTask.CANCELED);
			DownLoadLock.getInstance().getLooperCondition().signal();
		}
		
		// The stored record is deleted whenever one exists, even if the task was in no set and the
		// result is false.
		if (downLoadMsg != null)
		{
			DownLoadDB.getInstance().removeDownLoadMsg(urlString);
		}
		
		DownLoadLock.getInstance().getLock().unlock();
		
		return result;
	}
	
	/**
	 * 取消所有的任务
	 */
	public void cancelAllTask() 
	{
		DownLoadLock.getInstance().getLock().lock();
		
		while(!runningTask.isEmpty())
		{
			DownLoadTask task = runningTask.last();
			task.setStatus(DownLoadTask.CANCELED);
			runningTask.remove(task);
		}
		
		while(!runnableTask.isEmpty())
		{
			DownLoadTask task = runnableTask.last();
			task.setStatus(DownLoadTask.CANCELED);
			runnableTask.remove(task);
		}
		
		while(!pausedTask.isEmpty())
		{
			DownLoadTask task = pausedTask.last();
			task.setStatus(DownLoadTask.CANCELED);
			pausedTask.remove(task);
		}
		
		DownLoadLock.getInstance().getLooperCondition().signal();
		DownLoadLock.getInstance().getLock().unlock();
	}
	
	public void stop()
	{
		runnableTask.clear();
		
		while(!runningTask.isEmpty())
		{
			// pollLast removes and returns in one step, so only running tasks are marked CANCELED;
			// the other sets are cleared without any status change.
			runningTask.pollLast().setStatus(DownLoadTask.CANCELED);
		}
		
		runningTask.clear();

		pausedTask.clear();
		
		taskMap.clear();
	}
	
	private class DownLoadComparator implements Comparator<DownLoadTask>
	{
		
		@Override
		public int compare(DownLoadTask task1, DownLoadTask task2)
		{
			// Ascending order, so priorityLevel -1 sorts before 0; equal levels compare as 0,
			// which the sets treat as the same element.
			return task1.priorityLevel - task2.priorityLevel;
		}
		
	}
	
	/**
	 * 某个任务已下载结束
	 * 
	 * @param task
	 */
	public void taskFinish(DownLoadTask task) 
	{
		// Only leaves the running set; the status is not changed and no signal is sent here.
		runningTask.remove(task);
	}
	
	
}
