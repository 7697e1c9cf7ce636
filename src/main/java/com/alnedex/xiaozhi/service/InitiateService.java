/*
 * Runs start-up and upkeep network requests on the IntentService worker thread, chosen by the
 * integer "cmd" extra. A full run registers for push, refreshes channel lists, checks for a new
 * version, fetches ad, general and incremental config, resends stored feedback and fetches
 * weather. Most results come back through DataApi or InterestTools callbacks, which update
 * singletons or SharedPreferences and broadcast through EventEye. A per-language app version code,
 * checked in isFirstLaunchAfterUpdate, makes the config requests send version "0" until the
 * general config has been saved under the new version. A successful general config response also
 * starts a background thread that prunes and downloads config images.
 */
package com.alnedex.xiaozhi.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.misadex.config.AdConfigManager;
import com.misadex.config.AdConfigResponse;
import com.misadex.alnedex.flash.FlashAdManager;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.alnedex.analytics.AnalyticsReporter;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.sharedpre.SharedPreferenceHelp;
import com.alnedex.core.utils.AppUtils;
import com.alnedex.core.utils.DatesUtils;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.FileUtil;
import com.alnedex.core.utils.MD5Util;
import com.alnedex.core.utils.MutableBoolean;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;
import com.alnedex.datasdk.UidCallback;
import com.alnedex.datasdk.UidManager;
import com.alnedex.language.LanguageHelper;
import com.alnedex.se.PiflowInfoManager;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.event.EventEye;
import com.alnedex.se.interest.InterestTools;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.se.model.config.ConfigFlag;
import com.alnedex.se.model.config.ConfigIcon;
import com.alnedex.se.model.config.ConfigMgr;
import com.alnedex.se.model.config.ConfigSet;
import com.alnedex.se.model.config.ConfigSplash;
import com.alnedex.se.model.setting.VersionData;
import com.alnedex.se.model.weather.WeatherInfo;
import com.alnedex.xiaozhi.application.XZAplication;
import com.alnedex.xiaozhi.common.LogUtils2;
import com.alnedex.xiaozhi.interest.InterestManager;
import com.alnedex.xiaozhi.push.gcm.RegistrationIntentService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 程序启动时的初始化服务：请求用户频道、所有频道、广告配置、天气信息等
 */
public class InitiateService extends IntentService {

	/**
	 * Stops weather requests from overlapping: it is set before the request is sent and cleared in
	 * the success, fail and complete callbacks. It belongs to this service instance.
	 */
	private boolean  isWeatherRequesting = false;
	
	public InitiateService() {
		super("InitiateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// A null intent or a missing extra leaves cmd at -1, which falls through to the full
		// start-up branch.
		int cmd = -1;
		if(intent!=null){
			cmd = intent.getIntExtra("cmd", -1);
		}
		
		Log.v("InitiateService", "onHandleIntent() cmd"+cmd);
		
		// cmd 1 only re-registers push and cmd 2 only refreshes weather; both are parts of the
		// full run below.
		if(cmd==1){
			// 重新注册gcm
			startGcmRegistration();
		}else if(cmd==2){
			// 更新天气信息
			fetchWeather();
		}else{
			// 服务启动时的初始化请求
			startGcmRegistration();
			loadUserChannels();
			loadAllChannels();
			loadVideoChannels();
			checkVersion();
			fetchAdConfig();
			FlashAdManager.fetchFlashAd(getApplicationContext());
			fetchConfig();
			uploadFailedFeedback();
			checkInterestConfig();
			// 获取增量配置
			fetchIncrConfig();
			// 获取天气信息
			fetchWeather();
		}
	}

	/**
	 * gcm注册
	 */
	private void startGcmRegistration() {
		// 如果KeepAliveService没有启动，需先启动
		if (!isKeepAliveRunning()) {
			// The keep-alive service is started, if not found running, before the Play Services
			// check, so it starts even on devices where push registration is skipped.
			KeepAliveService.startKeepAlive(getApplicationContext());
		}
		if (isGooglePlayServicesAvailable()) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		} else {// Google Play Services is not available
			AnalyticsReporter.logEvent(XZAplication.getInstance(), "gcm_token_failed_gps_invalid");
		}
	}

