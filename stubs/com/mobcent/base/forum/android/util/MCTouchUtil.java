package com.mobcent.base.forum.android.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Stand-in for the outside library's touch helper: widens a view's touch area.
 */
public class MCTouchUtil {

    /** Once laid out, touches up to expandPx around view reach it (through its parent). */
    public static void createTouchDelegate(final View view, final int expandPx) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect area = new Rect();
                view.getHitRect(area);
                area.inset(-expandPx, -expandPx);
                parent.setTouchDelegate(new TouchDelegate(area, view));
            }
        });
    }
}
