package com.pelmevex.ui.music.activity.support;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a song's lyrics in the LRC format: each line starts with one or more time tags
 * [mm:ss.xx] and then holds the text sung from those times on. Lines without a time tag, such as
 * [ti:title], are left out.
 */
public class LrcParser {
    private static final String TAG = "LrcParser";

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    private List<LrcContent> lrcContent = new ArrayList<LrcContent>();

    public LrcParser(Context context) {
    }

    /**
     * Reads the lyrics at lrcUrl into lines ordered by time. A song without lyrics (no URL), or
     * lyrics that can't be read, leaves no lines, so the player shows "no lyrics" and plays on.
     */
    public void readLRC(String lrcUrl) {
        if (lrcUrl == null || lrcUrl.length() == 0) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new URL(lrcUrl).openStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    parseLine(line.trim());
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "lyrics not read from " + lrcUrl, e);
        }
        Collections.sort(lrcContent, new Comparator<LrcContent>() {
            @Override
            public int compare(LrcContent a, LrcContent b) {
                return a.getTime() - b.getTime();
            }
        });
    }

    /**
     * One line for each leading time tag, e.g. "[00:12.50][01:30.00]la" gives "la" at 12500 and
     * at 90000 ms. The fraction counts tenths, hundredths or thousandths by its digits.
     */
    private void parseLine(String line) {
        Matcher matcher = TIME_TAG.matcher(line);
        List<Integer> times = new ArrayList<Integer>();
        int end = 0;
        while (matcher.find() && matcher.start() == end) {
            int time = Integer.parseInt(matcher.group(1)) * 60000
                    + Integer.parseInt(matcher.group(2)) * 1000;
            if (matcher.group(3) != null) {
                time += Integer.parseInt((matcher.group(3) + "00").substring(0, 3));
            }
            times.add(time);
            end = matcher.end();
        }
        String text = line.substring(end).trim();
        for (int time : times) {
            LrcContent content = new LrcContent();
            content.setTime(time);
            content.setContent(text);
            lrcContent.add(content);
        }
    }

    public List<LrcContent> getLrcContent() {
        return lrcContent;
    }
}
