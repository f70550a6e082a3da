/*
 * Wraps the FileDownloader library in one shared instance that starts, pauses, clears and queries
 * downloads, and keeps a record of each task through TaskManager alongside the library's own
 * state. The public download methods check the URL, name, path and storage permissions, then pass
 * into downloadInternal, which queues a library task and replaces any stored record for the same
 * URL. Every library task reports to one shared FileDownloadListener. That listener writes status,
 * MIME type and package name into the stored record, then passes each event to the registered
 * IDownloadManagerListener list while holding its lock. init must run first, because the shared
 * listener and nearly every method read the context it stores.
 */
package com.taotao.utils.download;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.taotao.utils.LogUtil;
import com.taotao.utils.PackageManagerUtil;
import com.taotao.utils.R;
import com.taotao.utils.ThreadUtil;
import com.taotao.utils.XToast;
import com.taotao.utils.download.db.TaskModel;
import com.taotao.utils.download.mime.BaseMime;
import com.taotao.utils.download.mime.utils.FileHeaderMimeUtils;
import com.taotao.utils.download.mime.utils.GlobalMimeManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class DownloadManager {
	private static final String TAG = "DownloadManager";

	/**
	 * Library entry point for every queue, pause, clear and status call, taken once when the
	 * single instance is built.
	 */
	private FileDownloader mDownloader = FileDownloader.getImpl();

	/**
	 * Application context set by init and null before it; TaskManager lookups, permission checks
	 * and the completion toast all read it.
	 */
	private Context mContext;
	/**
	 * Callers' listeners. Each callback loops over this list while holding its monitor, and add
	 * and remove lock the same monitor, so the list cannot change during a loop.
	 */
	private List<IDownloadManagerListener> mManagerListeners = new ArrayList<>();
	/**
	 * Attached to every task built in downloadInternal and passed to start(). For every callback
	 * except progress, it writes the stored record before notifying callers, so a caller that
	 * reads the record inside a callback sees the new state.
	 */
	private FileDownloadListener mGlobalFileDownloadListener = new FileDownloadListener() {
		protected void started(BaseDownloadTask task) {
			LogUtil.d("started");
			updateTaskModelStatus(task.getId(), FileDownloadStatus.started);

			synchronized (mManagerListeners) {
				for (IDownloadManagerListener downloadManagerListener : mManagerListeners) {
					downloadManagerListener.started(task);
				}
			}
		}

		protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			LogUtil.d("pending");
			// Pending is stored with the started status, so the stored record does not separate a
			// queued task from a running one.
			updateTaskModelStatus(task.getId(), FileDownloadStatus.started);
			synchronized (mManagerListeners) {
				for (IDownloadManagerListener downloadManagerListener : mManagerListeners) {
					downloadManagerListener.pending(task, soFarBytes, totalBytes);
				}
			}
		}

		// Progress leaves the stored record alone; the running byte counts live only in the
		// library, where getSoFar and getTotal read them.
		protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			LogUtil.d("progress id " + task.getId() + " path " + task.getPath());
			LogUtil.d("progress soFayBytes " + soFarBytes + " totalBytes " + totalBytes);
			synchronized (mManagerListeners) {
				for (IDownloadManagerListener downloadManagerListener : mManagerListeners) {
					downloadManagerListener.progress(task, soFarBytes, totalBytes);
				}
			}
		}

		// The order matters: the MIME type, completed status and package name are saved before
		// listeners run, and checkApkFile may start an install before the toast appears.
		protected void completed(BaseDownloadTask task) {
			LogUtil.d("completed");
			updateMime(task.getId());
			checkApkFile(task.getId(), FileDownloadStatus.completed);
			notifyRedDot();

			synchronized (mManagerListeners) {
				for (IDownloadManagerListener downloadManagerListener : mManagerListeners) {
					downloadManagerListener.completed(task);
				}
			}
			
			showCompleteToast(task.getFilename());
		}

		protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			LogUtil.d("paused");
			updateTaskModelStatus(task.getId(), FileDownloadStatus.paused);
			synchronized (mManagerListeners) {
				for (IDownloadManagerListener downloadManagerListener : mManagerListeners) {
					downloadManagerListener.paused(task, soFarBytes, totalBytes);
				}
			}
		}

		protected void error(BaseDownloadTask task, Throwable e) {
			LogUtil.d("error");
			updateTaskModelStatus(task.getId(), FileDownloadStatus.error);
			synchronized (mManagerListeners) {
				for (IDownloadManagerListener downloadManagerListener : mManagerListeners) {
					downloadManagerListener.error(task, e);
				}
			}
		}

		protected void warn(BaseDownloadTask task) {
			LogUtil.d("warn");
			updateTaskModelStatus(task.getId(), FileDownloadStatus.warn);
			synchronized (mManagerListeners) {
				for (IDownloadManagerListener downloadManagerListener : mManagerListeners) {
					downloadManagerListener.warn(task);
				}
			}
		}

		// The toast names the finished file and offers a click action that starts an activity in
		// this app's own package, with extra "target" set to 1.
		private void showCompleteToast(String name) {
			XToast.showClickAbleToast(mContext,
					mContext.getString(R.string.download_completed, name),
					mContext.getString(R.string.app_click_to_view),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent("com.linksure.browser.download");
							intent.setPackage(mContext.getPackageName());
							intent.putExtra("target", 1);
							// NEW_TASK is required to start an activity from the application
							// context held here, which is not an activity; CLEAR_TOP clears
							// activities stacked above an existing instance of the target.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
									Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
						}
					}
			);
		}

		// Does nothing when no record exists for the library id, for example after clear has
		// removed it.
		private void updateTaskModelStatus(int id, int status) {
			TaskModel model = TaskManager.getMgr(mContext).getTask(id);
			if (model == null) {
				return;
			}

			model.setStatus(status);
			TaskManager.getMgr(mContext).updateTask(model);
		}

		// A MIME type given by the caller is kept. Only an empty one is replaced, with a value
		// FileHeaderMimeUtils derives from the downloaded file.
		private void updateMime(int id) {
			TaskModel model = TaskManager.getMgr(mContext).getTask(id);
			if (model == null) {
				return;
			}

			if (TextUtils.isEmpty(model.getMime())) {
                String mime = FileHeaderMimeUtils.getMime(new File(model.getAbsolutePath()));
                model.setMime(mime);
                TaskManager.getMgr(mContext).updateTask(model);

                LogUtil.d("name " + model.getName() + " mime " + model.getMime());
            }
		}

		// Saves the completed status together with the package name read from the downloaded file.
		// When that lookup gives an empty name, the method stops after saving, so auto-install is
		// reached only for files that yield a package name.
		private void checkApkFile(int id, int status) {
			TaskModel model = TaskManager.getMgr(mContext).getTask(id);
			if (model == null) {
				return;
			}

			model.setStatus(status);
			model.setPackageName(PackageManagerUtil.getPackageName(mContext, model.getAbsolutePath()));
			TaskManager.getMgr(mContext).updateTask(model);

			if (TextUtils.isEmpty(model.getPackageName())) {
				return ;
			}
			checkAutoInstall(model);
		}

		// Installs only when the auto-install setting is on; DownloadSettings defaults it to true.
		private void checkAutoInstall(TaskModel taskModel) {
			if (!DownloadSettings.isAutoInstallWhenDownloadCompleted(mContext)) {
				return ;
			}

			PackageManagerUtil.installApp(mContext, taskModel.getAbsolutePath());
		}

		private void notifyRedDot() {

		}
	};

	/**
	 * Private, so the only instance is the one built by DownloadManagerHolder.
	 */
	private DownloadManager() {

	}

	public static DownloadManager getInstance() {
		return DownloadManagerHolder.HOLDER;
	}

	/**
	 * 调用之后，暂停（取消）所有下载任务，清除所有监听器
	 */
	public void restart() {
		// Pauses first, then drops every caller listener. The shared listener stays on the tasks,
		// so stored statuses keep updating after this call.
		pauseAll();
		if (mManagerListeners != null) {
			mManagerListeners.clear();
		}
	}

	/**
	 * Must run before any other method. A null context throws instead of leaving mContext unset.
	 */
	public void init(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null");
		}

		mContext = context.getApplicationContext();
		FileDownloadLog.NEED_LOG = DownloadEnv.NEED_LOG;
		// The cast needs the application context to be an Application instance, or it throws
		// ClassCastException. Library setup applies DownloadEnv's log flag and its connect and
		// read timeouts.
		FileDownloader.setupOnApplicationOnCreate((Application) mContext)
				.connectionCreator(new FileDownloadUrlConnection
						.Creator(
								new FileDownloadUrlConnection.Configuration()
										.connectTimeout(DownloadEnv.CONNECT_TIMEOUT)
										.readTimeout(DownloadEnv.READ_TIMEOUT)
						))
				.commit();

		Log.d(TAG, "init");

		// When the service is already connected, neither the bind nor the connect listener runs,
		// so this call sets no thread limit and restores no tasks.
		if (!mDownloader.isServiceConnected()) {
			Log.d(TAG, "bind");
			mDownloader.bindService();

			// 添加连接监听器，使连接成功后能够重新下载未完成和未暂停之后的任务
			mDownloader.addServiceConnectListener(new FileDownloadConnectListener() {
				@Override
				public void connected() {
					Log.d(TAG, "connected");
					// 最大同时下载线程数
					mDownloader.setMaxNetworkThreadCount(DownloadEnv.DEFAULT_MAX_DOWNLOAD_THREAD_COUNT);
					checkDownloadAllNotCompletedAndNotPausedTasks();
				}

				@Override
				public void disconnected() {
					Log.d(TAG, "disconnected");
				}
			});
		}
	}

	/**
	 * Restores tasks only when the auto-download-on-start setting is on, which defaults to false.
	 * The restore is posted to the main thread through ThreadUtil.
	 */
	private void checkDownloadAllNotCompletedAndNotPausedTasks() {
		if (!DownloadSettings.isAutoDownloadWhenApplicationStart(mContext)) {
			return ;
		}

		// 恢复之前未完成任务
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				downloadAllNotCompletedAndNotPausedTasks();
			}
		});
	}

	/**
	 * 根据文件名，保存目录进行下载
	 * @param name 文件名
	 * @param dir 保存目录
	 * @param wifiRequired 是否只有在wifi环境才下载
	 * @param listener 任务监听回调
	 */
	public boolean downloadAccordingFileNameAndDirectory(String url,
														 String name,
														 String dir,
														 String mime,
														 boolean wifiRequired,
														 IDownloadManagerListener listener) {
		if (!checkCommonParams(url, name, dir)) {
			return false;
		}

		// Strips one trailing separator so the join below has a single separator; for example
		// "/sdcard/dl/" with "a.apk" gives "/sdcard/dl/a.apk".
		String realDir = dir;
		if (dir.endsWith(File.separator)) {
			realDir = dir.substring(0, dir.length() - 1);
		}

		File fileDir = new File(realDir);
		// A plain file at the directory path fails the call instead of being used as a directory.
		if (fileDir.exists() && !fileDir.isDirectory()) {
			LogUtil.d("exist and not directory");
			return false;
		}

		// A missing directory is created together with its parents. If that fails, the method
		// returns false before anything is queued.
		if (!fileDir.exists()
				&& !fileDir.mkdirs()) {
			LogUtil.d("mkdirs fail");
			return false;
		}

		String realPath = realDir + File.separator + name;
		LogUtil.d("real download path " + realPath);
		// The full file path goes in with isDirectory false, so the library writes to exactly this
		// file and the stored record keeps the full path.
		downloadInternal(url, name, realPath, false, mime, wifiRequired, listener);

		return true;
	}

	/**
	 * 根据绝对路径进行下载
	 * @param pathAbsolute 绝对路径，末尾不能加“/”
	 * @param wifiRequired 是否只有在wifi环境才下载
	 * @param listener 任务监听回调
	 */
	public boolean downloadAccordingAbsolutePath(String url,
												 String pathAbsolute,
												 String mime,
												 boolean wifiRequired,
												 IDownloadManagerListener listener) {
		// The name passed to the check is null, so only the path is tested for "../"; the name is
		// taken from the path below.
		if (!checkCommonParams(url, null, pathAbsolute)) {
			return false;
		}

		File pathFile = new File(pathAbsolute);
		// An existing directory is rejected, because the target must be a file.
		if (pathFile.exists() && pathFile.isDirectory()) {
			return false;
		}

		// The name is the text after the last separator; for example "/sdcard/dl/a.apk" gives
		// "a.apk". A path with no separator fails.
		int index = pathAbsolute.lastIndexOf(File.separator);
		if (index < 0) {
			return false;
		}

		String name = pathAbsolute.substring(index + 1);
		downloadInternal(url, name, pathAbsolute, false, mime, wifiRequired, listener);

		return true;
	}

	/**
	 * 根据文件名进行下载，保存目录为默认目录
	 * @param name 文件名
	 * @param wifiRequired 是否只有在wifi环境才下载
	 * @param listener 任务监听回调
	 */
	public boolean downloadAccordingFileName(String url,
											 String name,
											 String mime,
											 boolean wifiRequired,
											 IDownloadManagerListener listener) {
		if (!checkCommonParams(url, name, null)) {
			return false;
		}

		// An empty name is rejected here. The default directory goes to the library with
		// isDirectory true, so the name ends up only in the stored record.
		if (TextUtils.isEmpty(name)) {
			return false;
		}

		downloadInternal(url, name, getDefaultDownloadPath(), true, mime, wifiRequired, listener);

		return true;
	}

	/**
	 * 根据文件名进行下载，保存目录为默认目录
	 * @param name 文件名
	 * @param wifiRequired 是否只有在wifi环境才下载
	 * @param listener 任务监听回调
	 */
	public boolean download(String url,
							String name,
							String mime,
							boolean wifiRequired,
							IDownloadManagerListener listener) {
		// Passes the default directory with isDirectory true, so it always takes the directory
		// branch below, and that branch needs a non-empty name.
		return download(url, name, getDefaultDownloadPath(), true, mime, wifiRequired, listener);
	}

	/**
	 * 根据文件名，保存目录进行下载
	 * @param name 文件名
	 * @param pathOrDirectory 路径或目录
	 * @param isDirectory 第二个参数是否目录
	 * @param wifiRequired 是否只有在wifi环境才下载
	 * @param listener 任务监听回调
	 */
	public boolean download(String url,
							String name,
							String pathOrDirectory,
							boolean isDirectory,
							String mime,
							boolean wifiRequired,
							IDownloadManagerListener listener) {
		if (!checkCommonParams(url, name, pathOrDirectory)) {
			return false;
		}

		// Directory branch: checkPath(..., true) creates a missing directory and rejects a path
		// that is an existing file. This method returns true once its own checks pass, whatever
		// the delegate returns.
		if (isDirectory) {
			if (TextUtils.isEmpty(name)) {
				return false;
			}

			if (TextUtils.isEmpty(checkPath(pathOrDirectory, true))) {
				return false;
			}

			downloadAccordingFileNameAndDirectory(url, name, pathOrDirectory, mime, wifiRequired, listener);
		} else {
			// File branch: a non-empty name must end the path; for example "a.apk" passes with
			// "/sdcard/dl/a.apk" and fails with "/sdcard/dl/b.apk". An empty name skips this
			// check.
			if (!TextUtils.isEmpty(name)
					&& !pathOrDirectory.endsWith(name)) {
				return false;
			}

			// checkPath(..., false) creates an empty file when none exists, so the target file is
			// on disk before the download is queued.
			if (TextUtils.isEmpty(checkPath(pathOrDirectory, false))) {
				return false;
			}

			downloadAccordingAbsolutePath(url, pathOrDirectory, mime, wifiRequired, listener);
		}

		return true;
	}

	private void downloadInternal(String url,
									String name,
									String pathOrDirectory,
									boolean isDirectory,
									String mime,
									boolean wifiRequired,
									IDownloadManagerListener listener) {
		LogUtil.d(" downloadInternal url " + url);
		LogUtil.d(" downloadInternal name " + name);
		LogUtil.d(" downloadInternal pathOrDirectory " + pathOrDirectory);
		LogUtil.d(" downloadInternal isDirectory " + isDirectory);
		// A null or already registered listener is ignored.
		addDownloadManagerListener(listener);

		// Each task retries DownloadEnv.AUTO_RETRY_COUNT times and forces a fresh download, so a
		// file already at the target is not accepted as finished.
		mDownloader.create(url)
				.setAutoRetryTimes(DownloadEnv.AUTO_RETRY_COUNT)
				.setForceReDownload(true)
				.setWifiRequired(wifiRequired)
				.setPath(pathOrDirectory, isDirectory)
				.setListener(mGlobalFileDownloadListener)
				.asInQueueTask()
				.enqueue();
		// Starts every queued task bound to the shared listener; false means the tasks run in
		// parallel, not one after another.
		mDownloader.start(mGlobalFileDownloadListener, false);

		// Records are found by URL, so a new download of the same URL removes the earlier record
		// and only one record per URL is kept.
		TaskModel taskModel = TaskManager.getMgr(mContext).getTask(url);
		if (taskModel != null) {
			TaskManager.getMgr(mContext).removeTask(taskModel.getId());
		}
		LogUtil.d("time " + Calendar.getInstance().getTimeInMillis());
		// The creation time is stored in whole seconds; for example 1700000000123 ms is saved as
		// 1700000000.
		taskModel = TaskManager.getMgr(mContext).addTask(url, name, pathOrDirectory,
				isDirectory, Calendar.getInstance().getTimeInMillis()/1000, mime);
		LogUtil.d("download model " + taskModel);
	}

	/**
	 * 恢复下载所有之前未完成和未暂停的下载任务
	 * @return 总是返回true
	 */
	public boolean downloadAllNotCompletedAndNotPausedTasks() {
		// Each unfinished, unpaused record is sent again through download, using its saved path
		// and directory flag, the current Wi-Fi setting and no caller listener.
		List<TaskModel> models = TaskManager.getMgr(mContext)
				.getAllNotCompletedAndNotPausedTasks();
		if (models == null) {
			LogUtil.d("downloadAllNotCompletedAndNotPausedTasks null");
			return true;
		}

		LogUtil.d("downloadAllNotCompletedAndNotPausedTasks size " + models.size());
		for (TaskModel model : models) {
			download(model.getUrl(),
					model.getName(),
					model.getPath(),
					model.isDirectory(),
					model.getMime(),
					DownloadSettings.isWifiRequired(mContext),
					null);
		}

		return true;
	}

	/**
	 * Shared check for every download entry point: the URL must be non-empty, both storage
	 * permissions must be granted, and neither name nor dir may contain "../". An empty name or
	 * dir passes here and is checked by the caller.
	 */
	private boolean checkCommonParams(String url, String name, String dir) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		if (!checkPermission(mContext)) {
            LogUtil.d("checkPermission fail");
			return false;
		}

		if (!TextUtils.isEmpty(name)
				&& name.contains("../")) {
			return false;
		}

		if (!TextUtils.isEmpty(dir)
				&& dir.contains("../")) {
			return false;
		}

		return true;
	}

	/**
	 * 恢复一个任务
	 * @param name 文件名
	 * @param pathOrDirectory 路径或目录
     * @param isDirectory 第二个参数是否目录
	 * @param wifiRequired 是否只有在wifi环境才下载
	 * @param listener 任务监听回调
	 */
	public void resume(String url, String name, String pathOrDirectory, boolean isDirectory,
					   String mime,
					   boolean wifiRequired, IDownloadManagerListener listener) {
        // Resuming runs the same checks and queue path as download, so it also replaces the stored
        // record for the URL.
        download(url, name, pathOrDirectory, isDirectory, mime, wifiRequired, listener);
	}

	/**
	 * 已下载字节数
	 * @param downloadId 下载id
	 * @return 已下载字节数
	 */
	public long getSoFar(int downloadId) {
		return mDownloader.getSoFar(downloadId);
	}

	/**
	 * 文件总字节数
	 * @param downloadId 下载id
	 * @return 总字节数
	 */
	public long getTotal(int downloadId) {
		return mDownloader.getTotal(downloadId);
	}

	/**
	 * 获取进度
	 * @param downloadId 下载id
	 * @return 返回进度[0,100]
	 */
	public int getProgress(int downloadId) {
		// The percentage uses integer division; for example 512 of 2048 bytes gives 51200 / 2048 =
		// 25.
		long sofar = getSoFar(downloadId);
		long total = getTotal(downloadId);
		// Before the size is known, or for an unknown id, there is no progress yet.
		return total == 0 ? 0 : (int) (sofar * 100 / total);
	}

	/**
	 * 暂停下载
	 * @param downloadId 下载id
	 */
	public void pause(int downloadId) {
		mDownloader.pause(downloadId);
	}

	/**
	 * 暂停所有下载中任务
	 */
	public void pauseAll() {
		mDownloader.pauseAll();
	}

	/**
	 * 清除任务数据
	 * @param downloadId 下载Id
	 * @param targetFilePath 下载目标文件路径
	 * @param deleteFile 是否删除文件
	 */
	public void clear(int downloadId, String targetFilePath, boolean deleteFile) {
		boolean deleteRes = mDownloader.clear(downloadId, deleteFile ? targetFilePath : "");
		LogUtil.d("clear deleteRes " + deleteRes);

		// The record is read before it is removed, so its stored absolute path can still be used
		// to delete the file.
		TaskModel model = TaskManager.getMgr(mContext).getTask(downloadId);
		TaskManager.getMgr(mContext).removeTask(downloadId);
		if (model == null) {
			return ;
		}

		if (deleteFile) {
			File file = new File(model.getAbsolutePath());
			file.delete();
		}
	}

	/**
	 * 清除所有任务数据
	 */
	public void clear() {
		mDownloader.clearAllTaskData();
		TaskManager.getMgr(mContext).removeAllTasks();
	}

	/**
	 * 生成文件名
	 * @param url 下载链接
	 * @param contentDisposition response的header部分Content-Disposition字段
	 * @return 文件名
	 */
	public String generateFileName(String url, String contentDisposition) {
		// Uses the file name parsed from Content-Disposition when there is one. If the header is
		// empty or yields no name, the name is generated from the URL.
		if (TextUtils.isEmpty(contentDisposition)) {
			return FileDownloadUtils.generateFileName(url);
		}

		String target = FileDownloadUtils.parseContentDisposition(contentDisposition);
		if (TextUtils.isEmpty(target)) {
			return FileDownloadUtils.generateFileName(url);
		}

		return target;
	}

	/**
	 * 解析文件名
	 * @param contentDisposition response的header部分Content-Disposition字段
	 * @return 文件名
	 */
	public String parseContentDisposition(String contentDisposition) {
		return FileDownloadUtils.parseContentDisposition(contentDisposition);
	}

	/**
	 * 所有下载中的任务
	 * @return 任务列表model
	 */
	public List<TaskModel> getDownloadingTasks() {
		return TaskManager.getMgr(mContext).getDownloadingTasks();
	}

	/**
	 * 所有下载完成的任务
	 * @return 任务列表
	 */
	public List<TaskModel> getDownloadedTasks() {
		return TaskManager.getMgr(mContext).getDownloadedTasks();
	}

    /**
     * 下载完成的任务个数
     */
    public int getDownloadedTasksCount() {
        return TaskManager.getMgr(mContext).getDownloadedCount();
    }

	/**
	 * 下载完成的指定类型的文件
	 */
	public List<TaskModel> getDownloadedTasks(Class<? extends BaseMime> type) {
        GlobalMimeManager mgr = GlobalMimeManager.getInstance();
        Set<String> mimes = mgr.getMimes(type);
        List<TaskModel> tasks;

        // When GlobalMimeManager reports the type as "other", the result is finished tasks whose
        // MIME type is outside the set; for any other type it is the tasks inside the set.
        if (mgr.isOther(type)) {
            tasks = TaskManager.getMgr(mContext)
                    .getDownloadedTasksNotInMimes(mimes);
        } else {
            tasks = TaskManager.getMgr(mContext)
                    .getDownloadedTasksInMimes(mimes);
        }

		return tasks;
	}

    public int getDownloadedTasksCount(Class<? extends BaseMime> type) {
        GlobalMimeManager mgr = GlobalMimeManager.getInstance();
        Set<String> mimes = mgr.getMimes(type);
        int count;

        // Uses the same in-set and out-of-set rule as getDownloadedTasks(type), so this count
        // matches that list.
        if (mgr.isOther(type)) {
            count = TaskManager.getMgr(mContext)
                    .getDownloadedTasksNotInMimesCount(mimes);
        } else {
            count = TaskManager.getMgr(mContext)
                    .getDownloadedTasksInMimesCount(mimes);
        }

        return count;
    }

	/**
	 * 任务基本数据
	 * @param packageName 包名
	 * @return 返回taskModel对象
	 */
	public TaskModel getTaskModel(String packageName) {
		// Package names are stored only on completion by checkApkFile, so tasks that have not
		// finished are not found here.
		return TaskManager.getMgr(mContext).getTaskByPackageName(packageName);
	}

	/**
	 * 获取默认下载目录
	 */
	public String getDefaultDownloadPath() {
		return DownloadSettings.getDefaultDownloadPath(mContext);
	}

	/**
	 * 下载任务状态
	 * @param downloadId 下载id
	 * @param path 目标目录
	 */
	public int getStatus(int downloadId, String path) {
		return mDownloader.getStatus(downloadId, path);
	}

	/**
	 * 获取指定任务的下载id，url或path为空时返回-1
	 * <p>生产规则请参考{@link FileDownloadUtils#generateId(String, String, boolean)}</p>
	 */
	public int getDownloadId(String url, String path, boolean pathAsDirectory) {
		if (TextUtils.isEmpty(url)
				|| TextUtils.isEmpty(path)) {
			return -1;
		}

		// Uses the library's own id rule, so the result matches the id that callbacks report for a
		// task with the same url, path and directory flag.
		return FileDownloadUtils.generateId(url, path, pathAsDirectory);
	}

	/**
	 * Context.checkSelfPermission exists from API 23. Both write and read storage permissions must
	 * be granted.
	 */
	private boolean checkPermission(Context context) {
		if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		return true;
	}

	/**
	 * 检查文件名合法性，
	 * @param name 文件名
	 * @return 若文件名合法，则返回“name”参数；若文件名不合法，则返回null；若文件名为空，则给出默认文件名；
	 */
	public String checkName(String url, String name) {
		if (TextUtils.isEmpty(name)) {
			name = FileDownloadUtils.generateFileName(url);
		} else {
			if (name.contains("../")) {
				name = null;
			}
		}

		return name;
	}

	/**
	 * Returns the path when it can be used and null when it cannot. When nothing exists at the
	 * path, it creates the directory (directory true) or an empty file (false). An empty path
	 * returns the default directory with no checks on the file system.
	 */
	private String checkPath(String path, boolean directory) {
		if (TextUtils.isEmpty(path)) {
			return getDefaultDownloadPath();
		} else {
			if (path.contains("../")) {
				return null;
			}
		}

		if (directory) {
			File file = new File(path);
			if (file.exists() && file.isDirectory()) {
				return path;
			} else if (file.exists() && !file.isDirectory()) {
				return null;
			} else {
				if (file.mkdirs()) {
					return path;
				} else {
					return null;
				}
			}
		} else {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				return path;
			} else if (file.exists() && !file.isFile()) {
				return null;
			} else {
				try {
					if (file.createNewFile()) {
						return path;
					} else {
						return null;
					}
				} catch (IOException e) {
					// An IOException, for example from a missing parent directory, falls through
					// to the final null.
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	public boolean addDownloadManagerListener(IDownloadManagerListener listener) {
		if (listener == null) {
			return false;
		}

		synchronized (mManagerListeners) {
			// A listener already added is not added again, so it hears each callback once.
			return !mManagerListeners.contains(listener) && mManagerListeners.add(listener);
		}
	}

	public boolean removeDownloadManagerListener(IDownloadManagerListener listener) {
		if (listener == null) {
			return false;
		}

		synchronized (mManagerListeners) {
			return mManagerListeners.remove(listener);
		}
	}

	/**
	 * HOLDER is built when this class is first initialised, on the first getInstance call. Class
	 * initialisation runs once, even with callers on several threads.
	 */
	public static final class DownloadManagerHolder {
		private static final DownloadManager HOLDER = new DownloadManager();
	}
}
