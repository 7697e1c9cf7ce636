/*
 * A bridge object: a WebView page calls its @JavascriptInterface methods to log in, share, copy
 * text, open links or article details, close the hosting activity, and read device, network and
 * account values. It keeps the hosting Activity, also used as its Context, and a Handler supplied
 * by the owner. getInfo replies by posting a message to that Handler instead of returning a value;
 * the getters return strings directly. onResult is not annotated, so only native code can call it
 * to clear cameraIsOpen.
 */
package com.alnedex.xiaozhi.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.datasdk.ClientInfo;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.datasdk.util.NetworkUtils;
import com.alnedex.hotoday.R;
import com.alnedex.se.PiAccountManager;
import com.alnedex.se.SourceManager;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.model.flownew.FlowNewsinfo;
import com.alnedex.se.model.user.User;
import com.alnedex.xiaozhi.detail.ui.view.NewsSharedDialog;
import com.alnedex.xiaozhi.user.info.ui.UserThirdLoginActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {
	private CommonLog log = LogFactory.createLog();
	public boolean cameraIsOpen = false;
	/** 客户端获取小知版本及账户信息 成功 */
	public static final int GETINFO_SUCCESS = 5;
	public Activity mActivity;
	public SourceManager sm;
	public Context mContext;
	private String TAG = WebAppInterface.class.getSimpleName().toString();
	/**
	 * Put into the share list when the page passes an empty shareUrl.
	 */
	private String LogoUrl = "http://album.example?issueId=8&app=noticias&lang=Spanish&theme=1&id=1032369904";
	private PiAccountManager accountManager;
	private Handler mHandler;

	public WebAppInterface(Activity activity, Handler handler) {
		mActivity = activity;
		mContext = activity;
		mHandler = handler;
		sm = SourceManager.getInstance(mActivity, null);
	}

	@JavascriptInterface
	public void userLogin(){
		// Opens the third-party login screen only when no user is signed in; for a signed-in user
		// the call does nothing visible. The account manager is fetched again on each call and
		// kept in the field, as getInfo also does.
		accountManager = PiAccountManager.getInstance(mActivity, "KayikaWebAppInterface");
		if(accountManager.getUser() == null ){
			Intent i = new Intent(mActivity, UserThirdLoginActivity.class);
			mActivity.startActivity(i);
		}
	}

	/**
	 * H5页面回调接口
	 */
	@JavascriptInterface
	public void share(String title, String url, String shareUrl,
			String imgUrl, int ch) {
		Log.i(TAG, "H5官方空间0.微信，1.朋友圈，2.QQ，3.QQ空间，4.微博 。 分享类型type==" + ch);
		if (StringUtils.isNotEmpty(imgUrl)) {

		}
		// An empty shareUrl falls back to LogoUrl. shareContent receives imgUrl in its text
		// position and a one-element list holding that share URL.
		String _shareUrl = (StringUtils.isEmpty(shareUrl) ? LogoUrl : shareUrl);
		ArrayList<String> list = new ArrayList<String>();
		list.add(_shareUrl);
		ShareUtils.shareContent(mActivity, ch, title, imgUrl, url, list);
	}

	/**
	 * H5页面回调接口
	 */
	@JavascriptInterface
	public void pop() {
		Log.i(TAG, "H5官方空间返回按钮");
		// Closes the hosting activity with the same slide animation that getActivityRemind uses.
		mActivity.finish();
		mActivity.overridePendingTransition(R.anim.slide_left_in,
        		R.anim.slide_right_out);
	}

	/**
	 * H5页面回调接口
	 */
	@JavascriptInterface
	public void getActivityRemind(String caseIDStr) {
		// Any non-empty argument closes the hosting activity with the slide animation; an empty
		// one does nothing.
		if (!StringUtils.isEmpty(caseIDStr)) {
			caseIDStr.split(",");
			mActivity.finish();
			mActivity.overridePendingTransition(R.anim.slide_left_in,
	        		R.anim.slide_right_out);
		}

	}

	/**
	 * h5相机回调接口
	 */
	public void onResult() {
		cameraIsOpen = false;
	}

	/**
	 * H5页面回调接口
	 */
	@JavascriptInterface
	public void getInfo() {
		// Each field defaults to an empty string when its source is empty, so the JSON carries all
		// four keys even on a fresh install.
		String imei = "";
		if (StringUtils.isNotEmpty(DeviceConfig.imei)) {
			imei = DeviceConfig.imei;
		}
		String uid = "";
		if (StringUtils.isNotEmpty(MustParam.getInstance(mContext).getUid())) {
			uid = MustParam.getInstance(mContext).getUid();
		}
		String version = "";
		// The "version" key is filled from MustParam's src value.
		if (StringUtils.isNotEmpty(MustParam.getInstance(mContext).getSrc())) {
			version =  MustParam.getInstance(mContext).getSrc();
		}

		String headurl = "";
		// headurl stays empty when no user is signed in or the user has no head URL.
		accountManager = PiAccountManager.getInstance(mActivity, "KayikaWebAppInterface");
		User mUser = accountManager.getUser();
		if(mUser != null) {
			if(StringUtils.isNotEmpty(mUser.headurl)){
				headurl = mUser.headurl;
			}
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei", imei);
			jsonObject.put("uid", uid);
			jsonObject.put("version", version);
			jsonObject.put("headurl", headurl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strRet = jsonObject.toString();
		log.d("客户端获取小知版本及账户信息 成功：" + strRet);
		// The JSON travels as msg.obj with what = GETINFO_SUCCESS (5) through the owner's Handler.
		// This moves it off the WebView's background bridge thread to the Handler's thread.
		// mHandler must not be null.
		Message msg = new Message();
		msg.what = GETINFO_SUCCESS;
		msg.obj = strRet;
		mHandler.sendMessage(msg);
	}

	/**
	 * H5页面回调接口
	 */
	@JavascriptInterface
	public void copy(String content) {
		if (!StringUtils.isEmpty(content)) {
			// Above API 11 it uses android.content.ClipboardManager, otherwise the older
			// android.text one. Both place the string on the clipboard as plain text.
			if (Build.VERSION.SDK_INT > 11) {
				ClipboardManager clipboard = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(content);
			} else {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);

				clipboard.setText(content);
			}
		}
	}

	@JavascriptInterface
	public void openUrl(String url) {
		// Parses the page-supplied string as a URI and hands it to whatever app handles
		// ACTION_VIEW. mContext is the Activity, so no new-task flag is needed.
		if (!StringUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
		}

	}

	@JavascriptInterface
	public void shareDialog(final String surl, final String title,
			final String url, final String imgUrl, final String content) {
		log.i("web show share Dialog");
		// Unlike AppHelper.showShareDialog, NewsSharedDialog.share runs on every pick with source
		// "WebAppInterface", and imgUrl is added to the image list even when empty.
		NewsSharedDialog.ShareDialogBuilder builder = new NewsSharedDialog.ShareDialogBuilder(mContext, new NewsSharedDialog.ShareItemListener() {

			@Override
			public void onItemSelected(Dialog dialog, int which) {
				try {
					dialog.dismiss();
						NewsSharedDialog.share(mContext, which ,"WebAppInterface", surl, 0);
						ArrayList<String> list = new ArrayList<String>();
						list.add(imgUrl);
						ShareUtils.shareContent(mActivity, which, title, content, url, list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * The getters from here on return values to the page as strings. Most read the ClientInfo
	 * singleton; getNetwork stringifies the NetworkUtils network type for DataSdk.appContext, and
	 * getIdfa always returns an empty string.
	 */
	@JavascriptInterface
	public String getProductId(){
		return ClientInfo.getInstance().getProductId();
	}

	/**
	 * 获取渠道Id
	 */
	@JavascriptInterface
	public String getPromotion(){
		return ClientInfo.getInstance().getPromotion();
	}

	/**
	 * 获取用户id
	 */
	@JavascriptInterface
	public String getUid(){
		return ClientInfo.getInstance().getUid();
	}

	/**
	 * 根据渠道获取用户信息
	 */
	@JavascriptInterface
	public String getFuid() {
		return ClientInfo.getInstance().getFuid();
	}

	/**
	 * 获取应用版本号
	 */
	@JavascriptInterface
	public String getAppVer() {
		return ClientInfo.getInstance().getAppVersion();
	}

	/**
	 * 获取sdk版本号
	 */
	@JavascriptInterface
	public String getSdkVer() {
		return ClientInfo.getInstance().getSdkVersion();
	}

	/**
	 * 获取api版本号
	 */
	@JavascriptInterface
	public String getApiVer() {
		return ClientInfo.getInstance().getApiVersion();
	}

	/**
	 * 获取ltk
	 */
	@JavascriptInterface
	public String getLtk() {
		return ClientInfo.getInstance().getLtk();
	}

	@JavascriptInterface
	public String getNetwork() {
		return String.valueOf(NetworkUtils.getNetworkType(DataSdk.appContext));
	}

	/**
	 * 获取IMEI
	 */
	@JavascriptInterface
	public String getImei() {
		return ClientInfo.getInstance().getImei();
	}

	/**
	 * 获取AID
	 */
	@JavascriptInterface
	public String getAid() {
		return ClientInfo.getInstance().getAid();
	}

	/**
	 * 获取IDFA
	 */
	@JavascriptInterface
	public String getIdfa() {
		return "";
	}

	/**
	 * 获取手机品牌
	 */
	@JavascriptInterface
	public String getBrand() {
		return ClientInfo.getInstance().getBrand();
	}

	/**
	 *获取手机型号
	 */
	@JavascriptInterface
	public String getModel() {
		return ClientInfo.getInstance().getModel();
	}

	/**
	 *获取安卓版本
	 */
	@JavascriptInterface
	public String getOsv() {
		return ClientInfo.getInstance().getOsVersion();
	}

	/**
	 *获取平台
	 */
	@JavascriptInterface
	public String getPlatform() {
		return ClientInfo.getInstance().getPlatform();
	}

	/**
	 *获取系统语言
	 */
	@JavascriptInterface
	public String getLanguage() {
		return ClientInfo.getInstance().getLanguage();
	}

	/**
	 *获取应用语言
	 */
	@JavascriptInterface
	public String getAppLan() {
		return ClientInfo.getInstance().getAppLanguage();
	}

	/**
	 *获取 MCC (Mobile Country Code)
	 */
	@JavascriptInterface
	public String getMcc() {
		return ClientInfo.getInstance().getMcc();
	}

	/**
	 *获取 MNC (Mobile Network Code)
	 */
	@JavascriptInterface
	public String getMnc() {
		return ClientInfo.getInstance().getMnc();
	}

	/**
	 *获取 网络对应的 MCC
	 */
	@JavascriptInterface
	public String getNmcc() {
		return ClientInfo.getInstance().getNetworkMcc();
	}

	/**
	 *获取 网络对应的 MNC
	 */
	@JavascriptInterface
	public String getNmnc() {
		return ClientInfo.getInstance().getNetworkMnc();
	}

	/**
	 *获取 LAC (Location Area Code)
	 */
	@JavascriptInterface
	public String getLac() {
		return ClientInfo.getInstance().getLac();
	}

	/**
	 *获取 Cell ID
	 */
	@JavascriptInterface
	public String getCellId() {
		return ClientInfo.getInstance().getCellId();
	}

	/**
	 *获取 地理经度
	 */
	@JavascriptInterface
	public String getLongitude() {
		return ClientInfo.getInstance().getLongitude();
	}

	/**
	 *获取 地理纬度
	 */
	@JavascriptInterface
	public String getLatitude() {
		return ClientInfo.getInstance().getLatitude();
	}

	/**
	 *获取 Mac地址
	 */
	@JavascriptInterface
	public String getMac() {
		return ClientInfo.getInstance().getMac();
	}

	@JavascriptInterface
	public void startOtherDetail(String jsonStr){
		// Logs and stops on each failure: empty input, text that is not valid JSON, or a null
		// result from FlowNewsinfo.Parser.
		if(TextUtils.isEmpty(jsonStr)){
			log.i("jsonStr is null !!!");
			return;
		}else{
			log.i("startOtherDetail" + jsonStr);
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);

		} catch (Exception e) {
			log.e("Exception e: " + e.toString());
		}
		if(jsonObject == null){
			log.i("jsonObject is null !!!");
			return;
		}
		FlowNewsinfo flowNewsinfo = FlowNewsinfo.Parser.parse(jsonObject);
		if(flowNewsinfo == null){
			log.i("flowNewsinfo is null !!!");
			return;
		}
		// For link_type 64, the video id comes from the raw JSON's "video_id" key, which optString
		// turns into "" when absent.
		if(64 == flowNewsinfo.link_type) {
			flowNewsinfo.videoId = jsonObject.optString("video_id");
		}
		log.i("startOtherDetail, flowNewsinfo.link_type: " + flowNewsinfo.link_type);
		log.i("startOtherDetail, flowNewsinfo.videoId: " + flowNewsinfo.videoId);

		// NewsNavigator builds the detail intent from the parsed item, and the hosting activity
		// starts it.
		Intent intent = NewsNavigator.buildNewsDetailIntent(mContext, flowNewsinfo);
		mContext.startActivity(intent);
	}
}
