/*
 * One RSS source with its display data, subscription state and a subscription time string. It is
 * filled from JSON by RSSPackageDao.parseRssItem or from a database row by
 * CursorUtils.getInfoEntity. Identity rests on the id alone: equals and hashCode use only id, so
 * lists and hash sets treat two objects with the same id as one. Subscription is an int compared
 * with IS_SUBS, and getSubTime stamps the current time when no time is set.
 */
package com.alnedex.se.model.rss;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.core.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RssInfo implements Parcelable {
    /*
     * 未订阅
     */
    public static final int NOT_SUBS = 0;
    /**
     * 订阅
     */
    public static final int IS_SUBS = 1;
    /**
     * 自增id
     */
    public int id;
    /**
     * 名字
     */
    public String name;
    /**
     * ico图标
     */
    public String url;
    /**
     * 分类id
     */
    public int typeId;
    /**
     * 分类名
     */
    public String typeName;
    /**
     * 简介
     */
    public String itr;
    /**
     * 背景图片
     */
    public String bannerurl;

    public int snum;// num


    /**
     * 本地的专用字段，用来将自己定义的列表排序
     */
    public int sort;
    /**
     * vurl
     */
    public String vurl;
    /**
     * wid
     */
    public int wid;
    /**
     * 是否订阅 1:订阅 0:未订阅
     */
    public int isSubs;
    /**
     * 最新订阅时间
     */
    public String subTime;

	/**
	 * Filled from a "word" JSON array or from a Parcel; otherwise it stays null.
	 */
	public ArrayList<String> keyWords;

    public RssInfo() {
        super();
    }

    /**
     * Only id is compared, so objects with different names but the same id are equal; this keeps
     * equals in line with hashCode.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        } else {

            if (o instanceof RssInfo) {
                if (((RssInfo) o).id == this.id) {
                    return true;
                }

            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getIsSubs() {
        return isSubs;
    }

    /**
     * Only the value 1 counts as subscribed; 0 or any other number gives false.
     */
    public boolean isSubs() {
        return isSubs == IS_SUBS;
    }

    public void setIsSubs(int currentSubs) {
        this.isSubs = currentSubs;
    }

    public void setSubs(boolean currentSubs) {
        this.isSubs = currentSubs ? IS_SUBS : NOT_SUBS;
    }

    /**
     * Reading has a side effect: when subTime is empty it is set to the current time, so the first
     * call on a new object fixes its time.
     */
    public String getSubTime() {
        if (StringUtils.isEmpty(subTime)) {
            updateSubTime();
        }
        return subTime;
    }

    public void setSubTime(String currentSubTime) {
        this.subTime = currentSubTime;
    }

    /**
     * Formats a millisecond timestamp to millisecond precision in the device's default time zone
     * and locale, using the same pattern as updateSubTime.
     */
    public void setSubTime(long currentSubTime) {
        SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String date = LOG_DATE_FORMAT.format(new Date(currentSubTime));
        this.subTime = date;
    }


    public void updateSubTime() {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        String date = LOG_DATE_FORMAT.format(new Date());
        this.subTime = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field; keyWords goes last as a
     * string list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeInt(this.typeId);
        dest.writeString(this.typeName);
        dest.writeString(this.itr);
        dest.writeString(this.bannerurl);
        dest.writeInt(this.snum);
        dest.writeInt(this.isSubs);
        dest.writeInt(this.sort);
        dest.writeString(this.vurl);
        dest.writeInt(this.wid);
        dest.writeString(this.subTime);
        dest.writeStringList(this.keyWords);
    }

    protected RssInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.url = in.readString();
        this.typeId = in.readInt();
        this.typeName = in.readString();
        this.itr = in.readString();
        this.bannerurl = in.readString();
        this.snum = in.readInt();
        this.isSubs = in.readInt();
        this.sort = in.readInt();
        this.vurl = in.readString();
        this.wid = in.readInt();
        this.subTime = in.readString();
        this.keyWords = in.createStringArrayList();
    }

    public static final Creator<RssInfo> CREATOR = new Creator<RssInfo>() {
        @Override
        public RssInfo createFromParcel(Parcel source) {
            return new RssInfo(source);
        }

        @Override
        public RssInfo[] newArray(int size) {
            return new RssInfo[size];
        }
    };
}
