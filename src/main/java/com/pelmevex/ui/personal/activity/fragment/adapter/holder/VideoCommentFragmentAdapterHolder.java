/*
 * Keeps a reference to one list row's title TextView on top of BaseAutogenAdapterHolder. The
 * getter returns what the setter last stored, and it stays null until the setter runs.
 */
package com.pelmevex.ui.personal.activity.fragment.adapter.holder;

import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.holder.BaseAutogenAdapterHolder;

public class VideoCommentFragmentAdapterHolder extends BaseAutogenAdapterHolder {

    private TextView titleText;

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

}
