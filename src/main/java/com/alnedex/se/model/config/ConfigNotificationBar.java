/*
 * Holds notification bar settings, an interval and an item count, read from a switch entry's
 * "switchData" object. It can be written to a Parcel and rebuilt from one.
 */
package com.alnedex.se.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ConfigNotificationBar implements Parcelable {
    // inner key
    public long intervalTime;
    public int infoCount;

    public ConfigNotificationBar() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, long then int, must match the read order in the Parcel constructor or
        // the fields swap.
        dest.writeLong(this.intervalTime);
        dest.writeInt(this.infoCount);
    }

    protected ConfigNotificationBar(Parcel in) {
        this.intervalTime = in.readLong();
        this.infoCount = in.readInt();
    }

    public static final Parcelable.Creator<ConfigNotificationBar> CREATOR = new Parcelable.Creator<ConfigNotificationBar>() {
        @Override
        public ConfigNotificationBar createFromParcel(Parcel source) {
            return new ConfigNotificationBar(source);
        }

        @Override
        public ConfigNotificationBar[] newArray(int size) {
            return new ConfigNotificationBar[size];
        }
    };

    public static final class Parser {
        // outer
        public static final String KEY_SWITCHDATA = "switchData";
        // inner
        public static final String KEY_INTERVALTIME = "intervalTime";
        public static final String KEY_INFOCOUNT = "infoCount";

        /**
         * Returns null only for null input. A missing switchData object or missing keys leave both
         * fields at 0, because optLong and optInt return 0 for absent values. For example,
         * {"switchData":{"infoCount":5}} gives intervalTime 0 and infoCount 5.
         */
        public static ConfigNotificationBar parse(JSONObject jsonObject) {
            ConfigNotificationBar configReportListTime = null;
            if (jsonObject != null) {
                configReportListTime = new ConfigNotificationBar();
                try {
                    JSONObject switchData = jsonObject.optJSONObject(KEY_SWITCHDATA);
                    if (switchData != null) {
                        configReportListTime.intervalTime = switchData.optLong(KEY_INTERVALTIME);
                        configReportListTime.infoCount = switchData.optInt(KEY_INFOCOUNT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return configReportListTime;
        }
    }
}
