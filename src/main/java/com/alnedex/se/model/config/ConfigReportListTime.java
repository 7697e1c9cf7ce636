/*
 * Holds the list refresh interval read from a switch entry's "switchData" object. It can be
 * written to a Parcel and rebuilt from one.
 */
package com.alnedex.se.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ConfigReportListTime implements Parcelable {
    // inner key
    public int refreshtime;

    public ConfigReportListTime() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one int, which the Parcel constructor must read back in the same form.
        dest.writeInt(this.refreshtime);
    }

    protected ConfigReportListTime(Parcel in) {
        this.refreshtime = in.readInt();
    }

    public static final Parcelable.Creator<ConfigReportListTime> CREATOR = new Parcelable.Creator<ConfigReportListTime>() {
        @Override
        public ConfigReportListTime createFromParcel(Parcel source) {
            return new ConfigReportListTime(source);
        }

        @Override
        public ConfigReportListTime[] newArray(int size) {
            return new ConfigReportListTime[size];
        }
    };

    public static final class Parser {
        // outer
        public static final String KEY_SWITCHDATA = "switchData";
        // inner
        public static final String KEY_REFRESHTIME = "refreshtime";

        /**
         * Returns null only for null input. A missing switchData or refreshtime leaves refreshtime
         * at 0, so a configured 0 and an absent value look the same to callers.
         */
        public static ConfigReportListTime parse(JSONObject jsonObject) {
            ConfigReportListTime configReportListTime = null;
            if (jsonObject != null) {
                configReportListTime = new ConfigReportListTime();
                try {
                    JSONObject switchData = jsonObject.optJSONObject(KEY_SWITCHDATA);
                    if (switchData != null) {
                        configReportListTime.refreshtime = switchData.optInt(KEY_REFRESHTIME);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return configReportListTime;
        }
    }
}
