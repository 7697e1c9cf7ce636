/*
 * Holds a list of feedback options parsed from a JSON response and carries that list across
 * processes as a Parcelable. Parser.parse fills switchData from the switchData array.
 * writeToParcel and the Parcel constructor round-trip the list through FeedBackCfgItem.CREATOR,
 * which reads each item's id, name and req in the order they were written.
 */
package com.alnedex.se.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFeedBack implements Parcelable {

    public ArrayList<FeedBackCfgItem> switchData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a length first. A null list is written as -1, and
        // createTypedArrayList reads that back as null, so an unset list survives the round trip.
        dest.writeTypedList(this.switchData);
    }

    public ConfigFeedBack() {
    }

    protected ConfigFeedBack(Parcel in) {
        this.switchData = in.createTypedArrayList(FeedBackCfgItem.CREATOR);
    }

    public static final Creator<ConfigFeedBack> CREATOR = new Creator<ConfigFeedBack>() {
        @Override
        public ConfigFeedBack createFromParcel(Parcel source) {
            return new ConfigFeedBack(source);
        }

        @Override
        public ConfigFeedBack[] newArray(int size) {
            return new ConfigFeedBack[size];
        }
    };

    public static class FeedBackCfgItem implements Parcelable {
        public int id;
        public String name;
        public int req;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.req);
        }

        public FeedBackCfgItem() {
        }

        /**
         * Must read id, name and req in the same order writeToParcel writes them.
         */
        protected FeedBackCfgItem(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.req = in.readInt();
        }

        public static final Creator<FeedBackCfgItem> CREATOR = new Creator<FeedBackCfgItem>() {
            @Override
            public FeedBackCfgItem createFromParcel(Parcel source) {
                return new FeedBackCfgItem(source);
            }

            @Override
            public FeedBackCfgItem[] newArray(int size) {
                return new FeedBackCfgItem[size];
            }
        };
    }

    public static final class Parser {
        public static final String KEY_SWITCHDATA = "switchData";
        public static final String KEY_ID = "id";
        public static final String KEY_NAME = "name";
        public static final String KEY_REQ = "req";

        /**
         * Returns null only for a null response. Otherwise it returns a config whose switchData
         * stays null when the key is missing or the array is empty, so callers must check for null
         * rather than for an empty list.
         */
        public static ConfigFeedBack parse(JSONObject response) {
            ConfigFeedBack config = null;
            if (response != null) {
                config = new ConfigFeedBack();
                try {
                    JSONArray switchDataArray = response.optJSONArray(KEY_SWITCHDATA);
                    if (null != switchDataArray) {
                        int len = switchDataArray.length();
                        if (len > 0) {
                            config.switchData = new ArrayList<>(len);
                            JSONObject object;
                            FeedBackCfgItem item;
                            for (int i = 0; i < len; i++) {
                                // getJSONObject throws when an element is not an object. The catch
                                // below then ends parsing, and the config keeps only the items
                                // added before that element.
                                object = switchDataArray.getJSONObject(i);
                                item = new FeedBackCfgItem();
                                item.id = object.optInt(KEY_ID);
                                // Missing fields become 0 for id and req and an empty string for
                                // name.
                                item.name = object.optString(KEY_NAME, "");
                                item.req = object.optInt(KEY_REQ);
                                config.switchData.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return config;
        }
    }
}
