/*
 * One response of subscribed RSS content: message, total and unread counts, a server time and a
 * list of RssInfo. The default constructor creates an empty list so that parsers can add to it
 * directly. The Parcel constructor reads msg, sum, imsg, time and the list in the order
 * writeToParcel writes them.
 */
package com.alnedex.se.model.rss;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.model.flownew.FlowNewsinfo;

import java.io.Serializable;
import java.util.ArrayList;

public class RSSPackage implements Parcelable, Serializable {

	public int msg; // 新闻的条数
	public int sum; // 订阅网络总数
	public int imsg; // 未读消息的数量
	public long time; // 后台数据返回时间
	public ArrayList<RssInfo> newsBlocks;// 新闻流数据的数组

	public RSSPackage() {
		super();
		newsBlocks = new ArrayList<RssInfo>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@SuppressWarnings("unchecked")
	public RSSPackage(Parcel in) {
		this.msg = in.readInt();
		this.sum = in.readInt();
		this.imsg = in.readInt();
		this.time = in.readLong();
		this.newsBlocks = in.readArrayList(FlowNewsinfo.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.msg);
		dest.writeInt(this.sum);
		dest.writeInt(this.imsg);
		dest.writeLong(this.time);
		dest.writeList(this.newsBlocks);
	}

	public static final long serialVersionUID = -3398600581972195612L;
	public static final Creator<RSSPackage> CREATOR = new Creator<RSSPackage>() {
		@Override
		public RSSPackage createFromParcel(Parcel source) {
			return new RSSPackage(source);
		}

		@Override
		public RSSPackage[] newArray(int size) {
			return new RSSPackage[size];
		}
	};

	/**
	 * Empties the list but keeps it non-null, so later add calls still work.
	 */
	public void release() {
		this.newsBlocks.clear();
	}
}
