/*
 * Holds the request fields shared by every ad call in one process-wide instance and turns them
 * into a parameter map. AdSdk.init and AdRequester.sendRequest write the fields through the
 * setters; AdRequester.requestAds calls buildParams for a fresh HashMap per request and adds ad
 * space keys to it. Fields no setter fills keep their constructor value or null, and toString
 * dumps all fields for logging.
 */
package com.misadex.ads;

import android.text.TextUtils;

import com.alnedex.datasdk.DataSdk;
import com.alnedex.datasdk.UidManager;
import com.alnedex.datasdk.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonParams
{
    /**
     * Set from an MD5 of uid, package name and time by AdSdk.init or AdRequester.sendRequest; sent
     * as the bid key.
     */
    private String bid;

    /**
     * 请求接口版本号
     */
    private String apiVer;

    /**
     * 用户唯一标识
     */
    private String uid;

    /**
     * 接入产品的产品id
     */
    private String productId;

    /**
     * 接入产品的版本号
     */
    private String appVer;

    /**
     * 设备的IMEI值
     */
    private String imei;

    /**
     * 设备的Android ID
     */
    private String aid;

    /**
     * 操作系统类型
     */
    private String os;

    /**
     * 移动操作系统的版本号（不是APP版本号）
     */
    private String osv;

    /**
     * 品牌
     */
    private String brand;

    /**
     * 机型
     */
    private String model;

    /**
     * 经度
     */
    private String longitude;

    /**
     * 纬度
     */
    private String latitude;

    /**
     * app语言
     */
    private String appLan;

    /**
     * 用户手机网络运营商
     */
    private String carrier;

    /**
     * 语言
     */
    private String language;

    /**
     * 国家
     */
    private String country;

    /**
     * 时区
     */
    private String tz;

    private static CommonParams instance = null;


    /**
     * Private so getInstance is the only way to obtain an instance; os is fixed here and has no
     * setter.
     */
    private CommonParams()
    {
        os = "2";
    }


    /**
     * 时区
     */
    public void setTz(String tz)
    {
        this.tz = tz;
    }

    public void setCarrier(String carrier)
    {
        this.carrier = carrier;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setBid(String bid)
    {
        this.bid = bid;
    }

    public void setApiVer(String apiVer)
    {
        this.apiVer = apiVer;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public void setAppVer(String appVer)
    {
        this.appVer = appVer;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public void setAid(String aid)
    {
        this.aid = aid;
    }

    public void setOsv(String osv)
    {
        this.osv = osv;
    }

    public void setBrand(String brand)
    {
        this.brand = brand;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setAppLan(String appLan)
    {
        this.appLan = appLan;
    }

    /**
     * Synchronized lazy creation, so threads racing on the first call share one instance.
     */
    public static synchronized CommonParams getInstance()
    {
        if (instance == null)
        {
            instance = new CommonParams();
        }
        return instance;
    }

    /**
     * Returns the stored uid field, which stays null until AdSdk.init or AdRequester.sendRequest
     * sets it.
     */
    public String getUid()
    {
        if (TextUtils.isEmpty(uid))
        {
            UidManager.getInstance(DataSdk.appContext).getUid();
        }
        return uid;
    }

    /**
     * Builds a new map on each call, so callers may add keys without touching other requests. Keys
     * passed with force true are always present, a null or empty value becoming an empty string;
     * keys with force false are left out when empty. For example, with carrier null the map has no
     * carrier key, while a null latitude yields latitude mapped to an empty string.
     */
    Map<String, Object> buildParams()
    {
        Map<String, Object> mDateMap = new HashMap<String, Object>();
        putParam(mDateMap, "bid", bid, true);
        putParam(mDateMap, "app_id", productId, true);
        putParam(mDateMap, "uid", uid, true);
        putParam(mDateMap, "app_ver", appVer, true);
        putParam(mDateMap, "api_ver", apiVer, true);
        // The network type is read live from DataSdk.appContext on each build, unlike the other
        // values, which are stored fields.
        putParam(mDateMap,"network" , String.valueOf(NetworkUtils.getNetworkType(DataSdk.appContext)), true);
        putParam(mDateMap, "imei", imei, true);
        putParam(mDateMap, "aid", aid, true);
        putParam(mDateMap,"brand" ,brand ,true );
        putParam(mDateMap, "model", model, true);
        putParam(mDateMap, "osv", osv, false);
        putParam(mDateMap, "latitude", latitude, true);
        putParam(mDateMap, "longitude", longitude, true);
        putParam(mDateMap, "country", country, false);
        putParam(mDateMap, "carrier", carrier, false);
        putParam(mDateMap, "language", language, false);
        putParam(mDateMap, "os", os, false);
        putParam(mDateMap, "tz", tz, false);
        return mDateMap;
    }

    /**
     * Does nothing when the map is null or the key empty; otherwise a non-empty value is stored
     * unchanged.
     */
    private void putParam(Map<String, Object> mDateMap, String key,
                          String value, boolean force)
    {
        if (null != mDateMap && !TextUtils.isEmpty(key))
        {
            if (TextUtils.isEmpty(value))
            {
                if (!force)
                {
                    return;
                }
                value = "";
            }
            mDateMap.put(key, value);
        }
    }

    /**
     * Lists every field, appLan included, one per line; null fields print as null.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("bid : ").append(bid).append("\n");
        sb.append("apiVer : ").append(apiVer).append("\n");
        sb.append("uid : ").append(uid).append("\n");
        sb.append("productId : ").append(productId).append("\n");
        sb.append("appVer : ").append(appVer).append("\n");
        sb.append("imei : ").append(imei).append("\n");
        sb.append("aid : ").append(aid).append("\n");
        sb.append("os : ").append(os).append("\n");
        sb.append("osv : ").append(osv).append("\n");
        sb.append("brand : ").append(brand).append("\n");
        sb.append("model : ").append(model).append("\n");
        sb.append("longitude : ").append(longitude).append("\n");
        sb.append("latitude : ").append(latitude).append("\n");
        sb.append("appLan : ").append(appLan).append("\n");
        sb.append("language : ").append(language).append("\n");
        sb.append("carrier : ").append(carrier).append("\n");
        sb.append("country : ").append(country).append("\n");
        sb.append("tz : ").append(tz).append("\n");
        return sb.toString();
    }
}
