/*
 * Holds one alive-report time read from a switch entry's "switchData" object. It can be written to
 * a Parcel and rebuilt from one.
 */
package com.alnedex.se.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ConfigReportAlive implements Parcelable {
    // inner key
    public long alivetime;

    public ConfigReportAlive() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only one long is written, so the Parcel constructor must read exactly one long back.
        dest.writeLong(this.alivetime);
    }

    protected ConfigReportAlive(Parcel in) {
        this.alivetime = in.readLong();
    }

    public static final Parcelable.Creator<ConfigReportAlive> CREATOR = new Parcelable.Creator<ConfigReportAlive>() {
        @Override
        public ConfigReportAlive createFromParcel(Parcel source) {
            return new ConfigReportAlive(source);
        }

        @Override
        public ConfigReportAlive[] newArray(int size) {
            return new ConfigReportAlive[size];
        }
    };

    public static final class Parser {
        // outer
        public static final String KEY_SWITCHDATA = "switchData";
        // inner
        public static final String KEY_ALIVETIME = "alivetime";

        /**
         * Returns null only for null input. A missing switchData or alivetime leaves alivetime at
         * 0 rather than failing, so a caller cannot tell an absent value from an explicit 0.
         */
        public static ConfigReportAlive parse(JSONObject jsonObject) {
            ConfigReportAlive configReportAlive = null;
            if (jsonObject != null) {
                configReportAlive = new ConfigReportAlive();
                try {
                    JSONObject switchData = jsonObject.optJSONObject(KEY_SWITCHDATA);
                    if (switchData != null) {
                        configReportAlive.alivetime = switchData.optLong(KEY_ALIVETIME);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return configReportAlive;
        }
    }
}
