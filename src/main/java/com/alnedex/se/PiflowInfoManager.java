/*
 * Acts as a shared entry point for the news client's server calls: feed pages, article details,
 * favorites, reading history, reports, likes, messages, feedback, analytics uploads, weather and
 * crash reports. Most public methods forward their arguments to the AgreeMentImplVolley instance
 * for the stored context, and results come back later through the DownloadCallback the caller
 * supplies. One instance is created lazily and kept in a static field, each caller registers a tag
 * through getInstance, and release shuts the HTTP layer and clears that field. Version checks go
 * either through ConfigBiz or straight through DataApi.
 */
package com.alnedex.se;

import android.content.Context;

import com.alnedex.core.utils.StringUtils;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.se.biz.ConfigBiz;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.Result;
import com.alnedex.se.http.AgreeMentImplVolley;
import com.alnedex.se.model.action.H5LoadTimeModel;
import com.alnedex.se.model.action.InOutPiflowScreenData;
import com.alnedex.se.model.action.ShareData;
import com.alnedex.se.model.flownew.FlowNews;
import com.alnedex.se.model.flownew.FlowNewsDetail;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.flownew.PushHeartInfos;
import com.alnedex.se.model.setting.AccountDao;
import com.alnedex.se.model.setting.CollectionsInfo;
import com.alnedex.se.model.setting.VersionData;
import com.alnedex.se.model.weather.WeatherModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PiflowInfoManager extends Manager {
	
	private Context mcontext;
	private ConfigBiz configBiz;

	private static PiflowInfoManager instance;
	
	/**
	 * The instance is built only on the first call, so a context passed while an instance exists
	 * is not used; the tag is registered on every call, repeats included.
	 */
	public static PiflowInfoManager getInstance(Context context, String registerTag){
		if(instance == null) {
			instance = new PiflowInfoManager(context);
		}
		
		PiflowInfoManager.instance.register(registerTag);
		
		return instance;
	}
	
	private PiflowInfoManager( Context context){
		this.mcontext = context;
		
		// Built once from the constructor's context and used both for the version check in
		// hasNewVersion and for the crash-upload switch in updateCrash.
		configBiz = ConfigBiz.newInstance(context);
	}

	// 获得用户流中的新闻数据
	public void getFlows(DownloadCallback<FlowNews> callback, int pgn,
			int pageCount, int pull, long newTime, long oldTime,
			String coinfo) {
		log.i("**************************1***************************pgn: " + pgn +
				", pull: " + pull);
		// This overload always passes false as the refresh flag; callers that need the
		// newest-refresh behaviour use the overload that takes refresh.
		boolean bFromDB = false;
		AgreeMentImplVolley.getInstance(mcontext).queryFlows(callback, pgn,
				pageCount, pull, bFromDB, newTime, oldTime, coinfo);
	}	
	
	// 获得用户流中的新闻数据
	public void getSuFlows(DownloadCallback<FlowNews> callback, int pgn,
			int pageCount, int pull, long oldtime) {
		AgreeMentImplVolley.getInstance(mcontext).querySuFlows(callback, pgn,
				pageCount, pull, oldtime);
	}

	//新的小编推荐接口
	public void getSuFlowsNew(DownloadCallback<Object> callback, int pgn,
			int pageCount, int pull, long newtime, long oldtime) {
		AgreeMentImplVolley.getInstance(mcontext).querySuFlowsNew(callback, pgn, pageCount, pull, newtime, oldtime);
	}

	
	// 获得用户流中的本地数据
	public void getLoFlows(DownloadCallback<FlowNews> callback, int pageCount,
			String flowType, long time) {
		AgreeMentImplVolley.getInstance(mcontext).queryLoFlows(callback,
				pageCount, flowType, time);
	}
	
	/**
	 * 
	 * @param callback  回调
	 * @param pgn             //页码索引
	 * @param pageCount   //每页大小          
	 * @param pull              //拉取方向
	 * @param refresh        是否是最新的刷新
	 * @param newTime     //最大时间戳
	 * @param oldTime      //最小时间戳
	 * @param coinfo        // 首次坐标 
	 */
	public void getFlows(DownloadCallback<FlowNews> callback, int pgn,
			int pageCount, int pull,boolean refresh,long newTime, long oldTime,
			String coinfo) {
		log.i("***********************2******************************pgn: " + pgn +
				", pull: " + pull);
		AgreeMentImplVolley.getInstance(mcontext).queryFlows(callback, pgn,
				pageCount, pull, refresh, newTime, oldTime, coinfo);
	}
	
	/**
	 * 
	 * @param callback
	 * @param pgn          //页码索引
	 * @param pageCount         //每页大小    
	 * @param newTime//最大时间戳
	 * @param oldTime      //最小时间戳
	 */
	public void getInterestsFlows(DownloadCallback<FlowNews> callback, int pgn,
			int pageCount, long newTime, long oldTime) {
		AgreeMentImplVolley.getInstance(mcontext).queryInterestsQLMFlows(callback,
				pgn, pageCount, newTime, oldTime);
	}



	public void getFlowinfoDetail(DownloadCallback<FlowNewsDetail> callback,
			String newsId, int position) {
		AgreeMentImplVolley.getInstance(mcontext).getDetailInfo(callback,
				newsId, position);
	}


	
	/**
	 * Unlike most methods here, this goes through ConfigBiz rather than AgreeMentImplVolley.
	 */
	public void hasNewVersion(DownloadCallback<Boolean> callback) {
		
		configBiz.hasNewVersion(callback);
	}
	
	/**
	 * 收藏
	 * 
	 * @param newsId
	 *            新闻ID
	 * @param callback
	 */
	public void saveFav(String newsId, DownloadCallback<Result> callback) {

		AgreeMentImplVolley.getInstance(mcontext).updateCollect(callback, newsId);
	}
	
	public void getAllFav(int pgn, DownloadCallback<List<FlowNewsinfo>> callback) {

		AgreeMentImplVolley.getInstance(mcontext).getCollectList(callback, pgn);
	}
	
	public void deleteFav(String newsid, DownloadCallback<Result> callback) {
		AgreeMentImplVolley.getInstance(mcontext).deleteFav(newsid, callback);
	}

	/**
	 * 批量收藏删除
	 * @param ids
	 * @param callback
	 */
	public void deleteFavs(List<String> ids, DownloadCallback<Result> callback) {
		StringBuilder sb = new StringBuilder();
		// Joins the ids with commas and no trailing separator, e.g. ["a","b","c"] becomes "a,b,c";
		// an empty list sends an empty string.
		for (int i = 0; i < ids.size(); i++) {
			sb.append(ids.get(i));
			if (i != ids.size() - 1) {
				sb.append(",");
			}
		}
		AgreeMentImplVolley.getInstance(mcontext).deleteFavs(sb.toString(), callback);
	}
	
	public void getAllMyReading(int pgn, DownloadCallback<List<FlowNewsinfo>> callback) {

		AgreeMentImplVolley.getInstance(mcontext).getReadingList(callback, pgn);
	}
	
	public void deleteMyReading(List<CollectionsInfo> list, DownloadCallback<Result> callback) {
		// Sends a JSON array with one object per entry, each holding only that entry's id under
		// the key "id".
		JSONArray jsonarr = new JSONArray();
		for (CollectionsInfo info : list) {
			JSONObject obj = null;
			try {
				obj = new JSONObject();
				obj.put("id", info.id);

			} catch (JSONException e1) {
				// On a JSON error the callback fails and nothing is sent, even for entries already
				// added.
				callback.onFailure("commpose deleteinfo fail");
				return;
			}
			jsonarr.put(obj);
		}
		AgreeMentImplVolley.getInstance(mcontext)
				.deleteMyReading(jsonarr.toString(), callback);
	}


	
	public void updateReport(String newsId, int score, String browser_time,
			int num, DownloadCallback<Result> callback) {
		// Both checks throw instead of using the callback, so callers must pass non-empty newsId
		// and browser_time.
		if (StringUtils.isEmpty(newsId)) {
			throw new RuntimeException("id can not be null");
		}
		if (StringUtils.isEmpty(browser_time)) {
			throw new RuntimeException("commId can not be null");
		}

		// Reports success at once with a fresh Result; no request is made and score and num are
		// not used.
		Result result= new Result();
		callback.onSuccess(result);
		
	}
	
	/**
	 * 举报
	 * 
	 * @param newsid
	 *            新闻ID
	 * @param score
	 *            举报类型
	 * @param type
	 *            举报来源
	 * @param callback
	 */
	public void updateInfoReport(String newsid, int score, int type,
			DownloadCallback<Result> callback) {
		
		AgreeMentImplVolley.getInstance(mcontext).updateInfoReport(callback,
				newsid, score, type);

		
	}
	
	/**
	 * 点赞，踩
	 * 
	 * @param newsId
	 *            新闻ID
	 * @param score
	 *            点赞或踩的值
	 * @param type
	 *            操作来源
	 * @param callback
	 */
	public void updateLike(String newsId, int score, int type,
			DownloadCallback<Result> callback) {
		AgreeMentImplVolley.getInstance(mcontext).updateInfoOperate(callback,
				newsId, score, type);
		
	}
	
	public void getMessage(int type,DownloadCallback<FlowNews> callback){
		
		AgreeMentImplVolley.getInstance(mcontext).getMessage(type, callback);
	}
	
	public void getPushHeartInfos(DownloadCallback<PushHeartInfos> callback){
		
		AgreeMentImplVolley.getInstance(mcontext).getPushHeartInfo(callback);
		
	}

	// 请求用户中心的版本信息的接口
	public void checkNewVersionData(final DownloadCallback<VersionData> callback) {
		DataApi.addRequest(new DataCallback() {

			@Override
			public void onSuccess(JSONObject obj) {

				log.i("检查版本升级返回：" + obj);
				// If the response cannot be parsed into a Result, neither onSuccess nor onFailure
				// runs, so the caller gets no answer.
				Result result = Result.parse(obj);

				if (result == null) {
					log.i("result is null !");
					return;
				}

				// success
				if (200 == result.code) {
					try {
						VersionData data=AccountDao.parseVersion(obj);
						callback.onSuccess(data);
					} catch (JSONException e) {
						callback.onFailure("check version json exception:"+e.getMessage());
					}
				} else {
					// fail
					callback.onFailure("check version fail");
				}
			}

			@Override
			public void onFail(String error) {
				// With a null callback there is no one to notify, so the method only logs and
				// returns.
				if (callback == null || error == null) {
					log.e("callback or error is null !!!");
					return;
				}
				log.e("VolleyError:" + error);

				// Every transport error is reported to the caller as "time out"; the actual error
				// text only reaches the log.
				callback.onFailure("time out");
			}

			@Override
			public void onComplete() {

			}
		});
	}
	
	public void updateUserFeedback(String title,String content,DownloadCallback<String> callback){
		AgreeMentImplVolley.getInstance(mcontext).userFeedback(title, content,callback);
	}
	
	public void putDurationback(List<InOutPiflowScreenData> list,
			DownloadCallback<String> callback) {
		AgreeMentImplVolley.getInstance(mcontext).updateDetailDuration(list, callback);
	}
	
	public void putExposureback(List<String> list,
			DownloadCallback<String> callback) {
		AgreeMentImplVolley.getInstance(mcontext).updateDetailExposure(list, callback);
	}

	public void putH5LoadTimeBack(List<H5LoadTimeModel> list,
								DownloadCallback<String> callback) {
		AgreeMentImplVolley.getInstance(mcontext).updateDetailH5LoadTime(list, callback);
	}
	
	public void putShareData(ShareData data,
			DownloadCallback<String> callback){
		AgreeMentImplVolley.getInstance(mcontext).updateShareData(data, callback);
	}
	
	public void getCityWeatherBack(String cityname,
			DownloadCallback<WeatherModel> callback) {
		AgreeMentImplVolley.getInstance(mcontext).getCityWeather(cityname, callback);
	}
	
	public void doubleClick(String newsId){
		AgreeMentImplVolley.getInstance(mcontext).doubleClick(newsId);
	}
	
	public void updateCrash(final String crashreport) {
		// Crash reports are uploaded only while ConfigBiz reports crash upload as on; otherwise
		// the report is dropped.
		if (configBiz.isOnCrash()) {
			JSONArray jsonarr = new JSONArray();
			// The payload is a one-element array such as [{"crash": report}]; a put failure is
			// ignored, which would leave an empty object in the array.
			JSONObject json = new JSONObject();
			try {
				json.put("crash", crashreport);

			} catch (JSONException e) {

			}
			
			jsonarr.put(json);
			
			AgreeMentImplVolley.getInstance(mcontext).upPer(jsonarr);
		}
	}

	@Override
	protected void release() {
		if(AgreeMentImplVolley.getInstance(mcontext) != null) {
			// Releases the shared HTTP layer, which other managers using AgreeMentImplVolley for
			// the same context may also rely on.
			AgreeMentImplVolley.getInstance(mcontext).getVolleyHttp().release();
		}
		
		mcontext = null;
		// Clearing the static field makes the next getInstance call build a new manager with a new
		// ConfigBiz.
		instance = null;
		
		log.i("PiflowInfoManager release");
	}
	
	/**
	 * voteType 只能为 0 或 1，newsId 不能为负数
	 * 
	 */

	public void voteRequest(int voteType, long newsId) {
		// Accepts only voteType 0 or 1 and a non-negative newsId, e.g. voteType 2 or newsId -5 is
		// logged and dropped.
		if ((voteType < 0 || voteType > 1) || newsId < 0) {
			log.i("the param is error, return !!!");
			return;
		}

		try {
			// Both values go to the server as strings with no callback, so the caller gets no
			// result; a ClassCastException from the call is logged and swallowed.
			AgreeMentImplVolley.getInstance(mcontext).uploadVote(String.valueOf(voteType), String.valueOf(newsId), null);
		}catch(ClassCastException e){
			log.e(e.toString());
		}
	}
	
}
