/*
 * Holds one TextView reference for a category row, stored and returned unchanged by its accessors.
 */
package com.pelmevex.ui.gallery.activity.adaper.holder;

import android.widget.TextView;

public class CategoryHolder {
    private TextView categoryText;

    public TextView getCategoryText() {
        return categoryText;
    }

    public void setCategoryText(TextView categoryText) {
        this.categoryText = categoryText;
    }

}
