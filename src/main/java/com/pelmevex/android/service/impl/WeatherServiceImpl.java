/*
 * Fetches the forecast from the content server and keeps the last good answer in ContentCacheDB
 * under the key weather. getWeatherInfoByLocal can then rebuild the list without a request. Both
 * paths map each day with toWeather.
 */
package com.pelmevex.android.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import android.content.Context;

import com.mobcent.forum.android.service.impl.ServerApi;
import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.android.service.WeatherService;
import com.pelmevex.android.weather.model.WeatherModel;

/**
 * The weather forecast of the content server.
 */
public class WeatherServiceImpl implements WeatherService {
    /**
     * The cache key shared by the save in getWeatherInfo and the read in getWeatherInfoByLocal.
     */
    private static final String WEATHER = "weather";

    private ContentCacheDB cacheDB;

    public WeatherServiceImpl(Context context) {
        cacheDB = ContentCacheDB.getInstance(context);
    }

    @Override
    public List<WeatherModel> getWeatherInfo() {
        JSONObject answer = ServerApi.post("weather");
        // Only an answer without error replaces the cached one, so a failed request leaves the
        // last good forecast in place.
        if (ServerApi.errorOf(answer) == null) {
            cacheDB.saveAnswer(WEATHER, answer);
        }
        // An error answer is still handed to ServerApi.list; what comes back then depends on that
        // method.
        return ServerApi.list(answer, WeatherServiceImpl::toWeather);
    }

    @Override
    public List<WeatherModel> getWeatherInfoByLocal() {
        JSONObject answer = cacheDB.getAnswer(WEATHER);
        // With nothing cached yet, an empty list is returned rather than null.
        return answer == null ? new ArrayList<WeatherModel>()
                : ServerApi.list(answer, WeatherServiceImpl::toWeather);
    }

    private static WeatherModel toWeather(JSONObject day) {
        WeatherModel model = new WeatherModel();
        model.setCity(day.optString("city"));
        model.setDate(day.optString("date"));
        model.setWeek(day.optString("week"));
        model.setWeather(day.optString("weather"));
        model.setTemperature(day.optString("temperature"));
        model.setWind(day.optString("wind"));
        model.setPicInfo(day.optString("picInfo"));
        // The JSON key is uvIndex, while the model's setter is setuVIndex.
        model.setuVIndex(day.optString("uvIndex"));
        model.setDressSuggest(day.optString("dressSuggest"));
        model.setDressIndex(day.optString("dressIndex"));
        model.setWashCarIndex(day.optString("washCarIndex"));
        return model;
    }
}
