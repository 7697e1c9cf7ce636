/*
 * Wraps an ordered list of video paragraphs so the whole list can be parcelled or serialized as
 * one object.
 */
package com.alnedex.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoDetailInfo implements Parcelable, Serializable {
	public ArrayList<VideoParagraph> paragraphs;

    public static final Parcelable.Creator<VideoDetailInfo> CREATOR = new Parcelable.Creator<VideoDetailInfo>() {
        public VideoDetailInfo createFromParcel(Parcel source) {
            return new VideoDetailInfo(source);
        }

        public VideoDetailInfo[] newArray(int size) {
            return new VideoDetailInfo[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a count and then each VideoParagraph through its own writeToParcel;
        // createTypedArrayList reads a null list back as null.
        dest.writeTypedList(this.paragraphs);
    }

    public VideoDetailInfo() {
    }

    protected VideoDetailInfo(Parcel in) {
        this.paragraphs = in.createTypedArrayList(VideoParagraph.CREATOR);
    }
}
