/*
 * Carries one comment with its author, counts, timestamps and nested replies, and can be flattened
 * into a Parcel or through Java serialization. Replies sit in subComments, and parentComment can
 * hold the comment this one answers. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, because parcel data carries no field names.
 */
package com.alnedex.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.model.flownew.BaseDetail;
import com.alnedex.se.model.flownew.FlowNewsinfo;

import java.io.Serializable;
import java.util.List;

public class NewsDetailComment extends BaseDetail implements Parcelable, Serializable{

	public String content;
	public int upCount;
	public String nickname;
	public Long createTime;			  //评论时间
	public Long updateTime;
	public String avatar;
	public int replyCount;
	public int floor;
	public String userId;
	public List<NewsDetailComment> subComments;
	/**
	 * Not written to the parcel, so a copy rebuilt from a Parcel holds this default of -1.
	 */
	public Integer score = -1;
	public boolean liked = false;
	public String userName;
	public String userIcon;
	public FlowNewsinfo newsInfo;
	public NewsDetailComment parentComment;
	public String parentId;
	public boolean isTop;
	public String language;
	public String timeText;
	public String location;


    /**
     * Used by the framework and also by createTypedArrayList to rebuild each entry of subComments.
     */
    public static final Parcelable.Creator<NewsDetailComment> CREATOR = new Parcelable.Creator<NewsDetailComment>() {
        public NewsDetailComment createFromParcel(Parcel source) {
            return new NewsDetailComment(source);
        }

        public NewsDetailComment[] newArray(int size) {
            return new NewsDetailComment[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.upCount);
        dest.writeString(this.nickname);
        dest.writeInt(this.replyCount);
        dest.writeInt(this.floor);
        // writeValue tags each value with its type, so a null timestamp comes back as null.
        dest.writeValue(this.createTime);
        dest.writeValue(this.updateTime);
        dest.writeString(this.avatar);
        dest.writeString(this.userId);
        // A null list is written as a marker and comes back as null, not as an empty list.
        dest.writeTypedList(this.subComments);
        dest.writeString(this.userName);
        dest.writeString(this.userIcon);
        dest.writeString(this.language);
        // Booleans travel as one byte, 1 or 0, and the reader treats only 1 as true.
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeString(this.parentId);
        dest.writeValue(this.newsInfo);
        // writeValue on a Parcelable writes its class name and then the object, so the parent
        // comment is flattened in full along with this one.
        dest.writeValue(this.parentComment);
        dest.writeString(timeText);
        dest.writeString(location);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
    }

    public NewsDetailComment() {
    }

    protected NewsDetailComment(Parcel in) {
        this.content = in.readString();
        this.upCount = in.readInt();
        this.nickname = in.readString();
        this.replyCount = in.readInt();
        this.floor = in.readInt();
        this.createTime = (Long)in.readValue(Long.class.getClassLoader());
        this.updateTime = (Long)in.readValue(Long.class.getClassLoader());
        this.avatar = in.readString();
        this.userId = in.readString();
        this.subComments = in.createTypedArrayList(NewsDetailComment.CREATOR);
        this.userName = in.readString();
        this.userIcon = in.readString();
        this.language = in.readString();
        this.isTop = in.readByte() == 1;
        this.parentId = in.readString();
        this.newsInfo = (FlowNewsinfo)in.readValue(FlowNewsinfo.class.getClassLoader());
        this.parentComment = (NewsDetailComment)in.readValue(NewsDetailComment.class.getClassLoader());
        this.timeText = in.readString();
        this.location = in.readString();
        this.liked = in.readByte() == 1;
    }

}
