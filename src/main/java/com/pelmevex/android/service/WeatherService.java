package com.pelmevex.android.service;

import java.util.List;

import com.pelmevex.android.weather.model.WeatherModel;

/**
 * The weather forecast, today first.
 */
public interface WeatherService {
    /**
     * The forecast from the server (kept in the local store); null when it can't be had.
     */
    List<WeatherModel> getWeatherInfo();

    /**
     * The forecast of the last load from the server; empty when there is none.
     */
    List<WeatherModel> getWeatherInfoByLocal();
}
