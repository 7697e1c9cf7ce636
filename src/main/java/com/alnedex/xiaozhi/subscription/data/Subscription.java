/*
 * Holds one subscribable source's display data, built from a JSON object by parse or from a JSON
 * array by parseList, and passed between Android components as a Parcelable. parseList drops every
 * entry that parses to null or fails isValid, so each element it returns has a non-empty source
 * and logo URL and a non-negative follower count. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR hands that constructor to the framework. After
 * construction, only subscribed and followersCount can change.
 */
package com.alnedex.xiaozhi.subscription.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subscription implements Parcelable, Serializable {
    private String source;
    private List<String> sourceTypes;
    private int status;
    private boolean subscribed;
    private String logoUrl;
    private String description;
    private String backgroundImageUrl;
    private int followersCount;

    /**
     * Private, so instances come only from parse or from a Parcel through CREATOR.
     */
    private Subscription() {
    }

    public String getSource() {
        return source;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public static Subscription parse(JSONObject jsonObject) {
        // Null input, or an object with no keys, yields null rather than an empty instance, and
        // parseList skips such entries.
        if (jsonObject == null || jsonObject.length() == 0) {
            return null;
        }
        Subscription subscription = new Subscription();
        // optString returns an empty string for a missing key, so the string fields are empty
        // rather than null when the JSON lacks them.
        subscription.source = jsonObject.optString("source");
        JSONArray tempArray = jsonObject.optJSONArray("sourceTypes");
        // When the key is missing or is not an array, sourceTypes stays null.
        if (tempArray != null) {
            int size = tempArray.length();
            subscription.sourceTypes = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                subscription.sourceTypes.add(tempArray.optString(i));
            }
        }
        // A missing number becomes 0 and a missing isSubscribed becomes false.
        subscription.status = jsonObject.optInt("status");
        subscription.subscribed = jsonObject.optBoolean("isSubscribed");
        subscription.logoUrl = jsonObject.optString("logoUrl");
        subscription.description = jsonObject.optString("description");
        subscription.backgroundImageUrl = jsonObject.optString("backgroundImageUrl");
        subscription.followersCount = jsonObject.optInt("followersCount");
        return subscription;
    }

    public static List<Subscription> parseList(JSONArray jsonArray) {
        List<Subscription> subscriptionList;
        // Null or empty input gives a new empty list, never null, so callers can test isEmpty
        // without a null check.
        if (jsonArray == null || jsonArray.length() == 0) {
            subscriptionList = new ArrayList<>();
        } else {
            int size = jsonArray.length();
            subscriptionList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                // optJSONObject gives null for a non-object element, and parse turns that into
                // null. For example, with three objects where the second has no logoUrl, the list
                // holds two entries.
                Subscription subscription = parse(jsonArray.optJSONObject(i));
                if (subscription != null && subscription.isValid()) {
                    subscriptionList.add(subscription);
                }
            }
        }
        return subscriptionList;
    }

    /**
     * A missing logoUrl parses to an empty string, so it fails here just like a missing source.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(source)
                && !TextUtils.isEmpty(logoUrl)
                && followersCount >= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is source, string list, status, byte, three strings, count; the Parcel constructor
        // reads in exactly this order.
        dest.writeString(this.source);
        dest.writeStringList(this.sourceTypes);
        dest.writeInt(this.status);
        // Stored as 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.subscribed ? (byte) 1 : (byte) 0);
        dest.writeString(this.logoUrl);
        dest.writeString(this.description);
        dest.writeString(this.backgroundImageUrl);
        dest.writeInt(this.followersCount);
    }

    protected Subscription(Parcel in) {
        this.source = in.readString();
        this.sourceTypes = in.createStringArrayList();
        this.status = in.readInt();
        this.subscribed = in.readByte() != 0;
        this.logoUrl = in.readString();
        this.description = in.readString();
        this.backgroundImageUrl = in.readString();
        this.followersCount = in.readInt();
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel source) {
            return new Subscription(source);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
