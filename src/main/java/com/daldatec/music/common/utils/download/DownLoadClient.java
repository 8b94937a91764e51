/*
 * Runs downloads on a thread pool: downLoad queues a task only while its status is RUNNING, and
 * the worker either resumes from the byte offset saved in DownLoadDB with a Range header or starts
 * a new temporary .data file. After every read the offset is saved and the task status checked, so
 * a pause or cancel stops the copy and leaves the record for a later resume. On completion the
 * record is removed, the temp file gets its final name and the listener is told. init must run
 * before downLoad or stop, since only init creates the executor.
 */
package com.daldatec.music.common.utils.download;

import android.util.Log;

import com.daldatec.music.common.utils.DaldatecAppUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

class DownLoadClient {
	private static final int CORE_POOL_SIZE = 1; // 核心线程数
	private static final long KEEP_ALIVE_TIME = 180L; // 线程池中线程的有效期(闲置时保持的时间)
	private ThreadPoolExecutor executor; // 执行下载任务的线程池
	
	private HttpClient client;

	public static DownLoadClient instance = new DownLoadClient();

	static DownLoadClient getInstance() {
		return instance;
	}

	DownLoadClient() {
		client = new DefaultHttpClient();
		// Connect and read timeouts are both 60000 ms; hitting either throws inside startDownLoad
		// and is reported as an INNER_ERROR.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
	}

	/**
	 * Only queues the task when its status is RUNNING. Any other status just reports itself to the
	 * listener.
	 */
	public void downLoad(DownLoadTask down) {
		boolean continued = judgeStatus(down, null);
		if (!continued)
			executor.execute(new MyRunnable(down));
	}

	/**
	 * 停止服务
	 */
	public void stop() {
		executor.shutdown();
	}

	/**
	 * 初始化下载服务
	 */
	public void init() {
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		// With an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds threads beyond the core
		// size only when the queue is full, so queued tasks run one after another on the single
		// core thread.
		executor = new ThreadPoolExecutor(CORE_POOL_SIZE, DownLoadManager.getInstance().getMaxPoolSize(), KEEP_ALIVE_TIME, TimeUnit.SECONDS, queue);
	}

