/*
 * Process-wide singleton that buffers page-jump records and reports them, along with foreground
 * launches, to the server through DataReportTool. addPageJump stores the last-activity time in
 * SharedPreferences and appends a record. Once more than 50 records build up on a page id below
 * MAIN, it either posts them or drops them if the previous post was under 5 seconds ago.
 * refleshOpenAppTime posts a launch when more than 5 minutes have passed since the last activity.
 * closeApp posts whatever remains, and release then clears the singleton so the next getInstance
 * builds a new one.
 */
package com.alnedex.base.datareport;

import android.content.Context;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.SPUtils;
import com.android.volley.Response;
import com.alnedex.se.config.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataReportHelp {
	private CommonLog log = LogFactory.createLog();
	
	private Context context;
	/**
	 * The check is size > 50, so a post starts at the 51st record.
	 */
	private static int UPLOAD_SIZE = 50; //定义多少条上报一次
	/**
	 * 5 * 60 * 1000 = 300000 ms.
	 */
	private static long OFFLINE_TIME = 5 * 60 * 1000; //定义5分钟内不从后台启动，算作从前台启动并上报
	/**
	 * 5 * 1000 = 5000 ms between posts.
	 */
	private static long POST_JUMP_TIME = 5 * 1000; //定义5秒内不启动上报
	
	private String APP_CLOSE_TIME = "app_close_time";
	
	private List<PageJumpModel> pageJumpList; //操作数据
	private long endTime = -1;
	private long lastJumpTime = -1;
	
	private static DataReportHelp instance = null;
	private DataReportHelp(Context context) {
		this.context = context;
		pageJumpList = new ArrayList<PageJumpModel>();
		lastJumpTime = System.currentTimeMillis();
	}
	
	/**
	 * The first caller's context is kept; later context arguments are ignored until release clears
	 * the instance.
	 */
	public synchronized static DataReportHelp getInstance(Context context){
		if(instance == null){
			instance = new DataReportHelp(context);
		}
		return instance;
	}

	public void refleshOpenAppTime(){
		// On the first call endTime is loaded from storage; with nothing stored (-1) no launch is
		// reported.
		if(endTime == -1){
			endTime = (Long) SPUtils.get(context, APP_CLOSE_TIME, -1L);
			if(endTime == -1){
				return;
			}
		}
		
		long serverTime = System.currentTimeMillis();
		
		// Example: endTime 1000000 and now 1360000 gives 360000 > 300000, so a launch is posted.
		// endTime then moves to now, so an immediate second call posts nothing.
		if(serverTime - endTime > OFFLINE_TIME){//定义5分钟内不从后台启动，算作从前台启动并上报
			//上报前台启动数据
			endTime = System.currentTimeMillis();
			// The current time is sent as both the start time and the session id.
			DataReportTool.postOpenTimes(context, serverTime, serverTime, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject jsonObject) {
					Result result = Result.parse(jsonObject);
					if(result == null){
						log.i("result is null !!!");
					}else{
						log.i("result.code: " + result.code);
					}
				}
			}, null);
		}
	}
	
	//增加页面跳转数据
	public void addPageJump(long pageId, long dt) {
		endTime = System.currentTimeMillis(); //最后一次操作的时间
		// Persisted on every jump so a later process can tell how long the app has been idle.
		SPUtils.put(context, APP_CLOSE_TIME, endTime);//记录退出时间
		PageJumpModel model = new PageJumpModel();
		model.pageId = pageId;
		model.dt = dt;
		pageJumpList.add(model);
		
		//超过UPLOAD_SIZE条时上报一次
		if(pageId < PageJumpType.MAIN && pageJumpList.size() > UPLOAD_SIZE){
			// Within 5 s of the last post, the whole buffer is discarded instead of posted.
			if(endTime - lastJumpTime > POST_JUMP_TIME){ //定义5秒内不启动上报
				postJumpData(pageJumpList.size(), false);
			}else{
				log.i("The operation is illegal, Relase the operator data !!!");
				pageJumpList.clear();
			}
		}
	}
	
	//app关闭的操作，主要用于身上保存的所有操作数据都上报完毕，释放数据
	public void closeApp() {
		postJumpData(pageJumpList.size(), true);
	}
	
	//处理上报操作
	private void postJumpData(final int positon, final boolean isclose){
		if(pageJumpList == null || pageJumpList.size() <= 0){
			log.i("pageJumpList is null");
			return;
		}
		// Set before sending, so the 5 s window in addPageJump counts from the request, not the
		// response.
		lastJumpTime = System.currentTimeMillis(); //最后一次上报的时间
		String jumpData = PageJumpType.getJumpDataForJson(pageJumpList);
		DataReportTool.postPageJump2Server(context, jumpData, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				Result result = Result.parse(jsonObject);
				
				if(result == null){
					log.i("result is null !!!");
				}else{
					if(200 == result.code){
						log.i("PostJumpData ok !!!");
						if(pageJumpList == null){
							log.i("pageJumpList is null !!!");
							return;
						}
						if(pageJumpList.size() > positon){
							pageJumpList = pageJumpList.subList(positon, pageJumpList.size());//删除多次执行位置以前的数据
						}else{
							pageJumpList.clear();
						}
					}else{
						log.i("PostJumpData fail !!!");
					}
					
					// Runs only for closeApp posts, and only when the response parsed, whatever
					// its code.
					if(isclose){
						release();
					}
				}
			}
		}, null);
	}
	
	/**
	 * Also nulls the static instance, so getInstance must be given a context again.
	 */
	private void release() {
		instance = null;
		context = null;
		pageJumpList = null;
		endTime = -1;
	}
}
