package com.alnedex.se.model.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnedex.se.model.flownew.FlowNewsinfo;

import org.json.JSONObject;

/**
 * Weather card, shown in the news list (display 19) and on the Me tab. Parsed from the
 * gateweb/profile/weather reply {code, data:{city, text, temp, high, low, icon, poweredby,
 * link_weather, offset}}.
 */
public class WeatherInfo extends FlowNewsinfo {

    public String city;
    public String text;
    public String temp;
    public String high;
    public String low;
    public String icon;
    public String poweredby;
    public String link_weather;
    /** Position in the news list where the card is inserted. */
    public int offset;

    public WeatherInfo() {
        super();
    }

    protected WeatherInfo(Parcel in) {
        super(in);
        city = in.readString();
        text = in.readString();
        temp = in.readString();
        high = in.readString();
        low = in.readString();
        icon = in.readString();
        poweredby = in.readString();
        link_weather = in.readString();
        offset = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(city);
        dest.writeString(text);
        dest.writeString(temp);
        dest.writeString(high);
        dest.writeString(low);
        dest.writeString(icon);
        dest.writeString(poweredby);
        dest.writeString(link_weather);
        dest.writeInt(offset);
    }

    public static final Parcelable.Creator<WeatherInfo> CREATOR = new Parcelable.Creator<WeatherInfo>() {
        @Override
        public WeatherInfo createFromParcel(Parcel source) {
            return new WeatherInfo(source);
        }

        @Override
        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };

    public static final class Parser {
        /** Null when the reply has no "data" object or the data carries no temperature. */
        public static WeatherInfo parse(JSONObject json) {
            JSONObject data = json == null ? null : json.optJSONObject("data");
            if (data == null || data.optString("temp").length() == 0) {
                return null;
            }
            WeatherInfo info = new WeatherInfo();
            info.city = data.optString("city");
            info.text = data.optString("text");
            info.temp = data.optString("temp");
            info.high = data.optString("high");
            info.low = data.optString("low");
            info.icon = data.optString("icon");
            info.poweredby = data.optString("poweredby");
            info.link_weather = data.optString("link_weather");
            info.offset = data.optInt("offset");
            return info;
        }
    }
}
