package com.mobcent.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Header and footer of the outside library's pull-to-refresh stand-ins (the list and the
 * waterfall): a downward pull from the top, or a call from code, opens the refresh header; the
 * footer shows the load-more state, and a tap on it loads more while it offers that.
 */
abstract class RefreshViews {
    /** Footer states as the callers pass them; 1 is the footer's own "loading". */
    static final int MORE = 0;
    static final int LOADING = 1;
    static final int EMPTY = 2;
    static final int ALL_LOADED = 3;
    static final int FAILED = 4;
    static final int TEXT = 5;

    final TextView header;
    final TextView footer;
    private final float pullDistance;
    private final int touchSlop;
    private int footerState;
    private boolean hand;
    private float downY = -1;
    private boolean pulling;

    RefreshViews(Context context) {
        header = newText(context);
        header.setVisibility(View.GONE);
        footer = newText(context);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerState == MORE || footerState == FAILED) {
                    bottomRefresh();
                }
            }
        });
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setFooterState(MORE, null);
    }

    private static TextView newText(Context context) {
        TextView text = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    /** Calls the widget's refresh listener. */
    abstract void fireRefresh();

    /** Calls the widget's load-more listener. */
    abstract void fireBottomRefresh();

    /** Starts a refresh: hand is true for a user's pull, false for a call from code. */
    void refresh(boolean hand, boolean showHeader) {
        this.hand = hand;
        header.setText("Refreshing...");
        header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        fireRefresh();
    }

    boolean isHand() {
        return hand;
    }

    void refreshComplete() {
        header.setVisibility(View.GONE);
    }

    void bottomRefresh() {
        setFooterState(LOADING, null);
        fireBottomRefresh();
    }

    /** Shows the footer state; text replaces the default text of "empty" and is the text of state 5. */
    void setFooterState(int state, String text) {
        footerState = state;
        switch (state) {
        case MORE:
            footer.setText("Load more");
            break;
        case LOADING:
            footer.setText("Loading...");
            break;
        case EMPTY:
            footer.setText(text == null ? "No data" : text);
            break;
        case ALL_LOADED:
            footer.setText("All loaded");
            break;
        case FAILED:
            footer.setText("Loading failed, tap to retry");
            break;
        default:
            footer.setText(text);
        }
    }

    /**
     * Follows a touch gesture; a pull that starts at the top and goes down farther than the pull
     * distance starts a refresh by hand. Answers true while the gesture is such a pull.
     */
    boolean onTouch(MotionEvent ev, boolean atTop) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = atTop ? ev.getY() : -1;
            return false;
        case MotionEvent.ACTION_MOVE:
            if (downY < 0 || ev.getY() - downY <= touchSlop) {
                return pulling;
            }
            pulling = true;
            header.setText(ev.getY() - downY > pullDistance ? "Release to refresh" : "Pull down to refresh");
            header.setVisibility(View.VISIBLE);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            boolean wasPulling = pulling;
            pulling = false;
            if (wasPulling && ev.getY() - downY > pullDistance) {
                refresh(true, true);
            } else if (wasPulling) {
                header.setVisibility(View.GONE);
            }
            downY = -1;
            return wasPulling;
        default:
            return false;
        }
    }
}
