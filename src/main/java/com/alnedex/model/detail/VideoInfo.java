/*
 * Describes one video and builds it from a JSON object. Parser.parse reads each known key with a
 * default and formats the duration. validate then replaces any null string field with an empty
 * string. The same fields pass through a Parcel in one fixed order, and toString prints them for
 * logging.
 */
package com.alnedex.model.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.core.log.LogFactory;
import com.alnedex.se.model.flownew.Imgs;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to 1 when the JSON has no player_type.
     */
    public int playerType;
    public String videoId;
    public String title;
    public String url;
    /**
     * Held as display text in minutes:seconds form, not as a number.
     */
    public String duration;
    public String description;
    public Imgs thumbnail;

    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.playerType);
        dest.writeString(this.videoId);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.duration);
        dest.writeString(this.description);
        dest.writeParcelable(this.thumbnail, flags);
    }

    public VideoInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected VideoInfo(Parcel in) {
        this.playerType = in.readInt();
        this.videoId = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.duration = in.readString();
        this.description = in.readString();
        this.thumbnail = in.readParcelable(Imgs.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "VideoInfo{" +
                "player_type=" + playerType +
                ", video_id='" + videoId + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", duration='" + duration + '\'' +
                ", description='" + description + '\'' +
                ", thumbnail=" + thumbnail +
                '}';
    }

    public final static class Parser {
        public static VideoInfo parse(JSONObject video) {
            VideoInfo ret = null;
            // A null object yields null, not an empty VideoInfo.
            if (video == null) {
                LogFactory.createLog().i("jsonObject is null !!!");
            } else {
                ret = new VideoInfo();
                // If a read throws, the fields already set are kept, and validate still fills the
                // remaining strings.
                try {
                    ret.playerType = video.optInt("player_type", 1);
                    ret.videoId = video.optString("video_id", "");
                    ret.title = video.optString("title", "");
                    ret.url = video.optString("url", "");
                    int duration = video.optInt("duration", 0);
                    // Duration is in seconds, and minutes are not wrapped into hours: 125 becomes
                    // "02:05", 3725 becomes "62:05", and a zero, negative or missing value gives
                    // "".
                    ret.duration = duration > 0 ?String.format("%02d:%02d", duration / 60, duration % 60):"";
                    // Without a fallback argument, optString returns "" for a missing key.
                    ret.description = video.optString("description");
                    ret.thumbnail = Imgs.Parser.parse(video.optJSONObject("thumbnail"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                validate(ret);
                LogFactory.createLog().i("ret.toString(): " + ret.toString());
            }

            return ret;
        }

        /**
         * Leaves thumbnail and playerType untouched, and does nothing when given null.
         */
        public static void validate(VideoInfo self) {
            if (self != null) {
                if (self.videoId == null) {
                    self.videoId = "";
                }
                if (self.title == null) {
                    self.title = "";
                }
                if (self.url == null) {
                    self.url = "";
                }
                if (self.duration == null) {
                    self.duration = "";
                }
                if (self.description == null) {
                    self.description = "";
                }
            }
        }
    }

}
