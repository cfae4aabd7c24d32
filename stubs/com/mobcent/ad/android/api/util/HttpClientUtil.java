package com.mobcent.ad.android.api.util;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the outside ad library's HTTP helper: a new, not yet connected connection to url.
 */
public class HttpClientUtil {
    public static HttpURLConnection getNewHttpURLConnection(URL url, Context context) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