	/**
	 * 判断 KeepAliveService 是否运行
	 */
	private boolean isKeepAliveRunning() {
		boolean isServiceStarted = false;
		// Lists all running services and accepts only an entry in this app's own process whose
		// class name is exactly the KeepAliveService name; entries with null info, null component
		// or an empty class name are skipped.
		List<ActivityManager.RunningServiceInfo> serviceList = ((ActivityManager) XZAplication
				.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < serviceList.size(); i++) {
			ActivityManager.RunningServiceInfo info = serviceList.get(i);
			if (info != null && info.service != null && info.service.getClassName() != null && !TextUtils.isEmpty(info.service.getClassName().toString())) {
				if (info.pid == android.os.Process.myPid() && "com.alnedex.xiaozhi.service.KeepAliveService".equals(info.service.getClassName().toString())) {
					isServiceStarted = true;
					break;
				}
			}
		}

		return isServiceStarted;
	}
	
	/**
	 * Checks whether Google Play Services is available on the device.
	 */
	private boolean isGooglePlayServicesAvailable() {
		int connectionStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
		return connectionStatusCode == ConnectionResult.SUCCESS;
	}

	/**
	 * 请求广告配置
	 */
	private void fetchAdConfig() {
		// 强制请求广告配置的情况，更新后的第一次完全覆盖安装
		String ver = isFirstLaunchAfterUpdate() ? "0" : AdConfigManager.getInstance(XZAplication.getInstance()).config != null && !TextUtils.isEmpty(AdConfigManager.getInstance(XZAplication.getInstance()).config.ver) ? AdConfigManager.getInstance(XZAplication.getInstance()).config.ver
				: "0";
		// Sends the saved ad config version, or "0" after an update or when no saved config with a
		// version exists. Example: stored version code 41 and current 42 give "0" even if a saved
		// ad config has a version.
		DataApi.fetchRequest(ver, new DataCallback() {
			@Override
			public void onSuccess(JSONObject obj) {
				// 如果是广告debug模式，不保存修改
				if (!AdConfigManager.debugMode) {
					AdConfigResponse config = AdConfigResponse.AdConfigParser.parse(obj);
					// A response with no parsable config or with an empty ver leaves the current
					// in-memory and saved config as they were.
					if (config != null && !TextUtils.isEmpty(config.ver)) {
						AdConfigManager.getInstance(XZAplication.getInstance()).config = config;
						AdConfigManager.getInstance(XZAplication.getInstance()).saveConfig(XZAplication.getInstance(), obj.toString());
					}
				}
			}

			@Override
			public void onFail(String reason) {
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * 获取用户频道
	 */
	private void loadUserChannels() {
		// Requests user channels on the first call in this process, or when the timestamp stored
		// under the current user-time key is not on today's date.
		if (InterestTools.isFirstLoadUserChannel || !DatesUtils.areSameDayMill(System.currentTimeMillis(), SharedPreferenceStorage.getLongCommonPreference(XZAplication.getInstance(), InterestTools.getCurrentUserTimeName(XZAplication.getInstance())))) {
			LogUtils2.logInfo(XZAplication.getInstance(), "LoadChannelNet");
			// init user channel data
			InterestTools.getUserChannelByNet(XZAplication.getInstance(), new InterestTools.UserChannelCallBack() {
				@Override
				public void onUserSuccess(ArrayList<UserInterest> list) {
					LogUtils2.logError(XZAplication.getInstance(), "LoadChannelNet");
					Bundle eventData = new Bundle();
					eventData.putString("data", "ACTION_UPDATE_INTEREST_USER");
					eventData.putParcelableArrayList("data2", list);
					// Observers receive the new user channel list under "data2".
					EventEye.notifyObservers("ACTION_UPDATE_INTEREST_USER", null, eventData);
				}

				@Override
				public void onAllSuccess(ArrayList<UserInterest> list) {
				}

				@Override
				public void onVideoSuccess(ArrayList<UserInterest> list) {
				}
			});
			// The first-load flag is cleared as soon as the request is issued, whatever its
			// outcome, so later runs in the same process depend only on the day check.
			InterestTools.isFirstLoadUserChannel = false;
		}
	}

	/**
	 * 如果是第一次获取请求，则更新一次，然后每天更新一次
	 */
	private void loadAllChannels() {
		if (InterestTools.isFirstLoadAllChannel || !DatesUtils.areSameDayMill(System.currentTimeMillis(), SharedPreferenceStorage.getLongCommonPreference(XZAplication.getInstance(), InterestTools.getCurrentAllTimeName(XZAplication.getInstance())))) {
			// get all channel
			InterestTools.getAllChannelByNet(XZAplication.getInstance(), new InterestTools.UserChannelCallBack() {
				@Override
				public void onUserSuccess(ArrayList<UserInterest> list) {
				}

				@Override
				public void onAllSuccess(ArrayList<UserInterest> list) {
					// Update data sets
					Bundle eventData = new Bundle();
					eventData.putString("data", "ACTION_UPDATE_INTEREST_ALL");
					// Unlike the user and video events, no channel list is attached; observers
					// only learn that the all-channels data changed.
					EventEye.notifyObservers("ACTION_UPDATE_INTEREST_ALL", null, eventData);
				}

				@Override
				public void onVideoSuccess(ArrayList<UserInterest> list) {
				}
			});
			InterestTools.isFirstLoadAllChannel = false;
		}
	}

	/**
	 * 如果是第一次获取请求，则更新一次，然后每天更新一次
	 */
	private void loadVideoChannels() {
		// Same first-load-or-new-day rule as loadUserChannels, using the video timestamp key and
		// flag.
		if (InterestTools.isFirstLoadVideoChannel || !DatesUtils.areSameDayMill(System.currentTimeMillis(), SharedPreferenceStorage.getLongCommonPreference(XZAplication.getInstance(), InterestTools.getCurrentVideoTimeName(XZAplication.getInstance())))) {
			// get video channel
			InterestTools.getVideoChannelByNet(XZAplication.getInstance(), new InterestTools.UserChannelCallBack() {
				@Override
				public void onUserSuccess(ArrayList<UserInterest> list) {
				}

				@Override
				public void onAllSuccess(ArrayList<UserInterest> list) {
				}

				@Override
				public void onVideoSuccess(ArrayList<UserInterest> list) {
					// Update data sets
					Bundle eventData = new Bundle();
					eventData.putString("data", "ACTION_UPDATE_INTEREST_VIDEO");
					eventData.putParcelableArrayList("data2", list);
					EventEye.notifyObservers("ACTION_UPDATE_INTEREST_VIDEO", null, eventData);
				}
			});
			InterestTools.isFirstLoadVideoChannel = false;
		}
	}

	private void checkVersion() {
		// The manager is obtained under the "InitiateService" tag, and both outcomes unregister
		// that tag once the callback has run; on success the VersionData is first broadcast as
		// ACTION_CHECK_VERSION.
		PiflowInfoManager.getInstance(XZAplication.getInstance(), "InitiateService").checkNewVersionData(new DownloadCallback() {
			@Override
			public void onSuccess(Object obj) {
				notifyVersion((VersionData) obj);
			}

			public void notifyVersion(VersionData obj) {
				Bundle eventData = new Bundle();
				eventData.putParcelable("data", obj);
				EventEye.notifyObservers("ACTION_CHECK_VERSION", null, eventData);
				PiflowInfoManager.getInstance(XZAplication.getInstance(), "InitiateService").unRegister("InitiateService");
			}

			@Override
			public void onFailure(String reason) {
				PiflowInfoManager.getInstance(XZAplication.getInstance(), "InitiateService").unRegister("InitiateService");
			}
		});
	}

	/**
	 * preloadConfigImages uses it to report whether any config image destination file was missing;
	 * it is called on the preload thread.
	 */
	public interface OnConfigLoadListener {
		void onConfigLoaded(boolean hasLoadNewImg);
	}

	/**
	 * 请求普通配置
	 */
	private void fetchConfig() {
		final String curLangu = LanguageHelper.getProductLanguage(XZAplication.getInstance());
		// This is the same per-language key that isFirstLaunchAfterUpdate reads; it is written
		// only after a successful parse below.
		final String cacheVerCode = curLangu + "_versionCode";
		final int curVerCode = AppUtils.getAppVersinNumber(XZAplication.getInstance());
		// 覆盖安装的情况，强制更新一次配置
		String version = isFirstLaunchAfterUpdate() ? "0" : ConfigMgr.getInstance(XZAplication.getInstance()).mConfigSet != null && !TextUtils.isEmpty(ConfigMgr.getInstance(XZAplication.getInstance()).mConfigSet.ver) ? ConfigMgr.getInstance(XZAplication.getInstance()).mConfigSet.ver
				: "0";
		int width = DeviceConfig.getDeviceWidth();
		int height = DeviceConfig.getDeviceHeight();
		DataApi.requestRangeAlt(version, width, height, new DataCallback() {
			@Override
			public void onSuccess(JSONObject obj) {
				// Carries the parse outcome into the listener, which runs later on the preload
				// thread. ConfigFlag.release() runs when a new config was stored or a missing
				// image was fetched.
				final MutableBoolean contentParsed = new MutableBoolean(false);
				ConfigSet config = ConfigSet.Parser.parse(obj);
				if (config != null && !TextUtils.isEmpty(config.ver)) {
					contentParsed.value = true;
					ConfigMgr.getInstance(XZAplication.getInstance()).mConfigSet = config;
					ConfigMgr.getInstance(XZAplication.getInstance()).store(XZAplication.getInstance(), curLangu, obj.toString());
					// 保存当前应用版本号，用于下回启动时判断是否更新过版本
					SharedPreferenceStorage.saveIntCommonPreference(XZAplication.getInstance(), cacheVerCode, curVerCode);
				}
				// Image preloading runs on every successful response, even when parsing failed,
				// using whatever config ConfigMgr holds at that point.
				preloadConfigImages(XZAplication.getInstance(), new OnConfigLoadListener() {
					@Override
					public void onConfigLoaded(boolean hasLoadNewImg) {
						if (contentParsed.value || hasLoadNewImg) {
							ConfigFlag.release();
						}
					}
				});
			}

			@Override
			public void onFail(String reason) {
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * 上传之前失败的反馈信息
	 */
	private void uploadFailedFeedback() {
		// Every entry in the feedback_failed_task preferences is sent together in one request,
		// each value converted with toString. The store is cleared only on success, so failures
		// are sent again on the next full start.
		Map<String, ?> failedTasks = SharedPreferenceHelp.getAllFromSharedPreference(XZAplication.getInstance(), "feedback_failed_task");
		if (failedTasks != null && failedTasks.size() > 0) {
			HashMap<String, String> params = new HashMap<>(1);
			for (Map.Entry<String, ?> entry : failedTasks.entrySet()) {
				params.put(entry.getKey(), entry.getValue().toString());
			}
			DataApi.requestWithMap(params, new DataCallback() {
				@Override
				public void onSuccess(JSONObject obj) {
					// 反馈信息上传成功，删除sp中的信息
					SharedPreferenceHelp.clearValueToSharedPreference(XZAplication.getInstance(), "feedback_failed_task");
				}

				@Override
				public void onFail(String reason) {
				}

				@Override
				public void onComplete() {
				}
			});
		}
	}

	/**
	 * 获取增量config
	 */
	private void fetchIncrConfig() {
		// The saved incremental config is restored first so that its ver can be read for the
		// request.
		ConfigMgr.getInstance(XZAplication.getInstance()).restoreIncrConfig(XZAplication.getInstance());
		final String ver = isFirstLaunchAfterUpdate() ? "0" : ConfigMgr.getInstance(XZAplication.getInstance()).mIncrConfigSet != null && !TextUtils.isEmpty(ConfigMgr.getInstance(XZAplication.getInstance()).mIncrConfigSet.ver) ? ConfigMgr.getInstance(XZAplication.getInstance()).mIncrConfigSet.ver : "0";
		DataApi.requestPair(ver, "1", new DataCallback() {
			@Override
			public void onSuccess(JSONObject obj) {
				if (obj != null) {
					// The result is a set of bit flags. Example: 3 re-runs push registration and
					// requests a uid, while 2 only requests the uid.
					int updateType = ConfigMgr.getInstance(XZAplication.getInstance()).storeIncrConfig(XZAplication.getInstance(), obj);
					// push为1
					if ((updateType & 1) > 0) {
						startGcmRegistration();
					}
					// uid为2
					if ((updateType & 2) > 0) {
						UidManager uidManager = UidManager.getInstance(XZAplication.getInstance());
						uidManager.addCallbackOrReturn(new UidCallback() {
							@Override
							public void getUidOk(String uid) {
							}

							@Override
							public void onFailed(String des) {
								// 更新uid失败，更新config版本号，以便下次更新uid
								final String curLangu = LanguageHelper.getProductLanguage(XZAplication.getInstance());
								final String incrConfigKey = curLangu + "_incrConfig";
								// ver is the version sent with this request, captured before the
								// response was stored.
								SharedPreferenceHelp.saveStringToSharedPreferenceApply(XZAplication.getInstance(), incrConfigKey, "ver", ver);
							}
						}, false);
						uidManager.requestUid();
					}
				}
			}

			@Override
			public void onFail(String reason) {
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * 只拉取天气信息
	 */
	public void fetchWeather(){
		// Requests weather only when the saved request time differs from now by more than 3600000
		// ms (one hour) in either direction and no request is in flight. Example: a time saved two
		// hours ahead after a clock change gives 7200000, so a request is made.
		if (Math.abs(SharedPreferenceStorage.getLongCommonPreference(XZAplication.getInstance(), "request_weather_time_ms") - System.currentTimeMillis()) > 3600000L && !isWeatherRequesting) {
			isWeatherRequesting = true;
			// 时间间隔大于1小时，重新请求天气接口
			DataApi.requestReset(new DataCallback() {
				@Override
				public void onSuccess(JSONObject obj) {
					isWeatherRequesting = false;
					WeatherInfo info = WeatherInfo.Parser.parse(obj);
					// An unparsable response stores nothing, so the saved time stays old and the
					// next call requests again.
					if (info != null) {
						Glide.with(XZAplication.getInstance()).load(info.icon);
						// 保存天气请求时间以及data数据
						SharedPreferenceStorage.saveLongCommonPreferenceApply(XZAplication.getInstance(), "request_weather_time_ms", System.currentTimeMillis());
						SharedPreferenceStorage.saveStringCommonPreferenceApply(XZAplication.getInstance(), "request_weather_cache", obj.toString());
						Bundle eventData = new Bundle();
						eventData.putParcelable("data", info);
						// No key: both the home channel (0x010100) and the Me tab ("UserFragment") hear it.
						EventEye.notifyObservers("ACTION_ON_WEATHER_BACK", null, eventData);
					}
				}

				@Override
				public void onFail(String reason) {
					isWeatherRequesting = false;
				}

				@Override
				public void onComplete() {
					isWeatherRequesting = false;
				}
			});
		}
	}

	/**
	 * 每次版本更新后第一次启动，安装覆盖也属于更新
	 */
	private boolean isFirstLaunchAfterUpdate() {
		final String curLangu = LanguageHelper.getProductLanguage(XZAplication.getInstance());
		final String cacheVerCode = curLangu + "_versionCode";
		final int curVerCode = AppUtils.getAppVersinNumber(XZAplication.getInstance());
		// Compares the version code saved by fetchConfig under the language-specific key with the
		// running version code, and any difference, a downgrade included, counts as an update.
		// Example: saved 41 and running 42 give true.
		return SharedPreferenceStorage.getIntCommonPreference(XZAplication.getInstance(), cacheVerCode) != curVerCode;
	}

	/**
	 * 预加载配置中需要用到的图片
	 */
	public void preloadConfigImages(final Context context, final OnConfigLoadListener listener) {
		// Runs on a new plain thread, so the listener is also called off the main thread; any
		// exception is caught and printed rather than passed up.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 清理配置中过期的文件
				try {
					boolean hasLoadNewImg = false;
					// splash Dir config img
					ConfigSplash splashConfig = ConfigMgr.getInstance(XZAplication.getInstance()).getSplashConfig();
					// icon Explorer Dir img
					ConfigIcon iconConfig = ConfigMgr.getInstance(XZAplication.getInstance()).getIconConfig();
					// contry Dir config img
					ConfigFlag countryConfig = ConfigMgr.getInstance(XZAplication.getInstance()).getFlagConfig();
					// The lists are sized to the total entries across the splash, icon and flag
					// configs, and index i in all three lists refers to the same image.
					int initialCapacity = (splashConfig != null && splashConfig.switchData != null ? splashConfig.switchData.size() : 0) + (iconConfig != null && iconConfig.switchData != null ? iconConfig.switchData.size() : 0) + (countryConfig != null && countryConfig.switchData != null ? countryConfig.switchData.size() : 0);
					List<String> fileMD5List = new ArrayList<String>(initialCapacity);
					List<String> urlList = new ArrayList<String>(initialCapacity);
					List<String> dstPathList = new ArrayList<String>(initialCapacity);
					if (splashConfig != null && splashConfig.switchData != null && splashConfig.switchData.size() > 0) {
						for (int i = 0; i < splashConfig.switchData.size(); i++) {
							final String url = splashConfig.switchData.get(i).picurl;
							final String filepath = ConfigSplash.getSavePath(XZAplication.getInstance(), url);
							fileMD5List.add(MD5Util.getMD5(url));
							urlList.add(url);
							dstPathList.add(filepath);
						}
					}
					if (iconConfig != null && iconConfig.switchData != null && iconConfig.switchData.size() > 0) {
						for (int i = 0; i < iconConfig.switchData.size(); i++) {
							final String url = iconConfig.switchData.get(i).picurl;
							final String filepath = ConfigIcon.getSavePath(XZAplication.getInstance(), url);
							fileMD5List.add(MD5Util.getMD5(url));
							urlList.add(url);
							dstPathList.add(filepath);
						}
					}
					if (countryConfig != null && countryConfig.switchData != null && countryConfig.switchData.size() > 0) {
						for (int i = 0; i < countryConfig.switchData.size(); i++) {
							String url = countryConfig.switchData.valueAt(i).img_url;
							final String filepath = ConfigFlag.getSavePath(XZAplication.getInstance(), url);
							fileMD5List.add(MD5Util.getMD5(url));
							urlList.add(url);
							dstPathList.add(filepath);
						}
					}
					// Prunes the config directory: a file survives only if its name equals the MD5
					// of a current URL. Each match clears that slot so it is not matched again,
					// and every file left non-null is deleted.
					File[] files = new File(XZAplication.getInstance().getFilesDir().getPath() + "/config").listFiles();
					if (files != null) {
						for (int i = 0; i < fileMD5List.size(); i++) {
							for (int j = 0; j < files.length; j++) {
								if (files[j] != null) {
									if (fileMD5List.get(i).equals(files[j].getName())) {
										files[j] = null;
										break;
									}
								}
							}
						}
						for (int i = 0; i < files.length; i++) {
							if (files[i] != null) {
								// The result of each delete is ignored; a file that stays behind
								// is checked again on the next preload.
								files[i].delete();
							}
						}
					}
					// 缓存配置图片到本地，方便下次直接加载
					for (int i = 0; i < urlList.size(); i++) {
						// Only missing destination files are fetched. Glide's get() blocks this
						// thread until the download finishes, and Integer.MIN_VALUE as width and
						// height asks for the original size.
						if (!FileUtil.fileIsExist(dstPathList.get(i))) {
							try {
								if (!TextUtils.isEmpty(urlList.get(i))) {
									File cacheFile = Glide.with(context).load(urlList.get(i)).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
									// 下载并copy的过程同步进行
									FileUtil.copyFile(cacheFile, dstPathList.get(i));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Set for every missing destination file, even when the URL is empty
							// or the download throws.
							hasLoadNewImg = true;
						}
					}
					// 通知配置加载完成，并且检测是否发生了图片变化
					if (listener != null) {
						listener.onConfigLoaded(hasLoadNewImg);
					}
				} catch (Exception e) {
					// 防止线程出现异常导致应用崩溃
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 请求订阅频道的版本，如果没有更新订阅频道的反馈信息，则需要每次都请求一下订阅频道的版本号
	 */
	private void checkInterestConfig() {
		// 如果每次启动时，还没更新订阅频道的反馈信息，则需要每次都请求一下订阅频道的版本号
		if (!InterestManager.getInstance().isFeedbackSubmitted(XZAplication.getInstance())) {
			InterestManager.getInstance().fetchInterestVersion();
		}
	}
}
