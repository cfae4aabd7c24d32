package com.mobcent.base.forum.android.util;

import android.content.Context;

/**
 * Stand-in for the outside library's weather pictures: the app drawable named
 * "mc_forum_weather_" + the weather's picture code (0 when the app has none).
 */
public class MCWeatherUtil {
    private static MCWeatherUtil instance;

    private final MCResource resource;

    private MCWeatherUtil(Context context) {
        resource = MCResource.getInstance(context);
    }

    public static synchronized MCWeatherUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MCWeatherUtil(context);
        }
        return instance;
    }

    public int getWeatherIcon(String picInfo) {
        return resource.getDrawableId("mc_forum_weather_" + picInfo);
    }
}
