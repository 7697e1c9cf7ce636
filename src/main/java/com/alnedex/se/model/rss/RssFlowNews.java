/*
 * Adds the largest and smallest news id to FlowNews and carries both through a Parcel.
 */
package com.alnedex.se.model.rss;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.model.flownew.FlowNews;

public class RssFlowNews extends FlowNews  {
	/**
	 * 最大nid
	 */
	public int maxId;
	/**
	 * 最小nid
	 */
	public int minId;

	public RssFlowNews() {
		super();
	}

	/**
	 * Reads the parent's fields first and then maxId and minId, matching writeToParcel, which also
	 * writes the parent first.
	 */
	public RssFlowNews(Parcel in) {
		super(in);
		this.maxId = in.readInt();
		this.minId = in.readInt();
	}

	@Override
	public int describeContents() {
		return super.describeContents();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.maxId);
		dest.writeInt(this.minId);
	}

	/**
	 * Android looks up this CREATOR to rebuild RssFlowNews objects from a Parcel.
	 */
	public static final Parcelable.Creator<RssFlowNews> CREATOR
	= new Parcelable.Creator<RssFlowNews>() {

		@Override
		public RssFlowNews[] newArray(int size) {
			return new RssFlowNews[size];
		}

		@Override
		public RssFlowNews createFromParcel(Parcel source) {
			return new RssFlowNews(source);
		}
	};


}
