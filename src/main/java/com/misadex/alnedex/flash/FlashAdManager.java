/*
 * Keeps one set of splash ads cached on the device. The server's JSON response is stored in a
 * shared preference under "ad_flash_infos", and each image is stored in an Ad folder under the app
 * files directory, named by the MD5 of its URL. fetchFlashAd sends the last cached ad id and the
 * screen size, then either replaces the cache through updateCache on a worker thread or clears it.
 * hasFlashAd checks the first cached ad's time window and image file, and showFlashAd adds an
 * AdFlashView that reads the image back through getAdImage. The preference and the files must
 * change together, because every lookup finds an image by hashing a URL kept in the preference.
 */
package com.misadex.alnedex.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.misadex.alnedex.listener.AdFlashListener;
import com.misadex.alnedex.model.AdFlashModel;
import com.misadex.alnedex.view.AdFlashView;
import com.bumptech.glide.Glide;
import com.alnedex.base.sharedpre.SharedPreferenceStorage;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.FileUtil;
import com.alnedex.core.utils.MD5Util;
import com.alnedex.datasdk.DataApi;
import com.alnedex.datasdk.DataCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告管理类
 */
public class FlashAdManager
{
	/**
	 * 按屏幕宽高请求开屏广告配置，根据返回的 operation 更新（1）或清除（2）缓存
	 */
	public static void fetchFlashAd(final Context context)
	{
		AdFlashModel model = FlashAdManager.getCachedAd(context);
		// With nothing cached, the server receives id "0", which marks a request that holds no ad
		// yet.
		String lastAdId = model != null ? model.adId : "0";
		DataApi.requestRange(lastAdId, DeviceConfig.getDeviceWidth(), DeviceConfig.getDeviceHeight(), new DataCallback()
		{
			@Override
			public void onSuccess(final JSONObject object)
			{
				String operationStr = object.optString("operation");
				if (TextUtils.isEmpty(operationStr))
				{
					onFail("getFlashAd() - operation is null! \n" + object);
					return;
				}

				int operation = Integer.valueOf(operationStr);
				LogFactory.createLog().i("getFlashAd() - onSuccess  operation = " + operation);
				switch (operation)
				{
					// Updating downloads images with blocking Glide calls, so it runs on a new
					// thread rather than on the callback thread.
					case 1:
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								updateCache(context, object);
							}
						}).start();
						break;
					case 2:
						// Clearing only deletes files and one preference entry, so it runs
						// directly on the callback thread.
						FlashAdManager.clearCache(context);
						break;

					// Any other operation value leaves the cache unchanged.
					default:
						break;
				}
			}

			@Override
			public void onComplete()
			{
			}

