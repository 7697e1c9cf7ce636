/*
 * Describes how a notification should look and checks with isValid whether that description is
 * usable. An instance is built from a JSON object by createFrom or from a Parcel. The three fields
 * are final, so an instance never changes after construction. writeToParcel and the Parcel
 * constructor must keep the priority, layout, color order.
 */
package com.alnedex.se.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class NotificationStyle implements Parcelable {
    public static final int LAYOUT_PUSH_UPDATE = 4;

    private final int priority;
    private final int layout;
    private final String color;
    private static final int[] supportedLayouts = new int[]{1, 2, 3, 4};


    public NotificationStyle(int priority, int layout, String color) {
        this.priority = priority;
        this.layout = layout;
        this.color = color;
    }

    public int getPriority() {
        return priority;
    }

    public int getLayout() {
        return layout;
    }

    public String getColor() {
        return color;
    }

    /**
     * Accepts a priority from -2 through 2, a layout listed in supportedLayouts and a non-empty
     * color. For example, priority 1, layout 2 and color "#fff" pass, while layout 0 or 5 fails.
     */
    public boolean isValid(){
        return priority>=-2 && priority<=2 && contains(supportedLayouts, layout) && !TextUtils.isEmpty(color);
    }

    /**
     * Linear scan over the array; a null or empty array matches nothing.
     */
    private static boolean contains(int[] originArr, int value){
        if(originArr==null || originArr.length==0){
            return false;
        }
        for (int currValue : originArr){
            if(currValue==value){
                return true;
            }
        }
        return false;
    }

    /**
     * Missing keys fall back to 0 from optInt and an empty string from optString. An object
     * lacking layout or bg_color therefore yields a style that isValid rejects, not a null.
     */
    public static NotificationStyle createFrom(JSONObject jsonObject){
        if(null==jsonObject){
            return null;
        }
        return new NotificationStyle(jsonObject.optInt("priority")
                , jsonObject.optInt("layout")
                , jsonObject.optString("bg_color"));
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.priority);
        dest.writeInt(this.layout);
        dest.writeString(this.color);
    }

    protected NotificationStyle(Parcel in) {
        this.priority = in.readInt();
        this.layout = in.readInt();
        this.color = in.readString();
    }

    public static final Creator<NotificationStyle> CREATOR = new Creator<NotificationStyle>() {
        public NotificationStyle createFromParcel(Parcel source) {
            return new NotificationStyle(source);
        }

        public NotificationStyle[] newArray(int size) {
            return new NotificationStyle[size];
        }
    };

    @Override
    public String toString() {
        return "NotificationStyle{" +
                "priority=" + priority +
                ", layout=" + layout +
                ", color='" + color + '\'' +
                '}';
    }
}
