/*
 * Holds one comment as AccountDao.parsecomment fills it and can be passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must read and write
 * fields in the same order. flagPosition is not written, so a restored copy has 0 there.
 */
package com.alnedex.se.model.setting;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Comment implements Parcelable{
	
	public String title;
	public long id;
	public String uName;
	public String uHurl;
	public String content;
	public long tm;
	public int like;
	public int iup;
	public int commnum;
	
	/**
	 * Starts at -1 and, in this code, changes only when read back from a parcel.
	 */
	private int currentState = -1;
	public String userId;
	
	public long flagPosition;
	
	@Override
	public String toString() {
		// Concatenates without separators: id 5, content hi and tm 100 give 5hi100.
		return id + content + tm;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeLong(id);
		dest.writeString(uName);
		dest.writeString(uHurl);
		dest.writeString(content);
		dest.writeLong(tm);
		dest.writeInt(like);
		dest.writeInt(iup);
		dest.writeInt(commnum);  
		dest.writeInt(currentState);
		dest.writeString(userId);		
		
	}
	
	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>(){

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size]; 
		}

		@Override
		public Comment createFromParcel(Parcel source) {
			Comment c = new Comment();
			c.title = source.readString();
			c.id = source.readLong();
			c.uName = source.readString();
			c.uHurl = source.readString();
			c.content = source.readString();
			c.tm = source.readLong();
			c.like = source.readInt();
			c.iup = source.readInt();
			c.commnum = source.readInt();		
			c.currentState = source.readInt();
			c.userId = source.readString();

			return c;	
		}	
	};
	
	/**
	 * 比较对象是否相等
	 */
	@Override
	public boolean equals(Object o) {
		// Compares every field except userId, including flagPosition and currentState.
		boolean equal = false;
		if (o instanceof Comment) {
			Comment comment = (Comment)o;
			
			// String fields are compared by text, so equal text in separate instances matches.
			equal = comment.commnum == commnum && TextUtils.equals(comment.title, title) && comment.id == id 
					&& TextUtils.equals(comment.uName, uName) && TextUtils.equals(comment.uHurl, uHurl)
					&& TextUtils.equals(comment.content, content)
					&& comment.tm == tm && comment.like == like && comment.iup == iup
					&& comment.flagPosition == flagPosition && comment.currentState == currentState;
		}
		return equal;
	}
	
	/**
	 * Looser match on id, content and tm only; the other comment's content must be non-null, or
	 * the equals call on it throws NullPointerException.
	 */
	public boolean equalsWithoutUp(Object o){
		boolean equal = false;
		if (o instanceof Comment) {
			Comment comment = (Comment)o;

			equal = comment.id == id && comment.content.equals(content) && comment.tm == tm;
		}
		return equal;
	}
}
