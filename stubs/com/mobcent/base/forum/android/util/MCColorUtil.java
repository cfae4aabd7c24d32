package com.mobcent.base.forum.android.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Stand-in for the outside library's text colouring.
 */
public class MCColorUtil {

    /**
     * Shows text with the characters start to end in the app colour colorName; colours given to
     * the same text before stay.
     */
    public static void setTextViewPart(Context context, TextView textView, String text, int start, int end,
            String colorName) {
        CharSequence shown = textView.getText();
        SpannableString part = new SpannableString(text.contentEquals(shown) ? shown : text);
        part.setSpan(new ForegroundColorSpan(MCResource.getInstance(context).getColor(colorName)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(part);
    }
}
