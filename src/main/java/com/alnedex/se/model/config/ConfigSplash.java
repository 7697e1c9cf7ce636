/*
 * Holds the list of splash images, each with a picture URL and effective and invalid times, parsed
 * from a switch entry's "switchData" array. It can be written to a Parcel and rebuilt from one.
 * getSavePath maps an image URL to a file under the app's files directory, named by the URL's MD5,
 * so the same URL always resolves to the same local file.
 */
package com.alnedex.se.model.config;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.core.utils.MD5Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigSplash implements Parcelable {
    public ArrayList<ConfigImageInfo> switchData;

    /**
     * The result is filesDir + "/config/" + MD5(url); this only builds the path and does not
     * create the directory or check that the file exists.
     */
    public static String getSavePath(Context context, String url) {
        String str_md5 = MD5Util.getMD5(url);
        String path = context.getFilesDir().getPath() + "/config/" + str_md5;
        return path;
    }

    public ConfigSplash() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must be paired with createTypedArrayList and ConfigImageInfo.CREATOR in the Parcel
        // constructor; Android writes a null list as a marker, so null comes back as null.
        dest.writeTypedList(this.switchData);
    }

    protected ConfigSplash(Parcel in) {
        this.switchData = in.createTypedArrayList(ConfigImageInfo.CREATOR);
    }

    public static final Parcelable.Creator<ConfigSplash> CREATOR = new Parcelable.Creator<ConfigSplash>() {
        @Override
        public ConfigSplash createFromParcel(Parcel source) {
            return new ConfigSplash(source);
        }

        @Override
        public ConfigSplash[] newArray(int size) {
            return new ConfigSplash[size];
        }
    };

    public static final class Parser {
        // outer
        public static final String KEY_SWITCHDATA = "switchData";
        // switchData的item
        public static final String KEY_PICURL = "picurl";
        public static final String KEY_EFFECTIVETIME = "effectiveTime";
        public static final String KEY_INVALIDTIME = "invalidTime";

        /**
         * Null input gives null. A missing or empty switchData array leaves the list null rather
         * than empty, so callers must check for null. An item that is not an object throws; this
         * is caught, and the list keeps the items added before it.
         */
        public static ConfigSplash parse(JSONObject jsonObject) {
            ConfigSplash configSplash = null;
            if (jsonObject != null) {
                configSplash = new ConfigSplash();
                try {
                    JSONArray switchData = jsonObject.optJSONArray(KEY_SWITCHDATA);
                    if (switchData != null) {
                        int len = switchData.length();
                        if (len > 0) {
                            configSplash.switchData = new ArrayList<>(len);
                            for (int index = 0; index < len; index++) {
                                JSONObject object = switchData.getJSONObject(index);
                                ConfigImageInfo configInfo = new ConfigImageInfo();
                                // A missing time becomes 0 and a missing picurl becomes an empty
                                // string; no check is made here that the effective time comes
                                // before the invalid time.
                                configInfo.effectiveTime = object.optLong(KEY_EFFECTIVETIME);
                                configInfo.invalidTime = object.optLong(KEY_INVALIDTIME);
                                configInfo.picurl = object.optString(KEY_PICURL, "");
                                configSplash.switchData.add(configInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return configSplash;
        }
    }

    /**
     * One splash image entry. The times are kept exactly as the server sends them, with no unit
     * conversion.
     */
    public static class ConfigImageInfo implements Parcelable {
        public long effectiveTime;
        public long invalidTime;
        public String picurl;

        public ConfigImageInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, two longs then a string, must match the read order in the protected
            // constructor.
            dest.writeLong(this.effectiveTime);
            dest.writeLong(this.invalidTime);
            dest.writeString(this.picurl);
        }

        protected ConfigImageInfo(Parcel in) {
            this.effectiveTime = in.readLong();
            this.invalidTime = in.readLong();
            this.picurl = in.readString();
        }

        public static final Parcelable.Creator<ConfigImageInfo> CREATOR = new Parcelable.Creator<ConfigImageInfo>() {
            @Override
            public ConfigImageInfo createFromParcel(Parcel source) {
                return new ConfigImageInfo(source);
            }

            @Override
            public ConfigImageInfo[] newArray(int size) {
                return new ConfigImageInfo[size];
            }
        };
    }
}
