package com.alnedex.se.model.weather;

import android.content.Context;

import com.alnedex.base.sharedpre.SharedPreferenceStorage;

import org.json.JSONObject;

/**
 * Caches the xz_wea reply, its time and city in the common preferences and reads a WeatherModel
 * from it.
 */
public class WeatherTools {

    private static final String KEY_INFO = "weather_info";
    private static final String KEY_TIME = "weather_time";
    private static final String KEY_CITY = "weather_city";

    public static void saveWeatherInfo(Context context, JSONObject json) {
        SharedPreferenceStorage.saveStringCommonPreference(context, KEY_INFO, json.toString());
    }

    public static void saveWeatherTime(Context context) {
        SharedPreferenceStorage.saveLongCommonPreference(context, KEY_TIME, System.currentTimeMillis());
    }

    public static void saveWeatherCityName(Context context, String city) {
        SharedPreferenceStorage.saveStringCommonPreference(context, KEY_CITY, city);
    }

    /** Reads the "data" object of the reply (or the reply itself when there is none). */
    public static WeatherModel parseWeatherModel(Context context, JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = json;
        }
        WeatherModel model = new WeatherModel();
        model.city = data.optString("city", SharedPreferenceStorage.getStringCommonPreference(context, KEY_CITY));
        model.text = data.optString("text");
        model.temp = data.optString("temp");
        model.high = data.optString("high");
        model.low = data.optString("low");
        model.icon = data.optString("icon");
        return model;
    }
}
