/*
 * Plain holder for the three views of one board row (a container layout, a next button and a title
 * text), so a caller can find them once and reach them later without new lookups. Setters store
 * each view as given, getters return it unchanged, and nothing here checks for null.
 */
package com.pelmevex.ui.encycl.activity.adapter.holder;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EncyclBoardAdapterHolder {

    private LinearLayout            box;

    private ImageButton             nextBtn;
    
    private TextView                titleText;

    public LinearLayout getBox() {
        return box;
    }

    public void setBox(LinearLayout box) {
        this.box = box;
    }

    public ImageButton getNextBtn() {
        return nextBtn;
    }

    public void setNextBtn(ImageButton nextBtn) {
        this.nextBtn = nextBtn;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

}
