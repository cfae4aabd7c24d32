/*
 * Holds the avatar image view and four text views of one video subject row, so an adapter can look
 * them up once and read them back when the row is reused. The class only stores and returns these
 * references.
 */
package com.pelmevex.ui.video.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.holder.BaseAutogenAdapterHolder;

/**
 * It adds nothing beyond plain getters and setters, and each field stays null until its setter is
 * called.
 */
public class VideoSubjectListAdapterHolder extends BaseAutogenAdapterHolder {
    private ImageView   imagView;
    private TextView    name;
    private TextView    desc;
    private TextView    author;
    private TextView    num;

    public ImageView getImagView() {
        return imagView;
    }

    public void setImagView(ImageView imagView) {
        this.imagView = imagView;
    }

    public TextView getName() {
        return name;
    }

    public void setName(TextView name) {
        this.name = name;
    }

    public TextView getDesc() {
        return desc;
    }

    public void setDesc(TextView desc) {
        this.desc = desc;
    }

    public TextView getAuthor() {
        return author;
    }

    public void setAuthor(TextView author) {
        this.author = author;
    }

    public TextView getNum() {
        return num;
    }

    public void setNum(TextView num) {
        this.num = num;
    }
}
