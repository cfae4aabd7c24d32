/*
 * Caches a list of WeatherModel entries in a lazily created singleton. The list starts empty.
 * setWeatherList replaces it only with a non-empty list whose first entry has an empty error code.
 * getWeatherList returns the stored list itself.
 */
package com.pelmevex.ui.activity.helper;

import android.content.Context;

import com.pelmevex.android.weather.model.WeatherModel;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WeatherCacheHelper {

	private static WeatherCacheHelper weatherCacheHelper;
	private List<WeatherModel> weatherList;

	public WeatherCacheHelper(Context context) {
		weatherList = new ArrayList<WeatherModel>();
	}

	public static WeatherCacheHelper getInstance(Context context) {
		if (weatherCacheHelper == null) {
			weatherCacheHelper = new WeatherCacheHelper(context);
		}
		return weatherCacheHelper;
	}

	public void setWeatherList(List<WeatherModel> weatherList) {
		// Null, empty or error-flagged input is ignored and the previous list stays. Only the
		// first entry's error code is checked.
		if (weatherList != null && !weatherList.isEmpty()) {
			if(StringUtil.isEmpty(weatherList.get(0).getErrorCode())){
				this.weatherList = weatherList;
			}
		}
	}

	public List<WeatherModel> getWeatherList() {
		return weatherList;
	}

}
