package com.alnedex.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.model.subscription.SubscriptionStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Article detail from gate/info/detail (also embedded in feed items). Filled by
 * NewsDetailInfoParser; collectStatus, commentDisabled and epaper are also changed by the screens.
 */
public class NewsDetailInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public String serverTime;
    public String upack;
    public String cpack;
    public String publishTime;
    public String shareUrl;
    public String url;
    /** Server "favorite": 1 = in the user's favourites. */
    public int collectStatus;
    /** Server "allow_comment": 0 = comments allowed, anything else disables them. */
    public int commentDisabled;
    /** The head image (server "headimage") as Imgs JSON text. */
    public String imgJson;
    public String title;
    public String source;
    public String tSource;
    public String sourceType;
    public String logoUrl;
    public String htmlParagraphs;
    public ArrayList<NewsDetailParagraph> paragraphs;
    public SubscriptionStatus subscriptionStatus;
    /** HTML body shown by the web detail page. */
    public String content;
    public String leadSource;
    /** 1 for e-paper articles (set by the detail foot view). */
    public int epaper;

    public NewsDetailInfo() {
    }

    protected NewsDetailInfo(Parcel in) {
        serverTime = in.readString();
        upack = in.readString();
        cpack = in.readString();
        publishTime = in.readString();
        shareUrl = in.readString();
        url = in.readString();
        collectStatus = in.readInt();
        commentDisabled = in.readInt();
        imgJson = in.readString();
        title = in.readString();
        source = in.readString();
        tSource = in.readString();
        sourceType = in.readString();
        logoUrl = in.readString();
        htmlParagraphs = in.readString();
        paragraphs = in.createTypedArrayList(NewsDetailParagraph.CREATOR);
        subscriptionStatus = in.readParcelable(SubscriptionStatus.class.getClassLoader());
        content = in.readString();
        leadSource = in.readString();
        epaper = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverTime);
        dest.writeString(upack);
        dest.writeString(cpack);
        dest.writeString(publishTime);
        dest.writeString(shareUrl);
        dest.writeString(url);
        dest.writeInt(collectStatus);
        dest.writeInt(commentDisabled);
        dest.writeString(imgJson);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(tSource);
        dest.writeString(sourceType);
        dest.writeString(logoUrl);
        dest.writeString(htmlParagraphs);
        dest.writeTypedList(paragraphs);
        dest.writeParcelable(subscriptionStatus, flags);
        dest.writeString(content);
        dest.writeString(leadSource);
        dest.writeInt(epaper);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NewsDetailInfo> CREATOR = new Parcelable.Creator<NewsDetailInfo>() {
        @Override
        public NewsDetailInfo createFromParcel(Parcel source) {
            return new NewsDetailInfo(source);
        }

        @Override
        public NewsDetailInfo[] newArray(int size) {
            return new NewsDetailInfo[size];
        }
    };
}
