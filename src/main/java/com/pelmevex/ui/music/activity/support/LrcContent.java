package com.pelmevex.ui.music.activity.support;

import java.io.Serializable;

/**
 * One line of a song's lyrics and the time in milliseconds at which it is sung.
 */
public class LrcContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String content;

    private int time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
