/*
 * Plain holder for the views of one list row (title text, description text and thumbnail image),
 * filled through setters and read back through getters. Every field stays null until its setter
 * has run.
 */
package com.pelmevex.ui.encycl.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class EncyclListHolder {

    private TextView  titleText;

    private TextView  describeText;

    private ImageView thumbImg;

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

    public TextView getDescribeText() {
        return describeText;
    }

    public void setDescribeText(TextView describeText) {
        this.describeText = describeText;
    }

    public ImageView getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(ImageView thumbImg) {
        this.thumbImg = thumbImg;
    }

}
