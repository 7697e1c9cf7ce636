/*
 * Holds one content entry with optional text, image and video. It is the element type of
 * VideoDetailInfo.paragraphs and is parcelled with the same layout as NewsDetailParagraph.
 */
package com.alnedex.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.model.flownew.Imgs;

import java.io.Serializable;

public class VideoParagraph implements Parcelable, Serializable {
	public String text;
	public Imgs image;
	public VideoInfo video;

    /**
     * createTypedArrayList in VideoDetailInfo calls this creator for each list element.
     */
    public static final Parcelable.Creator<VideoParagraph> CREATOR = new Parcelable.Creator<VideoParagraph>() {
        public VideoParagraph createFromParcel(Parcel source) {
            return new VideoParagraph(source);
        }

        public VideoParagraph[] newArray(int size) {
            return new VideoParagraph[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.video, flags);
    }

    public VideoParagraph() {
    }

    /**
     * Must read text, image and video in the order writeToParcel writes them.
     */
    protected VideoParagraph(Parcel in) {
        this.text = in.readString();
        this.image = in.readParcelable(Imgs.class.getClassLoader());
        this.video = in.readParcelable(VideoInfo.class.getClassLoader());
    }
}
