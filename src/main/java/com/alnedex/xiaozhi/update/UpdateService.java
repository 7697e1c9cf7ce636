/*
 * Runs in the background to download the update APK named in the start intent, check its MD5, and
 * post an "INSTALL_MESSAGE" notification before stopping. Worker threads delete old files and hash
 * new ones, then report back through a main-thread Handler. MSG_DOWNLOAD registers the download,
 * MSG_RETRY counts a failure and restarts it, MSG_INSTALL publishes the verified data, and
 * MSG_STOP ends the service. The failure count is kept in SharedPreferences under FAIL_TIMES_KEY,
 * so it outlives a single service instance, and it is removed once the limit is reached.
 */
package com.alnedex.xiaozhi.update;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alnedex.core.download.down.DownLoadCallback;
import com.alnedex.core.download.down.DownloadManager;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.MD5Util;
import com.alnedex.core.utils.SPUtils;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.core.utils.ToastUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.NContext;
import com.alnedex.se.model.setting.AccountDao;
import com.alnedex.se.model.setting.VersionData;

import java.io.File;
import java.util.HashMap;

public class UpdateService extends Service {
	
	private CommonLog log = LogFactory.createLog();
	private final int MSG_INSTALL =101;//安装
	private final int MSG_RETRY =102;//重试
	private final int MSG_DOWNLOAD =103;//下载
	private final int MSG_STOP =104;//结束
	
	public final String  FAIL_TIMES_KEY= "fail_times";//保存失败的次数
	/**
	 * With a limit of 1, one retry is allowed: the first failure stores 1 and downloads again, and
	 * the next failure finds 1 >= 1 and gives up.
	 */
	public final int MAX_FAIL_TIMES =1;//最大失败的次数
	private Context context = null;
	private DownloadManager downloadManager = null;
	
