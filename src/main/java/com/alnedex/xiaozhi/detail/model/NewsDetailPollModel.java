/*
 * Holds one poll option read from a JSON object and carries it between components as a Parcelable.
 * fromJson builds a single option and returns null if any key is missing or has the wrong type;
 * listFromJson applies it to each element of an array. writeToParcel and the Parcel constructor
 * must keep the same field order, since the parcel is read back by position.
 */
package com.alnedex.xiaozhi.detail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.core.log.LogFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailPollModel implements Parcelable{

    /**
         {
         "abId": 7,
         "abCode": 96,
         "abName": "cndfts01",
         "abDescription": "steyj",
         "abLanguage": "ar",
         "abProductId": "11",
         "absCount": 0,
         "abIcon": "g4tjs"
         }
     */
    public int abId;
    public int abCode;
    public String abName;
    public String abDescription;
    public String abLanguage;
    public String abProductId;
    public int absCount;
    public String abIcon;


    public NewsDetailPollModel(){

    }



    /**
     * Uses getInt and getString, which throw on a missing or mistyped key; any exception is logged
     * and null is returned instead of a half-filled model.
     */
    public static NewsDetailPollModel fromJson(JSONObject data) {
        NewsDetailPollModel model = new NewsDetailPollModel();
        try {

            model.abId = data.getInt("abId");
            model.abCode = data.getInt("abCode");
            model.abName = data.getString("abName");
            model.abDescription = data.getString("abDescription");
            model.abLanguage = data.getString("abLanguage");
            model.abProductId = data.getString("abProductId");
            model.absCount = data.getInt("absCount");
            model.abIcon = data.getString("abIcon");

        }catch (Exception e){
            LogFactory.createLog().e(e);
            model = null;
        }
        return model;
    }

    /**
     * Returns null for an empty array, not an empty list; an element that fails fromJson is added
     * as null, and an exception from getJSONObject stops the loop and returns the options read so
     * far.
     */
    public static ArrayList<NewsDetailPollModel> listFromJson(JSONArray array){
        int len = array.length();
        if(len == 0){
            return null;
        }
        ArrayList<NewsDetailPollModel> list = new ArrayList<NewsDetailPollModel>(len);
        try {
            for (int i = 0; i < len; i++) {
                JSONObject data = array.getJSONObject(i);
                list.add(fromJson(data));
            }
        }catch (Exception e){
            LogFactory.createLog().e(e);
        }
        return list;
    }



    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder("\nNewsDetailPollModel = {");

        builder.append("\n  abId = ").append(abId);
        builder.append("\n  abCode = ").append(abCode);
        builder.append("\n  abName = ").append(abName);
        builder.append("\n  abDescription = ").append(abDescription);
        builder.append("\n  abLanguage = ").append(abLanguage);
        builder.append("\n  abProductId = ").append(abProductId);
        builder.append("\n  absCount = ").append(absCount);
        builder.append("\n  abIcon = ").append(abIcon);

        builder.append("\n}");

        return builder.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ints and strings in field order; the Parcel constructor reads them back in
        // exactly this order.
        dest.writeInt(this.abId);
        dest.writeInt(this.abCode);
        dest.writeString(this.abName);
        dest.writeString(this.abDescription);
        dest.writeString(this.abLanguage);
        dest.writeString(this.abProductId);
        dest.writeInt(this.absCount);
        dest.writeString(this.abIcon);
    }

    protected NewsDetailPollModel(Parcel in) {
        this.abId = in.readInt();
        this.abCode = in.readInt();
        this.abName = in.readString();
        this.abDescription = in.readString();
        this.abLanguage = in.readString();
        this.abProductId = in.readString();
        this.absCount = in.readInt();
        this.abIcon = in.readString();
    }

    /**
     * Rebuilds options from a parcel through the protected constructor; Poll uses it to read its
     * typed list.
     */
    public static final Creator<NewsDetailPollModel> CREATOR = new Creator<NewsDetailPollModel>() {
        @Override
        public NewsDetailPollModel createFromParcel(Parcel source) {
            return new NewsDetailPollModel(source);
        }

        @Override
        public NewsDetailPollModel[] newArray(int size) {
            return new NewsDetailPollModel[size];
        }
    };
}
