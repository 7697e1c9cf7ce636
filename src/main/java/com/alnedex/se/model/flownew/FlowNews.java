/*
 * Holds one page of news blocks plus response metadata, filled from JSON by parse and moved
 * between Android components as a Parcelable. parse reads optional string fields and the "data"
 * array; parseSelfMedia reads "code" and then hands the nested "info" object to parse. Only msg,
 * sum, imsg, time, uid, maxid, minid and newsBlocks go into a Parcel, so the string fields set by
 * parse come back null after a parcel round trip.
 */
package com.alnedex.se.model.flownew;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowNews implements Parcelable, Serializable {
    public static final long serialVersionUID = -3398600581972195612L;

    public ArrayList<FlowNewsinfo> newsBlocks;

    public int    msg;
    public int    sum;
    public int    imsg;

    public long   time;
    public long   maxid;
    public long   minid;
    public String uid;

    public String code;
    public String count;
    public String error_msg;
    public String server_time;
    public String t_expire_c;
    public String reset;
    public String upack;

    public FlowNews() {
        newsBlocks = new ArrayList<FlowNewsinfo>();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other shifts
     * every later value.
     */
    public FlowNews(Parcel p) {
        msg = p.readInt();
        sum = p.readInt();
        imsg = p.readInt();
        time = p.readLong();
        uid  = p.readString();
        maxid = p.readLong();
        minid = p.readLong();
        newsBlocks = p.readArrayList(FlowNewsinfo.class.getClassLoader());
    }

    public static final Creator<FlowNews> CREATOR = new Creator<FlowNews>() {

        public FlowNews createFromParcel(Parcel source) {
            return new FlowNews(source);
        }

        public FlowNews[] newArray(int size) {
            return new FlowNews[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msg);
        dest.writeInt(sum);
        dest.writeInt(imsg);
        dest.writeLong(time);
        dest.writeString(uid);
        dest.writeLong(maxid);
        dest.writeLong(minid);
        // written last to match the read order in FlowNews(Parcel)
        dest.writeList(newsBlocks);
    }

    /**
     * Empties the list in place rather than replacing it, so any other reference to the same list
     * sees it cleared.
     */
    public void release() {
        newsBlocks.clear();
    }

    public void parse(JSONObject jobj) {
        try {
            if (jobj.has("code"))
                code = jobj.getString("code");
            if (jobj.has("error_msg"))
                error_msg = jobj.getString("error_msg");
            if (jobj.has("count"))
                count = jobj.getString("count");
            if (jobj.has("server_time"))
                server_time = jobj.getString("server_time");
            if (jobj.has("t_expire_c"))
                t_expire_c = jobj.getString("t_expire_c");
            if (jobj.has("reset"))
                reset = jobj.getString("reset");
            if (jobj.has("upack"))
                upack = jobj.getString("upack");
            // An absent or empty "data" array leaves the existing newsBlocks untouched; a
            // non-empty one replaces the list, skipping entries whose parser returns null.
            if (jobj.has("data")) {
                JSONArray arr = jobj.getJSONArray("data");
                int size = arr.length();
                if (size > 0) {
                    this.newsBlocks = new ArrayList<FlowNewsinfo>(size);
                    FlowNewsinfo news;
                    for (int i = 0; i < size; ++i) {
                        news = FlowNewsinfo.Parser.parse(arr.getJSONObject(i));
                        if (news != null) {
                            this.newsBlocks.add(news);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A failure partway keeps the fields and blocks read before it, since each is assigned
            // as it is read.
            ex.printStackTrace();
        }
    }

    public void parseSelfMedia(JSONObject jobj) {
        try {
            if (jobj.has("code"))
                code = jobj.getString("code");
            if (jobj.has("info")) {
                JSONObject infoObj = jobj.getJSONObject("info");
                // A "code" inside "info" overwrites the outer one because parse runs second.
                parse(infoObj);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects a non-empty newsBlocks; an empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    public int lastNewsId() {
        FlowNewsinfo lastNews = newsBlocks.get(newsBlocks.size() - 1);
        return  (int)lastNews.id;
    }
}
