/*
 * Holds one day's forecast as filled by WeatherServiceImpl.toWeather. Every field is a String
 * copied from the JSON key of the same name, except uVIndex, which is read from the key uvIndex. A
 * key missing from the answer becomes an empty string rather than null, because toWeather reads
 * with optString.
 */
package com.pelmevex.android.weather.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * The weather of one day; the first of the list is today.
 */
public class WeatherModel extends BaseModel {
    /**
     * A fixed value lets serialized instances be read back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String city;
    /**
     * Kept as the server's text; neither date nor week is parsed here.
     */
    private String date;
    private String week;
    private String weather;
    /**
     * Text, not a number, so no arithmetic or unit conversion happens in this model.
     */
    private String temperature;
    private String wind;
    private String picInfo;
    /**
     * The accessors getuVIndex and setuVIndex follow this field name exactly, which differs from
     * the JSON key's case.
     */
    private String uVIndex;
    private String dressSuggest;
    private String dressIndex;
    /**
     * Like the other index fields, this is passed through unchanged as text.
     */
    private String washCarIndex;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getPicInfo() {
        return picInfo;
    }

    public void setPicInfo(String picInfo) {
        this.picInfo = picInfo;
    }

    public String getuVIndex() {
        return uVIndex;
    }

    public void setuVIndex(String uVIndex) {
        this.uVIndex = uVIndex;
    }

    public String getDressSuggest() {
        return dressSuggest;
    }

    public void setDressSuggest(String dressSuggest) {
        this.dressSuggest = dressSuggest;
    }

    public String getDressIndex() {
        return dressIndex;
    }

    public void setDressIndex(String dressIndex) {
        this.dressIndex = dressIndex;
    }

    public String getWashCarIndex() {
        return washCarIndex;
    }

    public void setWashCarIndex(String washCarIndex) {
        this.washCarIndex = washCarIndex;
    }
}
