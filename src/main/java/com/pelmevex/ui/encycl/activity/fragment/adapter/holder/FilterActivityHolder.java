/*
 * Holds the category button and content text view of one row, so an adapter looks them up once and
 * reuses them when the row is recycled.
 */
package com.pelmevex.ui.encycl.activity.fragment.adapter.holder;

import android.widget.Button;
import android.widget.TextView;

public class FilterActivityHolder {
    private Button categoryBtn;
    private TextView contentText;

    public Button getCategoryBtn() {
        return categoryBtn;
    }

    public void setCategoryBtn(Button categoryBtn) {
        this.categoryBtn = categoryBtn;
    }

    public TextView getContentText() {
        return contentText;
    }

    public void setContentText(TextView contentText) {
        this.contentText = contentText;
    }
}
