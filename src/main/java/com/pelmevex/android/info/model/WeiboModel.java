/*
 * Holds a weibo block as six strings, three for the post and three for the post it retweets, each
 * behind a getter and setter that store the value unchanged.
 */
package com.pelmevex.android.info.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * A weibo block of an article, with the post it retweets if any.
 */
public class WeiboModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String name;
    private String text;
    private String bmiddlePic;
    /**
     * The retweeted fields mirror name, text and bmiddlePic; when nothing sets them they stay
     * null.
     */
    private String retweetedName;
    private String retweetedText;
    private String retweetedBmiddlePic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBmiddlePic() {
        return bmiddlePic;
    }

    public void setBmiddlePic(String bmiddlePic) {
        this.bmiddlePic = bmiddlePic;
    }

    public String getRetweetedName() {
        return retweetedName;
    }

    public void setRetweetedName(String retweetedName) {
        this.retweetedName = retweetedName;
    }

    public String getRetweetedText() {
        return retweetedText;
    }

    public void setRetweetedText(String retweetedText) {
        this.retweetedText = retweetedText;
    }

    public String getRetweetedBmiddlePic() {
        return retweetedBmiddlePic;
    }

    public void setRetweetedBmiddlePic(String retweetedBmiddlePic) {
        this.retweetedBmiddlePic = retweetedBmiddlePic;
    }
}
