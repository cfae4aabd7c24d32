package com.mobcent.base.android.ui.widget.gifview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the outside library's animated-picture view; the app only frees the ones it keeps.
 */
public class GifView extends View {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets go of the picture drawn. */
    public void free() {
        setBackground(null);
    }
}
