/*
 * Carries a topic's id, title, vote state, the two vote counts and their descriptions through an
 * Android Parcel. writeToParcel and the Parcel constructor must use the same order, which ends
 * with type even though type is declared before adesc. Reordering one without the other reads
 * values into the wrong fields.
 */
package com.alnedex.se.model.flownew;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Topic 专题
 */
public class TopicDao implements Parcelable {
	/**
	 * 专题ID
	 */
	public long topicId;
	/**
	 * 专题标题
	 */
	public String title;
	/**
	 * 支持状态
	 */
	public long isVote;
	/**
	 * 支持、反对的票数
	 */
	public long acount, dcount;
	public int type;
	public String adesc, dadesc;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.topicId);
		dest.writeString(this.title);
		dest.writeLong(this.isVote);
		dest.writeLong(this.acount);
		dest.writeLong(this.dcount);
		dest.writeString(this.adesc);
		dest.writeString(this.dadesc);
		dest.writeInt(this.type);
	}

	public TopicDao() {
	}

	protected TopicDao(Parcel in) {
		this.topicId = in.readLong();
		this.title = in.readString();
		this.isVote = in.readLong();
		this.acount = in.readLong();
		this.dcount = in.readLong();
		this.adesc = in.readString();
		this.dadesc = in.readString();
		this.type = in.readInt();
	}

	/**
	 * Android calls createFromParcel to rebuild a TopicDao from data written by writeToParcel.
	 */
	public static final Creator<TopicDao> CREATOR = new Creator<TopicDao>() {
		@Override
		public TopicDao createFromParcel(Parcel source) {
			return new TopicDao(source);
		}

		@Override
		public TopicDao[] newArray(int size) {
			return new TopicDao[size];
		}
	};
}
