/*
 * Holds an app-update push message: fromJsonString and fromJson build it from JSON, isValid
 * decides whether it can be used, and the Parcelable methods let it be passed through a Parcel.
 * Missing keys never throw; optString yields empty strings and optInt or optLong yield zero, so a
 * sparse payload gives an object that isValid rejects. Null, empty or malformed text makes
 * fromJsonString return null. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.alnedex.xiaozhi.update;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnedex.core.utils.AppUtils;
import com.alnedex.se.model.NotificationStyle;
import com.alnedex.xiaozhi.application.XZAplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUpdateData implements Parcelable {

    public String targetVersionName;
    public int targetVersionCode;
    public String targetPromotion;
    public String title;
    public String desc;
    public String packageName;
    public String url;
    public NotificationStyle notificationStyle;
    public long pushTime;
    public long offlineTime;

    private PushUpdateData() {

    }

    /**
     * Needs every text field, a positive version code, a package name or a url, a valid
     * notification style, and a version code above the installed app's: a target of 120 against an
     * installed 118 passes, and 118 does not.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(targetVersionName) && targetVersionCode > 0
                && !TextUtils.isEmpty(targetPromotion)
                && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(desc)
                && (!TextUtils.isEmpty(packageName) || !TextUtils.isEmpty(url))
                && notificationStyle != null && notificationStyle.isValid()
                && targetVersionCode > AppUtils.getVersionCode(XZAplication.getInstance(), XZAplication.getInstance().getPackageName());
    }

    /**
     * Returns null for null or empty input and when the text is not a JSON object; the parse error
     * is only printed.
     */
    public static PushUpdateData fromJsonString(String s) {
        PushUpdateData data = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                data = fromJson(new JSONObject(s));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Null JSON gives null; otherwise absent keys become empty strings or zero, and
     * notification_style reaches NotificationStyle.createFrom as null when it is absent or not an
     * object.
     */
    public static PushUpdateData fromJson(JSONObject json) {
        PushUpdateData data = null;
        if (json != null) {
            data = new PushUpdateData();
            data.targetVersionName = json.optString("target_version");
            data.targetVersionCode = json.optInt("target_vercode");
            data.targetPromotion = json.optString("target_promotion");
            data.title = json.optString("title");
            data.desc = json.optString("desc");
            data.packageName = json.optString("package_name");
            data.url = json.optString("url");
            data.pushTime = json.optLong("push_time");
            data.offlineTime = json.optLong("offline_time");
            data.notificationStyle = NotificationStyle.createFrom(json.optJSONObject("notification_style"));
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.targetVersionName);
        dest.writeInt(this.targetVersionCode);
        dest.writeString(this.targetPromotion);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.packageName);
        dest.writeString(this.url);
        dest.writeLong(this.pushTime);
        dest.writeLong(this.offlineTime);
        dest.writeParcelable(this.notificationStyle, flags);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, loading the style with its
     * own class loader.
     */
    protected PushUpdateData(Parcel in) {
        this.targetVersionName = in.readString();
        this.targetVersionCode = in.readInt();
        this.targetPromotion = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.packageName = in.readString();
        this.url = in.readString();
        this.pushTime = in.readLong();
        this.offlineTime = in.readLong();
        this.notificationStyle = in.readParcelable(NotificationStyle.class.getClassLoader());
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor, as Parcelable requires.
     */
    public static final Creator<PushUpdateData> CREATOR = new Creator<PushUpdateData>() {
        @Override
        public PushUpdateData createFromParcel(Parcel source) {
            return new PushUpdateData(source);
        }

        @Override
        public PushUpdateData[] newArray(int size) {
            return new PushUpdateData[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field, including the style's own toString, for logging.
        return "PushUpdateData{" +
                "targetVersionName='" + targetVersionName + '\'' +
                ", targetVersionCode=" + targetVersionCode +
                ", targetPromotion='" + targetPromotion + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", packageName='" + packageName + '\'' +
                ", url='" + url + '\'' +
                ", pushTime=" + pushTime +
                ", offlineTime=" + offlineTime +
                ", notificationStyle=" + notificationStyle +
                '}';
    }
}
