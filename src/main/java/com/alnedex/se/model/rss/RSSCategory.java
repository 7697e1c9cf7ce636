/*
 * A category with a name, id and icon URL that can travel through an Android Parcel or through
 * Java serialization. The Parcel constructor reads name, id and iconurl in the order writeToParcel
 * writes them, so the two must change together.
 */
package com.alnedex.se.model.rss;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RSSCategory implements Parcelable,Serializable {

	public String name;
	public int id;
	public String iconurl;
	
	public RSSCategory() {
		super();
	}
	
	public RSSCategory(Parcel source) {
		name = source.readString();
		id = source.readInt();
		iconurl = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(id);
		dest.writeString(iconurl);
	}
	
	/**
	 * Android uses this to rebuild categories from a Parcel.
	 */
	public static final Creator<RSSCategory> CREATOR
	= new Parcelable.Creator<RSSCategory>() {
		@Override
		public RSSCategory[] newArray(int size) {
			return new RSSCategory[size];
		}
		
		@Override
		public RSSCategory createFromParcel(Parcel source) {
			return new RSSCategory(source);
		}
	};
}
