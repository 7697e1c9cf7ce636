/*
 * Runnable that POSTs a file, or its tail from a byte offset, as a raw octet-stream body and
 * reports through two listeners. run passes the stored fields to uploadFile, which builds the URL
 * with HttpTools.buildRequestUrl, streams the file in 2048-byte chunks, sends progress callbacks
 * at one-percent byte steps while rechecking the network, then reads the response and hands code
 * and body to the UploadFileListen. Failure is reported as uploadFileProcess(id, 100, -1); the
 * UploadFileMngListen gets the id on completion, network loss or exception, but not on pause.
 * setPause from another thread stops the loop and disconnects the shared connection.
 */
package com.alnedex.core.upload;

import android.content.Context;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UploadFileTask implements Runnable {
	private CommonLog log = LogFactory.createLog();
	private static final String TAG = "UploadFileTask";
	private Context context;
	private String mTaskID = "";
	private String mFilePath;
	private String mUploadUrl;
	/**
	 * Bytes before this offset are skipped; it also sets the Range header and shortens the fixed
	 * body length.
	 */
	private int mFromPositon = 0;// 上传文件的起始位
	private Map<String, String> mHttpHead; // http head parameters
	private Map<String, String> mGetParams; // http get parameters
	/**
	 * Written by uploadFile and read by setPause, so a pause from another thread can disconnect
	 * the request in flight.
	 */
	HttpURLConnection con = null;
	private Boolean isPause = false;
	private String netMode = HttpTools.JUST_WIFI;

	public UploadFileTask(Context context, String taskID, String uploadUrl,
			String filePath, Map<String, String> getParams,
			String netMode) {
		this.context = context;
		this.mTaskID = taskID;
		this.mFilePath = filePath;
		this.mUploadUrl = uploadUrl;
		this.mGetParams = getParams;
		this.netMode = netMode;
	}
	
	public UploadFileTask(Context context, String taskID, String uploadUrl,
			String filePath, int fromPositon, Map<String, String> getParams,
			String netMode) {
		this.context = context;
		this.mTaskID = taskID;
		this.mUploadUrl = uploadUrl;
		this.mFilePath = filePath;
		this.mFromPositon = fromPositon;
		this.mGetParams = getParams;
		this.netMode = netMode;
	}

	public String getTaskID() {
		return mTaskID;
	}
	
	public boolean isPause() {
		synchronized (isPause) {
			return isPause;
		}
	}

	/**
	 * Pausing also disconnects the current connection if one is open.
	 */
	public void setPause(Boolean isPause) {
		synchronized (isPause) {
			this.isPause= isPause;
			if (isPause) {
				if(con != null){
					con.disconnect();
				}
			}
		}
	}

	private UploadFileListen mUploadFileListen = null;// 单个文件的是否上传成功的回调
	private UploadFileMngListen mUploadFileMngListen = null;// 管理上传文件id的回调

	public void setUploadFileListen(UploadFileListen uploadFileListen) {
		this.mUploadFileListen = uploadFileListen;
		log.i("UploadFileTask set listen ok!!!");
	}
	
	public void setUploadFileMngListen(UploadFileMngListen uploadFileMngListen) {
		this.mUploadFileMngListen = uploadFileMngListen;
	}

	@Override
	public void run() {
		// The file listener is passed in here, so setting it after run starts does not affect this
		// run.
		uploadFile(context, mTaskID, mUploadUrl, mFilePath, mFromPositon, mHttpHead, mGetParams, HttpTools.TIMEOUT,
				mUploadFileListen, netMode);
	}

	/**
	 * 文件上传方法
	 * 
	 * @param uploadUrl
	 *            服务器端http接受文件地址
	 * @param fromPositon
	 *            当前文件读写到第几个字节
	 */
	public void uploadFile(Context context, String strId, String uploadUrl,
			String filePath, int fromPositon, Map<String, String> headers,
			Map<String, String> getParams, int timeout,
			UploadFileListen uploadFileListen, String netMode) {

		// A task paused before it starts returns without any callback.
		if (isPause) {
			log.i("the task is pause!!!");
			return;
		}
		
		log.i("Start upload!!!");
		DataOutputStream dos = null;
		RandomAccessFile reader = null;
		InputStream is = null;

		log.i("add params!!!");
		// getParams must not be null, since its size is logged just below, outside the try.
		String uploadFile = HttpTools.buildRequestUrl(uploadUrl, getParams,
				true);
		log.i("getParams: " + getParams.size() + ", uploadFile: "
				+ uploadFile);

		// The label lets the pause and network-loss paths leave the try early; the finally block
		// still closes everything.
		pausedExit: try {
			File file = new File(filePath);
			// A missing file only logs here: its length reads as 0, and opening the
			// RandomAccessFile later throws, so the catch path reports failure.
			if (!file.exists()) {
				log.v("The file is null !!!");
			}

			int totalSize = (int) file.length(); // 文件总大小
			// Example: a 10000-byte file gives percentStep 100; files under 100 bytes give 0, so
			// every chunk triggers a progress callback.
			int percentStep = totalSize / 100;// 每次通知百分比
			int currentSize = 1;

			URL url = new URL(uploadFile);
			con = (HttpURLConnection) url.openConnection();

			// 设置输入和输出，默认是没有的
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);

			log.i("fromPositon: " + fromPositon);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type",
					"application/octet-stream");
			con.setRequestProperty("Charset", "UTF-8");
			// Example: fromPositon 4000 on a 10000-byte file sends "Range: bytes=4000-" with a
			// fixed body of 6000 bytes.
			con.setRequestProperty("Range", "bytes=" + fromPositon + "-");
			con.setFixedLengthStreamingMode(totalSize - fromPositon);
			con.setRequestProperty("connection", "Keep-Alive");

			if (null != headers) {
				for (String strKey : headers.keySet()) {
					String strValue = headers.get(strKey);
					if (null != strKey && null != strValue) {
						con.setRequestProperty(strKey, strValue);
					}
					log.i("Head:" + strKey + " - " + strValue);
				}
			}
			
			// A pause before the output stream is opened ends with no callbacks.
			if (isPause) {
				break pausedExit;
			}

			dos = new DataOutputStream(con.getOutputStream());
			reader = new RandomAccessFile(file, "r");
			if (fromPositon > 0) {
				reader.seek(fromPositon);
			}

			// 读取文件发送请求
			int bufferSize = 2048;
			byte[] buffer = new byte[bufferSize];
			int len = 0;
			// Pause is checked after each read, before writing; the sleep adds 10 ms per 2048-byte
			// chunk, about 5.1 s for a 1 MiB file, and an interrupt lands in the catch path.
			while ((len = reader.read(buffer)) != -1 && !isPause()) {
				dos.write(buffer, 0, len);
				fromPositon += len;
				Thread.sleep(10);

				// 如果上传进度大于分割起始进度，才回调
				if (fromPositon > percentStep * currentSize) {
					// The network is only checked at progress thresholds. After this break, the
					// final callbacks and the response read are skipped.
					if(HttpTools.isConnectingToInternet(context, netMode)){
						currentSize ++;
						log.i("fromPositon: " + fromPositon+", isPause(): "+isPause());
						if (uploadFileListen != null) {
							uploadFileListen.uploadFileProcess(strId, totalSize,
									fromPositon);
						} else {
							log.i("uploadFileListen is null !!!");
						}
					}else {
						if (uploadFileListen != null) {
							// Network loss is reported the same way as an exception: total 100,
							// progress -1.
							uploadFileListen.uploadFileProcess(strId, 100, -1);
						}
						if (mUploadFileMngListen != null) {
							mUploadFileMngListen.uploadFileMngListen(strId);
						}else {
							log.i("mUploadFileMngListen: "+mUploadFileMngListen);
						}
						break pausedExit;
					}
					
				}
			}
			// A pause mid-body leaves the fixed-length request short: it is not sent, and the
			// callbacks are skipped as for a pause before sending.
			if (isPause()) {
				break pausedExit;
			}

			// All bytes are reported and the manager gets the id before the server response is
			// read.
			if (uploadFileListen != null) {
				uploadFileListen.uploadFileProcess(strId, totalSize, fromPositon);
			} else {
				log.i("uploadFileListen is null !!!");
			}
			
			if (mUploadFileMngListen != null) {
				mUploadFileMngListen.uploadFileMngListen(strId);
			}else {
				log.i("mUploadFileMngListen: "+mUploadFileMngListen);
			}
			reader.close();

			dos.flush();
			dos.close();

			// 读取服务器响应
			int ch = 0;
			int resCode = 0;
			String resMsg = "";
			// For an error status, getInputStream throws and the catch path reports failure after
			// the completion callbacks above.
			resCode = con.getResponseCode();
			resMsg = con.getResponseMessage();
			log.i("getResponseCode: " + resCode + ", resMsg: " + resMsg);
			
			is = con.getInputStream();
			log.i("getInputStream !!!!");
			StringBuffer b = new StringBuffer();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((ch = is.read()) != -1) {
				// Bytes are collected and decoded as UTF-8 once the body is read.
				bos.write(ch);
			}
			b.append(bos.toString("UTF-8"));
			log.i("b: " + b.toString());
			is.close();

			if (uploadFileListen != null) {
				uploadFileListen.uploadFileResult(strId, resCode,
						b.toString());
			} else {
				log.i("uploadFileListen is null !!!");
			}

		} catch (Exception ex) {
			if (uploadFileListen != null) {
				uploadFileListen.uploadFileProcess(strId, 100, -1);
			}else {
				log.i("uploadFileListen is null !!!");
			}
			if (mUploadFileMngListen != null) {
				mUploadFileMngListen.uploadFileMngListen(strId);
			}else {
				log.i("mUploadFileMngListen is null");
			}
			log.i("Exception e: " + ex.toString());
		} finally {
			// Runs on every exit, including the labeled breaks, and also disconnects con.
			try {
				if (reader != null) {
					reader.close();
				}

				if (dos != null) {
					dos.close();
				}

				if (is != null) {
					is.close();
				}
				
				if (con != null) {
					con.disconnect();
				}
			} catch (IOException e2) {
				log.i("IOException e: " + e2.toString());
			}

			System.gc();
		}
	}
}
