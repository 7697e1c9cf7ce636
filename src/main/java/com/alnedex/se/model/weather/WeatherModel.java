package com.alnedex.se.model.weather;

/**
 * City weather from the xz_wea reply (same fields as WeatherInfo's data object).
 */
public class WeatherModel {
    public String city;
    public String text;
    public String temp;
    public String high;
    public String low;
    public String icon;
}