	private void startDownLoad(DownLoadTask task) {
		RandomAccessFile localFile = null;
		HttpGet request = null;
		try {
			request = new HttpGet(task.getUrl());
			File file = null;
			long from = 0;
			DownLoadBean msg = DownLoadDB.getInstance().getDownLoadMsg(task.getUrl());
			// Resume only when an unfinished record exists and its temp file is still on disk;
			// with a saved offset of 400 the header sent is bytes=400-.
			if (msg != null && !msg.finished && (file = new File(msg.path)).exists()) {
				String range = "bytes=" + msg.from + "-";
				request.setHeader("Range", range);
				from = msg.from;
			} else if (msg != null && msg.finished) {
				// A record already marked finished is dropped and reported as done without sending
				// any request.
				DownLoadDB.getInstance().removeDownLoadMsg(task.getUrl());
				if (task.listener != null)
					task.listener.onFinish(task.getUrl(), msg.totalSize, msg.filePath);
				return;
			} else {
				// No usable record (none stored, or its temp file is gone): start over at offset 0
				// with a new record.
				msg = new DownLoadBean();

				String name = task.fileName;
				// A blank fileName falls back to the URL's hashCode as a decimal string, stored
				// back on the task so the final name at completion matches.
				if (name == null || "".equals(name.trim())) {
					name = String.valueOf(task.getUrl().hashCode());
					task.fileName = name;
				}
				// Only an extension after a non-leading dot is stripped: song.mp3 gives song.data,
				// while .hidden gives .hidden.data.
				int n = name.lastIndexOf(".");
				if (n > 0) {
					name = name.substring(0, n);
				}

				String path = DownLoadManager.getInstance().getDownLoadPath() + File.separator + name + ".data";

				file = new File(path);
				{
					// Make sure the download directory exists, replacing a plain file that sits
					// where the directory should be.
					File p = file.getParentFile();
					if (p != null) {
						if (!p.exists()) {
							p.mkdirs();
						} else if (!p.isDirectory()) {
							p.delete();
							p.mkdirs();
						}
					}
				}
				// RandomAccessFile does not truncate, so a leftover temp file is deleted to keep
				// stale bytes from lingering past the new data.
				if (file.exists())
					file.delete();
				msg.url = task.getUrl();
				msg.path = path;
				msg.filePath = DownLoadManager.getInstance().getDownLoadPath() + File.separator + task.fileName;
			}
			localFile = new RandomAccessFile(file, "rw");
			// A fresh download seeks to 0; a resumed one continues right after the bytes already
			// saved.
			localFile.seek(from);
			HttpResponse response = client.execute(request);
			int respcode = response.getStatusLine().getStatusCode();
			// Both full (200) and partial (206) responses count as success; any other status
			// becomes a REQUEST_ERROR carrying that status.
			if (respcode == 200 || respcode == 206) {
				HttpEntity entity = response.getEntity();
				long totalSize = entity.getContentLength();
				// true when free storage under the download path is smaller than the bytes still
				// to come, which ends the download with an IO_ERROR.
				boolean freeSpace = DaldatecAppUtil.getStorageFreeSize(DownLoadManager.getInstance().getDownLoadPath()) < totalSize;
				if (freeSpace) {
					if (task.listener != null) {
						DownLoadError error = new DownLoadError();
						error.url = task.getUrl();
						error.errorCode = DownLoadError.IO_ERROR;
						error.statusCode = respcode;
						task.listener.onError(task.getUrl(), error);
					}
					return;
				} else {
					if (task.listener != null)
						task.listener.onStart(task.getUrl(), from + totalSize);
					// Continue only if the sizes agree: with a stored total of 1000 and from 400,
					// a 206 of 600 bytes gives 1000 and resumes, but a 200 resending all 1000
					// gives 1400 and falls to the restart branch.
					if (from == 0 || from + totalSize == msg.totalSize) {
						msg.totalSize = from + totalSize;
						long beforTime, loadSize;
						loadSize = from;
						double p = 0.005;
						// 每累计下载该字节数回调一次进度
						long progressStep = totalSize > 10L * 1024L * 1024L ? 64L * 1024L : (long) (totalSize * p);
						long thisSize = 0;
						beforTime = System.currentTimeMillis();
						byte[] buf = new byte[1024];
						int len = 0;
						InputStream is = entity.getContent();
						while ((len = is.read(buf)) != -1) {
							loadSize += len;
							thisSize += len;

							localFile.write(buf, 0, len);

							if (thisSize >= progressStep) {
								// Speed is bytes per second since the last report, e.g. 10,000
								// bytes in 200 ms gives 50,000; Math.max keeps the divisor at
								// least 1 ms.
								long time = Math.max(1, System.currentTimeMillis() - beforTime);
								if (task.listener != null)
									task.listener.onLoading(task.getUrl(), loadSize, msg.totalSize, (float) thisSize * 1000 / time);
								thisSize = 0;
								beforTime = System.currentTimeMillis();
							}
							// The offset is saved after every write, so the stored value never
							// runs ahead of the bytes actually in the file.
							msg.from = loadSize;
							DownLoadDB.getInstance().setDownLoadMsg(msg);

							// A status changed from outside during the copy stops here, after
							// judgeStatus reports it with the just-saved sizes; the record stays
							// so a later run can resume.
							if (judgeStatus(task, msg))
								return;
						}

						msg.from = loadSize;
						msg.finished = true;
						// Removing the record before renaming means a later request for the same
						// URL starts a new download.
						DownLoadDB.getInstance().removeDownLoadMsg(msg.url);

						String name = DownLoadManager.getInstance().getDownLoadPath() + File.separator + task.fileName;
						// The temp file takes its final name in the same directory, e.g. song.data
						// becomes song.mp3.
						file.renameTo(new File(name));
						task.setStatus(DownLoadTask.FINISHED);
						if (task.listener != null)
							task.listener.onFinish(task.getUrl(), loadSize, name);
					} else {
						// Sizes disagree, so the partial file is removed and startDownLoad runs
						// again; with the temp file gone the record check takes the fresh-start
						// branch.
						file.delete();
						request.abort();
						startDownLoad(task);
					}
				}
			} else {
				if (task.listener != null) {
					DownLoadError error = new DownLoadError();
					error.url = task.getUrl();
					error.errorCode = DownLoadError.REQUEST_ERROR;
					error.statusCode = respcode;
					task.listener.onError(task.getUrl(), error);
				}
			}
		} catch (Exception e) {
			// Any exception, including timeouts and file errors, becomes an INNER_ERROR with the
			// exception text.
			if (task.listener != null) {
				DownLoadError error = new DownLoadError();
				error.url = task.getUrl();
				error.errorCode = DownLoadError.INNER_ERROR;
				error.errorMsg = e.toString();
				task.listener.onError(task.getUrl(), error);
			}
			if (DownLoadManager.getInstance().isDebug())
				Log.e("DownLoadManager", e.toString());
		} finally {
			// Aborting in finally releases the connection on every exit, early returns included.
			if (request != null)
				request.abort();
			try {
				if (localFile != null)
					localFile.close();
			} catch (IOException e) {
				if (DownLoadManager.getInstance().isDebug())
					Log.e("DownLoadManager", e.toString());
			}
		}
	}

	/**
	 * Returns true when the task is not RUNNING, first reporting its status with sizes from the
	 * given record or, if none is given, the stored one; with no record at all both sizes are 0.
	 * Any status other than PAUSED, CANCELED or FINISHED is reported as a pause.
	 */
	private boolean judgeStatus(DownLoadTask down, DownLoadBean msg) {
		boolean exec = down.getStatus() != DownLoadTask.RUNNING;
		if (exec && down.listener != null) {
			long loadedSize = 0;
			long totalSize = 0;
			if (msg == null) {
				msg = DownLoadDB.getInstance().getDownLoadMsg(down.getUrl());
			}
			if (msg != null) {
				loadedSize = msg.from;
				totalSize = msg.totalSize;
			}
			switch (down.getStatus()) {
			case DownLoadTask.PAUSED:
				down.listener.onPause(down.getUrl(), loadedSize, totalSize);
				break;
			case DownLoadTask.CANCELED:
				down.listener.onCancel(down.getUrl(), loadedSize, totalSize);
				break;
			case DownLoadTask.FINISHED:
				// Without a record the finished path is built from the download directory and the
				// task's fileName.
				down.listener.onFinish(down.getUrl(), totalSize, msg != null ? msg.filePath : DownLoadManager.getInstance().getDownLoadPath() + File.separator + down.fileName);
				break;
			default:
				down.listener.onPause(down.getUrl(), loadedSize, totalSize);
				break;
			}
		}
		return exec;
	}

	/**
	 * Runs startDownLoad for one task on a pool thread.
	 */
	private class MyRunnable implements Runnable {
		private DownLoadTask task;

		public MyRunnable(DownLoadTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			startDownLoad(task);
		}
	}
}
