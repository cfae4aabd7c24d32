/*
 * Holds three view references for one list row, the title and time TextViews and an ImageButton,
 * on top of BaseAutogenAdapterHolder. Each getter returns only what its matching setter last
 * stored, or null if never set. The fields are stored independently, with no checks.
 */
package com.pelmevex.ui.personal.activity.fragment.adapter.holder;

import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.holder.BaseAutogenAdapterHolder;

public class VideoFavorFragmentAdapterHolder extends BaseAutogenAdapterHolder {

    private TextView titleText;
    private TextView timeText;
    private ImageButton delBtn;

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

    public TextView getTimeText() {
        return timeText;
    }

    public void setTimeText(TextView timeText) {
        this.timeText = timeText;
    }

    public ImageButton getDelBtn() {
        return delBtn;
    }

    public void setDelBtn(ImageButton delBtn) {
        this.delBtn = delBtn;
    }
}
