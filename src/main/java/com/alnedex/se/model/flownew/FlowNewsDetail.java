/*
 * Carries the detail data of one news item between Android components as a Parcelable, including
 * nested Parcelable objects for the head image, topic and RSS info. writeToParcel and the private
 * Parcel constructor must list fields in the same order, so a new field has to be added at the
 * same position in both.
 */
package com.alnedex.se.model.flownew;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.model.rss.RssInfo;

import java.util.ArrayList;

public class FlowNewsDetail implements Parcelable {
	public String url;
	public String surl;
	public String hurl;
	public boolean manyAd;
	public  int adCount;
	public  int commNum;
	public  int rnum;
	public  int iscomm;
	public  int status;
	public  int collectFlg;

	public ArrayList<FlowNewsType> newsTypeList;
	public ArrayList<FlowNewsinfo> recommendList;
	public Imgs headImg;
	public String slabel;
	public TopicDao topic;//专题
	public RssInfo rssdata;
	
	public FlowNewsDetail() {
		// Only newsTypeList is created here; recommendList stays null until assigned.
		newsTypeList = new ArrayList<FlowNewsType>(5);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(surl);
		dest.writeString(hurl);
		// Stores true as 0 and false as 1; the reader's == 0 test reverses it, so both sides must
		// change together.
		dest.writeByte((byte) (manyAd ? 0 : 1));
		dest.writeInt(adCount);
		dest.writeInt(commNum);
		dest.writeInt(rnum);
		dest.writeList(newsTypeList);
		dest.writeList(recommendList);

		dest.writeInt(iscomm);
		dest.writeInt(status);
		dest.writeInt(collectFlg);
		dest.writeParcelable(headImg,flags);

		dest.writeString(slabel);
		dest.writeParcelable(topic,flags);
		dest.writeParcelable(rssdata,flags);
	}

	public static final Creator<FlowNewsDetail> CREATOR = new Creator<FlowNewsDetail>() {

		public FlowNewsDetail createFromParcel(Parcel source) {
			return new FlowNewsDetail(source);
		}

		public FlowNewsDetail[] newArray(int size) {
			return new FlowNewsDetail[size];
		}
	};
	
	@SuppressWarnings("unchecked")
	private FlowNewsDetail(Parcel in) {
		url = in.readString();
		surl = in.readString();
		hurl = in.readString();
		manyAd = in.readByte() == 0;
		adCount= in.readInt();
		commNum= in.readInt();
		rnum=in.readInt();
		// Both lists are created fresh before reading because readList adds into an existing list.
		newsTypeList = new ArrayList<FlowNewsType>();
		in.readList(newsTypeList, FlowNewsType.class.getClassLoader());
		recommendList =new ArrayList<FlowNewsinfo>();
		in.readList(recommendList,FlowNewsinfo.class.getClassLoader());

		iscomm=in.readInt();
		status=in.readInt();
		collectFlg=in.readInt();
		// Each nested object is read with its own class loader, matching the writeParcelable calls
		// in writeToParcel.
		headImg=in.readParcelable(Imgs.class.getClassLoader());

		slabel=in.readString();
		topic=in.readParcelable(TopicDao.class.getClassLoader());
		rssdata=in.readParcelable(RssInfo.class.getClassLoader());
	}

}
