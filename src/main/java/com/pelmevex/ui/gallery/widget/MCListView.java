/*
 * Adds a status footer to a ListView and turns footer taps into refresh or load-more callbacks.
 * The list builds an MCFrameLayoutView with itself as the click listener, attaches it as a footer
 * and pre-measures it. setStatus updates the footer's text and the stored status together, and
 * OnFrameLayoutViewClick reads that status to choose the callback: error calls onRefresh, more
 * calls loadMoreClick, and the other states ignore taps. Callbacks reach the outside only through
 * an OnMCListViewListener set with setOnMCListViewListener.
 */
package com.pelmevex.ui.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobcent.forum.android.util.MCLogUtil;

public class MCListView extends ListView implements MCFrameLayoutView.OnFrameLayoutViewClickListener {

    private MCFrameLayoutView footerBox;
    private OnMCListViewListener onMCListViewListener;
    private String TAG = "MCListView";
    /**
     * Starts as loading, so footer taps do nothing until setStatus moves the list to the error or
     * more state.
     */
    private int status = MCFrameLayoutView.STATUS_LOADING;


    public MCListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MCListView(Context context) {
        this(context, null);
    }

    public void init(Context context, AttributeSet attrs) {
        footerBox = new MCFrameLayoutView(context, this);
        // The footer is added as selectable, so it can take clicks and focus like a normal row.
        addFooterView(footerBox, null, true);
        // Measures the footer once up front so it has a size before the first layout pass.
        measureView(footerBox);


    }

    public void setStatus(int status) {
        // A value outside the five status codes matches no case, leaving both the footer text and
        // the stored status unchanged.
        switch (status) {
            case MCFrameLayoutView.STATUS_LOADING:
                this.footerBox.loading();
                this.status = MCFrameLayoutView.STATUS_LOADING;
                break;
            case MCFrameLayoutView.STATUS_LOAD_DONE:
                this.footerBox.loadDone();
                this.status = MCFrameLayoutView.STATUS_LOAD_DONE;
                break;

            case MCFrameLayoutView.STATUS_LOAD_ERROR:
                this.footerBox.loadError();
                this.status = MCFrameLayoutView.STATUS_LOAD_ERROR;
                break;

            case MCFrameLayoutView.STATUS_LOAD_MORE:
                this.footerBox.loadMore();
                this.status = MCFrameLayoutView.STATUS_LOAD_MORE;
                break;
            case MCFrameLayoutView.STATUS_NO_DATA:
                this.footerBox.noData();
                this.status = MCFrameLayoutView.STATUS_NO_DATA;
                break;
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        // When the view has no layout params yet, it is measured as match-parent width and
        // wrap-content height.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a zero parent spec, a fixed width such as 300 gives an exact 300 spec, while
        // match-parent or wrap-content gives an unspecified one.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height such as 80 gives EXACTLY 80; wrap-content (-2) or match-parent
        // (-1) leaves the height unspecified so the content decides.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);

    }

    public void OnFrameLayoutViewClick(View v) {

        MCLogUtil.e(TAG, "OnFrameLayoutViewClick" + status);
        // Without a listener, taps are only logged.
        if (onMCListViewListener == null) {
            return;
        }
        switch (status) {

            case MCFrameLayoutView.STATUS_LOADING:
                break;
            case MCFrameLayoutView.STATUS_LOAD_DONE:
                break;

            case MCFrameLayoutView.STATUS_LOAD_ERROR:
                onMCListViewListener.onRefresh();
                break;

            case MCFrameLayoutView.STATUS_LOAD_MORE:
                onMCListViewListener.loadMoreClick();
                break;
            case MCFrameLayoutView.STATUS_NO_DATA:
                break;
        }
    }


    /**
     * Lets callers trigger the same refresh that a tap on the error footer causes, doing nothing
     * when no listener is set.
     */
    public void onRefresh() {
        if (onMCListViewListener != null) {
            onMCListViewListener.onRefresh();
        }
    }


    public interface OnMCListViewListener {
        public void onRefresh();

        public void loadMoreClick();
    }

    public OnMCListViewListener getOnMCListViewListener() {
        return onMCListViewListener;
    }

    public void setOnMCListViewListener(OnMCListViewListener onMCListViewListener) {
        this.onMCListViewListener = onMCListViewListener;
    }

    public MCFrameLayoutView getFooterBox() {
        return footerBox;
    }

}
