package com.mobcent.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Stand-in for the outside library's pull-to-refresh list: a ListView whose one header row is the
 * refresh header and whose one footer row is the load-more footer (states 0 more, 2 empty, 3 all
 * loaded, 4 failed, 5 text).
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private final LinearLayout headerBox;
    private final LinearLayout footerBox;
    private final RefreshViews refreshViews;
    private OnRefreshListener onRefreshListener;
    private OnBottomRefreshListener onBottomRefreshListener;
    private OnScrollListener scrollListener;
    private View backToTopView;
    private boolean pullEnabled = true;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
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
        // The rows wrap the texts, so a hidden text leaves a row of no height.
        headerBox = new LinearLayout(context);
        headerBox.addView(refreshViews.header, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        footerBox = new LinearLayout(context);
        footerBox.addView(refreshViews.footer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addHeaderView(headerBox, null, false);
        addFooterView(footerBox, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
        onBottomRefreshListener = listener;
    }

    public void setScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /** The view shows once the first page has scrolled out of sight; a tap on it goes to the top. */
    public void setBackToTopView(ImageView backToTopView) {
        this.backToTopView = backToTopView;
        backToTopView.setVisibility(View.GONE);
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(0);
            }
        });
    }

    /** A refresh from code: isHand() is false while it runs. */
    public void onRefresh() {
        onRefresh(true);
    }

    /** A refresh from code that shows the header only when showHeader is true. */
    public void onRefresh(boolean showHeader) {
        refreshViews.refresh(false, showHeader && pullEnabled);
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

    public void showBottom() {
        refreshViews.footer.setVisibility(View.VISIBLE);
    }

    public void hideBottom() {
        refreshViews.footer.setVisibility(View.GONE);
    }

    public void removePullToRefreshLayout() {
        pullEnabled = false;
        removeHeaderView(headerBox);
    }

    public void removeFooterLayout() {
        removeFooterView(footerBox);
    }

    /** At the top when no row but the hidden refresh header (row 0, of no height) is above the first shown. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean atTop = pullEnabled && getFirstVisiblePosition() <= 1
                && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
        return refreshViews.onTouch(ev, atTop) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (backToTopView != null) {
            backToTopView.setVisibility(firstVisibleItem > visibleItemCount ? View.VISIBLE : View.GONE);
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnBottomRefreshListener {
        void onRefresh();
    }

    /** Scroll events of the list, handed on as they come. */
    public interface OnScrollListener extends AbsListView.OnScrollListener {
    }
}