			@Override
			public void onFail(String info)
			{
				LogFactory.createLog().i("onFail() - " + info);
			}
		});
	}

	/**
	 * 展示开屏
	 *
	 * @return AdFlashView 一定要在页面退出时调用其 release 方法
	 */
	public static AdFlashView showFlashAd(Context context, ViewGroup parent, AdFlashListener listener)
	{
		AdFlashView flashView = null;
		// A null parent returns null, just like a missing cached ad or image file, so callers must
		// check the result.
		if (parent != null)
		{
			AdFlashModel model = FlashAdManager.getCachedAd(context);
			// 如果开屏缓存为空
			if (model == null)
			{
				LogFactory.createLog().i("showAdFlash() - Flash ad is empty!!!");
				return null;
			}

			// 如果缓存开屏图片为空
			String imagePath = FlashAdManager.getAdImagePath(context, model.adImgUrl);
			File imageFile = new File(imagePath);
			if (!imageFile.exists())
			{
				LogFactory.createLog().i("showAdFlash() - Flash image is empty!!!");
				return null;
			}

			// The view is added before its image is set. Once the parent is in a window,
			// onAttachedToWindow reports the show to the listener.
			flashView = new AdFlashView(context, model, listener);
			parent.addView(flashView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			flashView.loadImage();
		}

		return flashView;
	}

	/**
	 * 下载广告图片
	 */
	public static File downloadAdImage(Context context, String adImageUrl)
	{
		LogFactory.createLog().i("downloadAdImage()");
		File file = null;
		if (adImageUrl != null && adImageUrl.length() != 0)
		{
			// 根据url以原图尺寸下载图片文件
			try
			{
				// get() blocks until the file is ready, and the callers here run on worker
				// threads. Any failure, such as a network error or a bad URL, is logged and gives
				// null.
				file = (File) Glide.with(context).load(adImageUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
			}
			catch (Exception e)
			{
				LogFactory.createLog().w(e);
			}
		}
		return file;
	}

	/**
	 * 更新开屏广告缓存（所有图片下载成功后再整体替换）
	 */
	public static boolean updateCache(Context context, JSONObject object)
	{
		LogFactory.createLog().i("updateCache()");

		// 先判断广告信息是否为空
		JSONArray adInfoArray = getAdInfoArray(object);
		long serverTime = getServerTime(object);
		if (adInfoArray == null || adInfoArray.length() < 1)
		{
			LogFactory.createLog().i("updateCache() - adInfos is empty, update cache failed!!!");
			return false;
		}

		// 先判断广告图片是否能下载好
		List<AdFlashModel> adModels = AdFlashModel.AdFlashParser.parseAdList(adInfoArray, serverTime);
		List<File> files = new ArrayList<File>();
		for (AdFlashModel adFlashModel : adModels)
		{
			File temp = downloadAdImage(context, adFlashModel.adImgUrl);
			// A single failed download returns before any cached file is touched, so the previous
			// ads stay in place.
			if (temp == null)
			{
				LogFactory.createLog().i("updateCache() - Ad image download failed, update cache failed!!!");
				return false;
			}

			files.add(temp);
		}

		// 先清除之前所有广告
		List<AdFlashModel> cachedAdModels = getAllCachedAds(context);
		if (cachedAdModels != null && cachedAdModels.size() > 0)
		{
			for (AdFlashModel adModel : cachedAdModels)
			{
				String imagePath = getAdImagePath(context, adModel.adImgUrl);
				FileUtil.deleteWithPath(imagePath);
			}
		}

		// 然后将刚下载的图片全部保存起来
		for (int i = 0, size = adModels.size(); i < size; i++)
		{
			AdFlashModel adModel = adModels.get(i);
			// Glide keeps its file in its own cache, so it is copied to the MD5-named path that
			// every reader looks up.
			if (!FileUtil.copyFile(files.get(i), getAdImagePath(context, adModel.adImgUrl)))
			{
				LogFactory.createLog().i("updateCache() - Copy image file failed, update cache failed!!!");
				return false;
			}
		}

		// The preference is written last, only after every copy has succeeded.
		saveAdInfos(context, object);
		LogFactory.createLog().i("updateCache() - Success! ");
		return true;
	}

	/**
	 * 清除开屏广告缓存
	 */
	public static void clearCache(Context context)
	{
		LogFactory.createLog().i("cleanCache()");
		// A null URL makes getAdImagePath return the Ad directory itself, so the call targets all
		// cached images at once.
		FileUtil.deleteWithPath(getAdImagePath(context, null));
		SharedPreferenceStorage.removeCommonPreferenceDate(context, "ad_flash_infos");
	}

	/**
	 * 获取闪屏广告
	 */
	public static AdFlashModel getCachedAd(Context context)
	{
		LogFactory.createLog().i("getFlashAd()");
		AdFlashModel adFlashModel = null;

		String cachedStr = SharedPreferenceStorage.getStringCommonPreference(context, "ad_flash_infos");
		try
		{
			JSONObject cachedJSON = new JSONObject(cachedStr);
			JSONArray adInfos = getAdInfoArray(cachedJSON);
			long serverTime = getServerTime(cachedJSON);
			// Only the first entry is used. Malformed stored JSON, or a first element that is not
			// an object, throws JSONException and the method returns null. parseAd also returns
			// null when a required field is missing.
			adFlashModel = AdFlashModel.AdFlashParser.parseAd(adInfos.getJSONObject(0), serverTime);
		}
		catch (JSONException e)
		{
			LogFactory.createLog().w("getAdFlash() - \u8f6c\u6362\u95ea\u5c4f\u5e7f\u544a\u5931\u8d25");
		}

		return adFlashModel;
	}

	/**
	 * 获取所有的广告
	 */
	private static List<AdFlashModel> getAllCachedAds(Context context)
	{
		LogFactory.createLog().i("getAllFlashAd()");
		List<AdFlashModel> adFlashModels = null;

		String cachedStr = SharedPreferenceStorage.getStringCommonPreference(context, "ad_flash_infos");
		// An empty preference means nothing is cached, and the null result tells updateCache there
		// are no old images to delete.
		if (cachedStr == null || cachedStr.length() < 1)
		{
			return null;
		}
		try
		{
			JSONObject cachedJSON = new JSONObject(cachedStr);
			JSONArray adInfos = getAdInfoArray(cachedJSON);
			long serverTime = getServerTime(cachedJSON);
			adFlashModels = AdFlashModel.AdFlashParser.parseAdList(adInfos, serverTime);
		}
		catch (JSONException e)
		{
			LogFactory.createLog().w("getAdFlash() - \u8f6c\u6362\u95ea\u5c4f\u5e7f\u544a\u5931\u8d25");
		}

		return adFlashModels;
	}

	/**
	 * 保存闪屏广告信息
	 */
	public static void saveAdInfos(Context context, JSONObject cacheJson)
	{
		LogFactory.createLog().i("saveFlashAdInfos()");
		SharedPreferenceStorage.saveStringCommonPreferenceApply(context, "ad_flash_infos", cacheJson.toString());
	}

	/**
	 * 获取广告图片
	 */
	public static Bitmap getAdImage(Context context, String adImageUrl)
	{
		LogFactory.createLog().i("getAdImage()");
		Bitmap adImage = null;
		String imagePath = getAdImagePath(context, adImageUrl);
		try
		{
			// decodeFile returns null when the file is missing or cannot be decoded, so callers
			// may receive null.
			adImage = BitmapFactory.decodeFile(imagePath);
		}
		catch (Exception e)
		{
			LogFactory.createLog().w(e);
		}

		return adImage;
	}

	/**
	 * 获取广告图片的路径，url 为空时返回广告图片目录
	 */
	private static String getAdImagePath(Context context, String url)
	{
		if (url == null || url.length() == 0)
		{
			return context.getFilesDir().getPath() + "/Ad/";
		}

		// An image URL maps to filesDir/Ad/ followed by its MD5, so the same URL always resolves
		// to the same file.
		return context.getFilesDir().getPath() + "/Ad/" + MD5Util.getMD5(url);
	}

	/**
	 * 广告在有效时间内且图片已缓存时返回 true；图片缺失时在后台重新下载
	 */
	public static boolean hasFlashAd(final Context context)
	{
		boolean result = false;

		final AdFlashModel model = getCachedAd(context);
		if (model != null)
		{
			// Ad times are epoch seconds, so milliseconds are divided by 1000. Both bounds are
			// inclusive: with begin 100 and end 200, now 200 gives true and now 201 gives false.
			long currentTime = System.currentTimeMillis() / 1000;
			if (currentTime >= model.adBeginTime && currentTime <= model.adEndTime)
			{
				final String imagePath = getAdImagePath(context, model.adImgUrl);
				File imageFile = new File(imagePath);
				if (imageFile.exists())
				{
					LogFactory.createLog().i("hasFlashAd() - file.exists() = true");
					result = true;
				}
				else
				{
					// The missing image is fetched in the background while this call still returns
					// false. A later call finds the file once the copy has finished.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							File file = downloadAdImage(context, model.adImgUrl);
							FileUtil.copyFile(file, imagePath);

							File imageFile = new File(imagePath);
							LogFactory.createLog().i("hasFlashAd() - \u56fe\u7247\u91cd\u65b0\u4e0b\u8f7d\u6210\u529f\uff1a" + imageFile.exists());
							// Glide's downloaded file is deleted because the image now lives in
							// the Ad folder.
							FileUtil.delete(file);
						}
					}).start();
				}
			}
			else
			{
				LogFactory.createLog().i("hasFlashAd() - \u5e7f\u544a\u65f6\u95f4\u4e0d\u5728\u6709\u6548\u8303\u56f4\u5185");
			}
		}

		return result;
	}

	private static JSONArray getAdInfoArray(JSONObject responseJSON)
	{
		// optJSONArray returns null when "adInfos" is absent or is not an array.
		return responseJSON.optJSONArray("adInfos");
	}

	private static long getServerTime(JSONObject responseJSON)
	{
		// Without server_time in the response, the device's current time in epoch seconds is used.
		return responseJSON.optLong("server_time", System.currentTimeMillis() / 1000);
	}
}
