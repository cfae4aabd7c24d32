package com.pelmevex.ui.gallery.activity.adaper.holder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one cell of the board grid: the board's picture, its name and the box around
 * them.
 */
public class CategoryMenuHolder {
    private ImageView img;

    private TextView text;

    private RelativeLayout box;

    public ImageView getImg() {
        return img;
    }

    public void setImg(ImageView img) {
        this.img = img;
    }

    public TextView getText() {
        return text;
    }

    public void setText(TextView text) {
        this.text = text;
    }

    public RelativeLayout getBox() {
        return box;
    }

    public void setBox(RelativeLayout box) {
        this.box = box;
    }
}