	/**
	 * Keyed by download URL, because the download callbacks and the MD5 check only receive the URL
	 * and look the version data up with it.
	 */
	private HashMap<String, VersionData> downloadTasks = null;
	private boolean isAutoUpdate = false;
	private int taskId = 1;
	

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Installing is left to whoever receives the notification; the service itself stops
			// right after posting.
			case MSG_INSTALL:
				VersionData versionDataSucess = (VersionData) msg.obj;
				postInstallNotification(versionDataSucess);
				UpdateService.this.stopSelf();
				break;
			case MSG_RETRY:
				VersionData versionDataFail = (VersionData) msg.obj;
				if (versionDataFail != null && !TextUtils.isEmpty(versionDataFail.url)) {
					// Worked case: a stored count of 0 becomes 1 and the download restarts. On the
					// next failure the count is 1, so the key is removed and the service stops.
					int fail_times = (Integer) SPUtils.get(context, FAIL_TIMES_KEY, 0);
					if(fail_times>=MAX_FAIL_TIMES) {
						SPUtils.remove(context, FAIL_TIMES_KEY);
						log.i("The fail times is bigger than the arrow times of "+ MAX_FAIL_TIMES);
						// The failure toast is skipped only for an automatic update whose action
						// is 1; manual checks and other actions still show it.
						if(!isAutoUpdate ||  versionDataFail.action!= 1){ 
							ToastUtils.showShort(context, context.getText(R.string.version_download_fail));
						}
						UpdateService.this.stopSelf();
					}else {
						fail_times++;
						SPUtils.put(context, FAIL_TIMES_KEY, fail_times);
						log.i("Check md5 fail, reStart download !!!");
						startDownload(versionDataFail);
					}
				}
				break;
			case MSG_DOWNLOAD:
				VersionData versionDataAdd = (VersionData) msg.obj;
				addDownloadTask(versionDataAdd);
				break;
			case MSG_STOP:
				UpdateService.this.stopSelf();
				break;

			}
		}
	};


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		log.i("UpdateService, onCreate....");
		context = this;
		downloadManager = DownloadManager.getDownloadManager(context);
		downloadTasks = new HashMap<String, VersionData>();
	}

	/**
	 * Reached through the default onStartCommand, which forwards here. A null intent, such as on a
	 * restart after the process was killed, or data without a URL stops the service at once.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent==null){
			log.i( "intent is null, stop upload server !!!");
			stopSelf();
		}else{
			log.e("UpdateService, onStart....");
			
			VersionData versionData = intent.getParcelableExtra("download_version_data");
			// isAutoUpdate is a single field, so each new start overwrites the value that earlier
			// tasks see.
			isAutoUpdate = intent.getBooleanExtra("is_auto_update",false);
			if(versionData!=null && !TextUtils.isEmpty(versionData.url)){
				// Registered before the download starts so that callbacks can already resolve this
				// URL.
				downloadTasks.put(versionData.url, versionData);
				startDownload(versionData);
			}else{
				log.i("versionData is null, ");
				stopSelf();
			}
		}
	}
	
	private void startDownload(VersionData versionData){
		if(TextUtils.isEmpty(versionData.url)){
			log.i("downloadUrl is null !!!");
		}else if(downloadManager.hasHandler(versionData.url)){
			log.i("The Apk file is loading !!!");
		}else{
			prepareDownload(versionData);
		}
	}
	
	private void prepareDownload(final VersionData data){
		// The stale file is deleted on a worker thread before anything is written. Registration
		// then returns to the handler thread through MSG_DOWNLOAD.
		new Thread(new Runnable() {
			@Override
			public void run() {
				deleteOldApk(data.url);
				Message msg = Message.obtain();
				msg.obj = data;
				msg.what = MSG_DOWNLOAD;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void deleteOldApk(String url){
		String savePathOld = DownloadManager.getDownloadManager(context).getRootPath(context, DownloadManager.FILE_ROOT) + StringUtils.getApkNameFromUrl(url);
		File fileOld = new File(savePathOld);
		log.i("savePathOld: " + savePathOld);
		if (fileOld.exists()) {
			fileOld.delete();
		}
	}
	
	private DownLoadCallback createDownloadCallback(final String taskUrl ,String appName , String md5 , int id){
		return new DownLoadCallback() {
			@Override
			public void onStart() {
				log.e("APKfile is downloading ...");
			}
			
			@Override
			public void onAdd(String url, Boolean isInterrupt) {
				super.onAdd(url, isInterrupt);
				log.e("onAdd, url: " + url + ", isInterrupt: " + isInterrupt);
			}

			@Override
			public void onSuccess(String url) {
				super.onSuccess(url);
				log.e("onSuccess, url: " + url + ", taskUrl: " + taskUrl);
				// Success events for any URL other than this task's are ignored.
				if(taskUrl.equals(url)){
					verifyApkMd5(taskUrl);
				}
			}

			@Override
			public void onFinish(String url) {
				super.onFinish(url);
				log.e("onFinish, url: " + url);
			}
			
			@Override
			public void onFailure(String url, String strMsg) {
				super.onFailure(url, strMsg);
				log.e("onFailure, url: " + url + ", strMsg: " + strMsg);
				// When a download error finds the count already at MAX_FAIL_TIMES, the service
				// stops through MSG_STOP without the failure toast. Otherwise MSG_RETRY checks the
				// count again and increments it.
				int fail_times = (Integer) SPUtils.get(context, FAIL_TIMES_KEY, 0);
				if(fail_times>=MAX_FAIL_TIMES) {
					SPUtils.remove(context, FAIL_TIMES_KEY);
					handler.sendEmptyMessage(MSG_STOP);
				}else {
					Message msg = Message.obtain();
					msg.obj = downloadTasks.get(url);
					msg.what = MSG_RETRY;
					handler.sendMessage(msg);
				}
			}
			
			@Override
			public void onLoading(String url, String filename, long download, int downloadProgress) {
				log.e("DownloadProgress: " + downloadProgress + ", speed: , download: " + download + ", url: " + url);
			}
		};
	}
	
	/**
	 * When the hash comes back empty or the URL is unknown, no message is sent, so neither install
	 * nor retry follows.
	 */
	private void verifyApkMd5(final String url){
		new Thread(new Runnable() {
			public void run() {
				String savePath = downloadManager.getRootPath(context, DownloadManager.FILE_ROOT) + StringUtils.getApkNameFromUrl(url);
				File file = new File(savePath);
				String fileMda5 = MD5Util.getMD5(file);
				if(TextUtils.isEmpty(fileMda5)){
					log.i("fileMda5 is null !!!");
				}else{
					VersionData versionData = downloadTasks.get(url);
					if(versionData!=null){
						Message msg = Message.obtain();
						msg.obj = versionData;
						// On a match, the version data is also saved as JSON under "version_data".
						// On a mismatch, the bad file is deleted so the retry starts from an empty
						// path.
						if (fileMda5.equalsIgnoreCase(versionData.md5)) {
							String contentData = AccountDao.getVersionDataJson(versionData);
							if(!TextUtils.isEmpty(contentData)) {
								SPUtils.put(context, "version_data", contentData);
							}
							msg.what = MSG_INSTALL;
						}else{
							log.i("fileMda5: " + fileMda5 + ", versionData.md5: " + versionData.md5);
							deleteOldApk(url);
							msg.what = MSG_RETRY;
						}
						
						log.i("fileMda5: " + fileMda5 + ", versionData.md5: " + versionData.md5 +" msg.what"+msg.what);
						handler.sendMessage(msg);
					}
				}
			};
		}).start();
	}
	
	private void addDownloadTask(VersionData versionData){
		// taskId++ gives the callback the current id and then advances it, so the log and
		// addHandler receive the next value; starting from 1, the callback gets 1 and the download
		// manager gets 2.
		DownLoadCallback downListener = createDownloadCallback(versionData.url, versionData.desc, versionData.md5, taskId++);
		log.i("versionData.url: " + versionData.url + ", appName: " + versionData.desc+", id: "+taskId);
		downloadManager.addHandler(versionData.url, versionData.desc, taskId, downListener);
	}



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
			
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		downloadManager.relase();
        // Drops messages still queued, so a result from a worker thread that is already waiting is
        // not handled after shutdown.
        handler.removeCallbacksAndMessages(null);
        downloadManager = null;
		context = null;
		super.onDestroy();
	}
	
	/**
	 * 发送安装消息
	 * */
	private void postInstallNotification(VersionData versionData) {
		// Receivers read the VersionData from the bundle under "version_data".
		Bundle params = new Bundle();
	    params.putParcelable("version_data", versionData);
	    NContext.getInstance().getNotificationCenter().postNotification("INSTALL_MESSAGE", params);
	}
}
