/*
 * Holds one splash ad entry from the server's adInfos JSON, with its times in seconds, and can
 * pass between Android components as a Parcelable. AdFlashParser builds instances from JSON, and
 * the Parcel constructor rebuilds them from writeToParcel's output.
 */
package com.misadex.alnedex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.core.log.LogFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告model
 */
public class AdFlashModel implements Parcelable
{
	/**
	 * 广告ID
	 */
	public String adId;
	/**
	 * 广告类型
	 */
	public String adType;
	/**
	 * 广告跳转的url
	 */
	public String adUrl;
	/**
	 * adUrl 是否为应用内部跳转，缺省为 0
	 */
	public int nativeAction;
	/**
	 * 媒体名称
	 */
	public String mediaName;
	/**
	 * 广告图片的url
	 */
	public String adImgUrl;
	/**
	 * 广告展示时间
	 */
	public int adDisplayTime;
	/**
	 * 广告开始时间，单位s
	 */
	public long adBeginTime;
	/**
	 * 广告结束时间，单位s
	 */
	public long adEndTime;
	/**
	 * 服务器当前时间，单位为s
	 */
	public long serverTime;

	/* Parcelable */

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The fields are written in a fixed order that the Parcel constructor reads back exactly.
		// Adding or moving a field means changing both places the same way.
		dest.writeString(adId);
		dest.writeString(adType);
		dest.writeString(adUrl);
		dest.writeInt(nativeAction);
		dest.writeString(mediaName);
		dest.writeString(adImgUrl);

		dest.writeInt(adDisplayTime);
		dest.writeLong(adBeginTime);
		dest.writeLong(adEndTime);
		dest.writeLong(serverTime);
	}

	public static final Parcelable.Creator<AdFlashModel> CREATOR = new Creator<AdFlashModel>()
	{
		@Override
		public AdFlashModel createFromParcel(Parcel source)
		{
			return new AdFlashModel(source);
		}

		@Override
		public AdFlashModel[] newArray(int size)
		{
			return new AdFlashModel[size];
		}
	};

	public AdFlashModel()
	{
	}

	protected AdFlashModel(Parcel in)
	{
		adId = in.readString();
		adType = in.readString();
		adUrl = in.readString();
		nativeAction = in.readInt();
		mediaName = in.readString();
		adImgUrl = in.readString();

		adDisplayTime = in.readInt();
		adBeginTime = in.readLong();
		adEndTime = in.readLong();
		serverTime = in.readLong();
	}

	public static final class AdFlashParser
	{

		public static List<AdFlashModel> parseAdList(JSONArray adInfos, long serverTime)
		{
			// Null or empty input returns null rather than an empty list.
			if (null == adInfos || adInfos.length() < 1)
			{
				return null;
			}

			int size = adInfos.length();
			List<AdFlashModel> ads = new ArrayList<AdFlashModel>(size);

			try
			{
				for (int i = 0; i < size; i++)
				{
					// parseAd returns null for an entry that lacks a required field. Such entries
					// are skipped, so the list can be shorter than the array.
					AdFlashModel ad = parseAd(adInfos.getJSONObject(i), serverTime);
					if (null != ad)
					{
						ads.add(ad);
					}
				}
			}
			catch (JSONException e)
			{
				// If an element is not a JSON object, getJSONObject throws and the loop stops; the
				// ads parsed before it are still returned.
				LogFactory.createLog().w("\u5f00\u5c4f\u5e7f\u544a\u89e3\u6790\u5931\u8d25\uff1a" + e);
			}

			return ads;
		}

		/**
		 * @param serverTime 服务器时间
		 */
		public static AdFlashModel parseAd(JSONObject ad, long serverTime)
		{
			AdFlashModel adFlashModel = new AdFlashModel();
			// serverTime comes from the caller, which passes the response's server_time, not from
			// the ad entry itself.
			adFlashModel.serverTime = serverTime;

			try
			{
				adFlashModel.adId = ad.getString("adId");
				adFlashModel.adType = ad.getString("adType");
				adFlashModel.adUrl = ad.getString("adUrl");
				// nativeAction is the only optional key. Any other key that is missing or has the
				// wrong type reaches the catch, and the whole ad becomes null.
				adFlashModel.nativeAction = ad.optInt("nativeAction", 0);
				adFlashModel.mediaName = ad.getString("mediaName");
				adFlashModel.adImgUrl = ad.getString("adImgUrl");
				adFlashModel.adDisplayTime = ad.getInt("adDisplayTime");
				adFlashModel.adBeginTime = ad.getLong("adBeginTime");
				adFlashModel.adEndTime = ad.getLong("adEndTime");
			}
			catch (JSONException e)
			{
				LogFactory.createLog().w("\u5f00\u5c4f\u5e7f\u544a\u89e3\u6790\u5931\u8d25\uff1a" + e);
				adFlashModel = null;
			}

			return adFlashModel;
		}
	}
}
