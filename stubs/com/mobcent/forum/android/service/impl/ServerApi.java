package com.mobcent.forum.android.service.impl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mobcent.forum.android.model.BaseModel;

/**
 * Stand-in for the outside forum library's request layer: sends a call to the content server at the
 * base URL that the app sets (CommonServiceImpl.updateForumUrl) and reads its JSON answer. The
 * protocol is written at the top of com.pelmevex.contentserver.ContentServer.
 */
public class ServerApi {
    /** The error code of a call that got no answer. */
    public static final String CONNECTION_FAIL = "connection_fail";

    private static final int TIMEOUT = 15000;

    /** Makes a model from one item of an answer (missing fields keep their defaults). */
    public interface Parser<T extends BaseModel> {
        T parse(JSONObject item);
    }

    private static volatile String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Posts the form parameters (name, value, name, value, ...) to the path; returns the answer, or
     * null when the server could not be reached.
     */
    public static JSONObject post(String path, Object... params) {
        return call(path, "", form(params).getBytes());
    }

    /**
     * Sends the bytes of the local file to the path, the parameters in the query string; returns
     * the answer, or null when the file can't be read or the server could not be reached.
     */
    public static JSONObject upload(String path, String localPath, Object... params) {
        byte[] body;
        try (InputStream in = new FileInputStream(localPath)) {
            body = in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
        return call(path, "?" + form(params), body);
    }

    /**
     * The error code of an answer: null when it succeeded, CONNECTION_FAIL when there was none.
     */
    public static String errorOf(JSONObject answer) {
        if (answer == null) {
            return CONNECTION_FAIL;
        }
        String code = answer.optString("errorCode");
        return code.length() == 0 ? null : code;
    }

    /**
     * The items of a page answer as models, each with its page, the total and the next-page flag:
     * null when there was no answer; one model carrying the error code when the call failed.
     */
    public static <T extends BaseModel> ArrayList<T> list(JSONObject answer, Parser<T> parser) {
        if (answer == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<T>();
        String code = errorOf(answer);
        if (code != null) {
            T model = parser.parse(new JSONObject());
            model.setErrorCode(code);
            list.add(model);
            return list;
        }
        JSONArray items = answer.optJSONArray("list");
        for (int i = 0; items != null && i < items.length(); i++) {
            T model = parser.parse(items.optJSONObject(i));
            model.setPage(answer.optInt("page"));
            model.setTotalNum(answer.optInt("totalNum"));
            model.setHasNext(answer.optBoolean("hasNext"));
            list.add(model);
        }
        return list;
    }

    /**
     * The bytes at a URL, or null when they can't be had.
     */
    public static byte[] getBytes(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            try {
                return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream().readAllBytes() : null;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static JSONObject call(String path, String query, byte[] body) {
        if (baseUrl == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path + query).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", query.length() == 0
                    ? "application/x-www-form-urlencoded" : "application/octet-stream");
            try {
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
                return new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String form(Object... params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
