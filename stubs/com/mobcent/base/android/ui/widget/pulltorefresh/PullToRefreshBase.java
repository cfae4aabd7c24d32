package com.mobcent.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for the outside library's base of the scrolling pull-to-refresh widgets: a scroll view
 * whose content is the refresh header, the subclass's views and the load-more footer (states as
 * in PullToRefreshListView).
 */
public abstract class PullToRefreshBase extends LinearLayout {
    protected final ScrollView scrollView;
    /** The scrolled content; subclasses add their views between header and footer. */
    protected final LinearLayout content;
    private final RefreshViews refreshViews;
    private OnRefreshListener onRefreshListener;
    private OnBottomRefreshListener onBottomRefreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshViews = new RefreshViews(context) {
            @Override
            void fireRefresh() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }

            @Override
            void fireBottomRefresh() {
                if (onBottomRefreshListener != null) {
                    onBottomRefreshListener.onRefresh();
                }
            }
        };
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.addView(refreshViews.header);
        content.addView(refreshViews.footer);
        scrollView = new ScrollView(context);
        scrollView.addView(content);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
        onBottomRefreshListener = listener;
    }

    /** A refresh from code: isHand() is false while it runs. */
    public void onRefresh() {
        refreshViews.refresh(false, true);
    }

    public boolean isHand() {
        return refreshViews.isHand();
    }

    public void onRefreshComplete() {
        refreshViews.refreshComplete();
    }

    public void onBottomRefreshComplete(int state) {
        onBottomRefreshComplete(state, null);
    }

    public void onBottomRefreshComplete(int state, String text) {
        refreshViews.setFooterState(state, text);
    }

    /** Loads more as a tap on the footer does. */
    public void onBottomRefreshExt() {
        refreshViews.bottomRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return refreshViews.onTouch(ev, scrollView.getScrollY() == 0) || super.dispatchTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnBottomRefreshListener {
        void onRefresh();
    }
}
