/*
 * Holds one paragraph entry with optional text, image and video, and can pass through a Parcel or
 * Java serialization.
 */
package com.alnedex.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.model.flownew.Imgs;

import java.io.Serializable;

public class NewsDetailParagraph implements Parcelable, Serializable {
	/**
	 * Fixes the Java serialization version instead of letting the runtime compute one from the
	 * class shape.
	 */
	private static final long serialVersionUID = 4688028412014473766L;
	public String text;
	public Imgs image;
	public VideoInfo video;

    public static final Parcelable.Creator<NewsDetailParagraph> CREATOR = new Parcelable.Creator<NewsDetailParagraph>() {
        public NewsDetailParagraph createFromParcel(Parcel source) {
            return new NewsDetailParagraph(source);
        }

        public NewsDetailParagraph[] newArray(int size) {
            return new NewsDetailParagraph[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // writeParcelable stores the class name before the data, so a null image or video comes
        // back as null; the constructor reads in the same order.
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.video, flags);
    }

    public NewsDetailParagraph() {
    }

    protected NewsDetailParagraph(Parcel in) {
        this.text = in.readString();
        this.image = in.readParcelable(Imgs.class.getClassLoader());
        this.video = in.readParcelable(VideoInfo.class.getClassLoader());
    }
}
