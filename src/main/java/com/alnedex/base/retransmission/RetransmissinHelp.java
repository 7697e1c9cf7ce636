/*
 * Keeps failed requests in PostFailDao and resends them on the main thread in scheduled passes.
 * Each pass loads every stored row. If none remain it drops the singleton, and while offline it
 * waits another WAITING_TIME. Otherwise it sends each row not already tracked in retransmissinMap,
 * tagged with its typeId. The listener and callback fields close the loop: a 200 result deletes
 * the row, and anything else raises its stored count, untracks it and schedules the next pass.
 */
package com.alnedex.base.retransmission;

import android.content.Context;
import android.os.Handler;

import com.alnedex.base.db.PostFailDao;
import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.NetWorkUtil;
import com.alnedex.core.volley.ListenerSource;
import com.android.volley.Response;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.Result;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RetransmissinHelp {
	
	/**
	 * Created lazily by getInstance and cleared by release, so a later getInstance builds a fresh
	 * helper that schedules its own first pass.
	 */
	private static RetransmissinHelp instance = null;
	
	private CommonLog log = LogFactory.createLog();
	
	private Context context;
	/**
	 * Keys are typeIds already sent or queued, and a pass skips any row whose key is here. Keys
	 * are cleared by removeRetransmissin, onFailureSource or release.
	 */
	private HashMap<String, FailureRetransmission> retransmissinMap = null;
	private PostFailDao postFailDao = null;
	
	private Handler mHandler = null;
	private Runnable retransmisssinRunnable = null;
	
	private RetransmissinHelp(Context context) {
		
		this.context = context;
		this.retransmissinMap = new HashMap<String, FailureRetransmission>();
		this.postFailDao = new PostFailDao(context);
		
		// Bound to the main looper, so every pass, including its database query, runs on the main
		// thread.
		mHandler = new Handler(context.getMainLooper());
		
		retransmisssinRunnable = new Runnable() {
			
			@Override
			public void run() {
				startRetransmissinWork();
			}
		};
		
		// The listener and callback field initializers have already run here, so the first pass,
		// 60000 ms later, can use them.
		mHandler.postDelayed(retransmisssinRunnable, RetransmissinIdType.WAITING_TIME);
		
	}
	
	public static synchronized RetransmissinHelp getInstance(Context context) {
		if (instance == null) {
			instance = new RetransmissinHelp(context);
		}
		return instance;
	}
	
	/**
	 * Called only when a pass finds no stored rows. Nulling listener and callback makes late
	 * responses return early, and clearing the handler's messages drops any queued pass.
	 */
	private static void release() {

		if (instance != null) {
			
			synchronized (RetransmissinHelp.class) {
				
				if (instance != null) {
					instance.context = null;
					instance.retransmissinMap = null;
					instance.postFailDao = null;
					instance.retransmisssinRunnable = null;
					instance.mHandler.removeCallbacksAndMessages(null);
					instance.mHandler = null;
					instance.listener = null;
					instance.callback = null;
					
					instance = null;
				}
			}
		}
	}
	
	public void addRetransmisssin(FailureRetransmission faiRetransmisssin) { // 添加一条
		// Because the key is tracked here, passes skip this row until a callback or
		// removeRetransmissin clears it.
		this.retransmissinMap.put(faiRetransmisssin.typeId, faiRetransmisssin);
		this.postFailDao.insertRetransmissin(faiRetransmisssin);
	}
	
	private void updateRetransmissin(String typeId, int times) { // 更新 retransmission
		this.postFailDao.updateTimes(typeId, times);
	}
	
	public void removeRetransmissin(String typeId) {

		if (this.retransmissinMap.containsKey(typeId)) {
			this.retransmissinMap.remove(typeId);
		}
		
		this.postFailDao.delete(typeId);
	}
	
	private void startRetransmissinWork() {
		
		log.i("startRetransmissinWork...");
		
		ArrayList<FailureRetransmission> failureRetransmissions = this.postFailDao.queryAllData();

		if (failureRetransmissions == null || failureRetransmissions.size() < 1) {
			log.i("failureRetransmissions is null !!!");
			
			RetransmissinHelp.release();
			return;
		}
		
		log.i("failureRetransmissions.size(): " + failureRetransmissions.size());
		
		if (!NetWorkUtil.isNetworkAvailable(this.context)) { // no network: try again later
			
			// Removing first leaves at most one pending pass on the handler.
			this.mHandler.removeCallbacks(retransmisssinRunnable);
			this.mHandler.postDelayed(retransmisssinRunnable, RetransmissinIdType.WAITING_TIME);
			
			log.i("net work is not connect !!!");
			
			return;
		}

		startAllRetransmissinwork(failureRetransmissions);
		
	}
	
	private void startAllRetransmissinwork(ArrayList<FailureRetransmission> failureRetransmissions) {
		
		for (FailureRetransmission retransmission : failureRetransmissions) {
			
			if (this.retransmissinMap.containsKey(retransmission.typeId)) { // already being resent
				log.i("The task is running !!!");
				continue;
			}
			
			retransmissinMap.put(retransmission.typeId, retransmission);
			
			log.i("retransmission.typeId: " + retransmission.typeId + 
					", retransmission.url: " + retransmission.url + ", retransmission.params: " + retransmission.params);
			
			// Resends never use the cache, and typeId travels as source so the callbacks can find
			// the row again.
			Retransmissin.Retransmissin2Server(
					this.context, this.listener, retransmission.params, retransmission.url, this.callback, false, false, retransmission.typeId);
		}
	}
	
	
	public ListenerSource<JSONObject> listener = new ListenerSource<JSONObject>() {

		@Override
		public void onResponse(JSONObject response, String source) {
			
			log.i("response: " + response);
			
			// After release the singleton or callback may be null, and the response is then
			// dropped without touching the database.
			if (instance == null || callback == null) {
				return;
			}
			
			Result baseCheckV = Result.parse(response);
			
			if (baseCheckV == null) {
				log.i("result is null !!!");
				return;
			}
			
			// Only code 200 counts as delivered; any other code is reported as a failure carrying
			// the raw response.
			if (200 == baseCheckV.code) {
				callback.onSuccessSource(baseCheckV, source);
			} else {
				callback.onFailureSource(response.toString(), source);
			}
		}
	};
	
	public DownloadCallback<Result> callback = new DownloadCallback<Result>() {
		
		@Override
		public void onSuccess(Result t) {
			log.i("Retransmissin ok !!! Result t: " + t);
		}

		@Override
		public void onFailure(String strMsg) {
			log.i("Retransmissin fail !!! strMsg: " + strMsg);
		}
		
		@Override
		public void onSuccessSource(Result t, String source) {
			log.i("Retransmissin ok !!! source: " + source + ", Result t: " + t);
			if (instance != null) {
				removeRetransmissin(source);
			}
		}

		@Override
		public void onFailureSource(String strMsg, String source) {
			log.i("Retransmissin fail !!! source: " + source + ", strMsg: " + strMsg);
			if (instance != null) {
				
				if (retransmissinMap.containsKey(source)) {
					
					FailureRetransmission renewal = retransmissinMap.get(source);
					if(renewal != null) {
						// The count comes from the row the pass loaded, so a row read with times 1
						// is stored back as 2. Removing the key below lets the next pass resend
						// it.
						updateRetransmissin(source, (renewal.times + 1));						
					}
					
					retransmissinMap.remove(source);
				}
				
				// Each failure pushes the next pass a full WAITING_TIME out, replacing any pass
				// already queued.
				mHandler.removeCallbacks(retransmisssinRunnable);
				mHandler.postDelayed(retransmisssinRunnable, RetransmissinIdType.WAITING_TIME);
			}
		}
	};
	
}
