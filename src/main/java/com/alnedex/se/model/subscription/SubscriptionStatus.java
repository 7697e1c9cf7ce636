/*
 * Subscription state for one source. createFrom parses it from JSON, and only objects that mark
 * the source subscribable produce an instance. It moves between components as a Parcelable, and
 * callers can check isValid before showing it. hudShown is not read from JSON; it is local UI
 * state that survives parcelling.
 */
package com.alnedex.se.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SubscriptionStatus implements Parcelable, Serializable {

	private static final String KEY_CAN_BE_SUBSCRIBED = "can_be_subscribed";
	private static final String KEY_IS_SUBSCRIBED = "is_subscribed";
	private static final String KEY_FOLLOWER_COUNT = "follower_count";
	private static final String KEY_LOGO_URL = "logo_url";

	/**
	 * The server sends flags as integers, and only the value 1 counts as true.
	 */
	private static final int VALUE_CAN_BE_SUBSCRIBED = 1;
	public static final int VALUE_IS_SUBSCRIBED = 1;

	public static final int HANDLE_SUBSCRIBE = 1;
	public static final int HANDLE_UNSUBSCRIBE = 2;

	private boolean canBeSubscribed;
	private boolean isSubscribed;
	private String logoUrl;
	private int followerCount;
	/**
	 * Defaults to false after createFrom and changes only through setHudShown or unparcelling.
	 */
	private boolean hudShown;

	/**
	 * Private, so instances come only from createFrom or from the Parcel constructor.
	 */
	private SubscriptionStatus() {

	}

	public boolean isCanBeSubscribed() {
		return canBeSubscribed;
	}

	public boolean isSubscribed() {
		return isSubscribed;
	}

	public void setSubscribed(boolean subscribed) {
		isSubscribed = subscribed;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public boolean isHudShown() {
		return hudShown;
	}

	public void setHudShown(boolean hudShown) {
		this.hudShown = hudShown;
	}

	/**
	 * Returns null for null JSON, an empty object, or can_be_subscribed missing or not 1. For
	 * example, {"can_be_subscribed":1,"is_subscribed":1,"logo_url":"x","follower_count":5} gives a
	 * subscribed status with 5 followers. A missing logo_url becomes "" and a missing
	 * follower_count becomes 0.
	 */
	public static SubscriptionStatus createFrom(JSONObject json) {
		SubscriptionStatus info = null;
		if (json != null && json.length() != 0) {
			final int canBeSubscribed = json.optInt(KEY_CAN_BE_SUBSCRIBED, -1);
			if (canBeSubscribed == VALUE_CAN_BE_SUBSCRIBED) {
				info = new SubscriptionStatus();
				// Always true here, because the enclosing check already required the value 1.
				info.canBeSubscribed = canBeSubscribed == VALUE_CAN_BE_SUBSCRIBED;
				info.isSubscribed = json.optInt(KEY_IS_SUBSCRIBED, -1) == VALUE_IS_SUBSCRIBED;
				info.logoUrl = json.optString(KEY_LOGO_URL);
				info.followerCount = json.optInt(KEY_FOLLOWER_COUNT);
			}
		}
		return info;
	}

	/**
	 * Needs a non-empty logo and a non-negative count. A missing logo (stored as "") or a count of
	 * -3 makes it invalid.
	 */
	public boolean isValid() {
		return canBeSubscribed && !TextUtils.isEmpty(logoUrl) && followerCount >= 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans go in as single bytes, in the same order the Parcel constructor reads them.
		dest.writeByte(this.canBeSubscribed ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isSubscribed ? (byte) 1 : (byte) 0);
		dest.writeString(this.logoUrl);
		dest.writeInt(this.followerCount);
		dest.writeByte(this.hudShown ? (byte) 1 : (byte) 0);
	}

	protected SubscriptionStatus(Parcel in) {
		this.canBeSubscribed = in.readByte() != 0;
		this.isSubscribed = in.readByte() != 0;
		this.logoUrl = in.readString();
		this.followerCount = in.readInt();
		this.hudShown = in.readByte() != 0;
	}

	public static final Creator<SubscriptionStatus> CREATOR = new Creator<SubscriptionStatus>() {
		public SubscriptionStatus createFromParcel(Parcel source) {
			return new SubscriptionStatus(source);
		}

		public SubscriptionStatus[] newArray(int size) {
			return new SubscriptionStatus[size];
		}
	};

	@Override
	public String toString() {
		return "SubscriptionInfo{" +
				"canBeSubscribed=" + canBeSubscribed +
				", isSubscribed=" + isSubscribed +
				", logoUrl='" + logoUrl + '\'' +
				", followerCount=" + followerCount +
				'}';
	}
}
