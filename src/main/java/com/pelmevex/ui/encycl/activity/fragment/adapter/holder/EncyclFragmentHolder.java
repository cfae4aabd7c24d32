package com.pelmevex.ui.encycl.activity.fragment.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one content block of an encyclopedia entry: its text or its picture.
 */
public class EncyclFragmentHolder {
    private ImageView img;

    private TextView text;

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
}
