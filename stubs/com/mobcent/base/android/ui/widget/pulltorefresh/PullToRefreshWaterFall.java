package com.mobcent.base.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobcent.forum.android.model.FlowTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside library's pull-to-refresh waterfall: cells of the height their images'
 * ratio gives, each placed in the shorter of two columns; the listener fills, loads and frees them.
 */
public class PullToRefreshWaterFall extends PullToRefreshBase {
    private static final int COLUMNS = 2;
    private final List<FlowTag> flowTags = new ArrayList<FlowTag>();
    private LinearLayout[] columns;
    private int[] columnHeights;
    private OnLoadItemListener onLoadItemListener;

    public PullToRefreshWaterFall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the columns below headView (may be null). */
    public void initView(Context context, View headView) {
        if (headView != null) {
            content.addView(headView, 1);
        }
        LinearLayout row = new LinearLayout(context);
        columns = new LinearLayout[COLUMNS];
        columnHeights = new int[COLUMNS];
        for (int i = 0; i < COLUMNS; i++) {
            columns[i] = new LinearLayout(context);
            columns[i].setOrientation(VERTICAL);
            row.addView(columns[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(row, content.getChildCount() - 1);
    }

    public void setOnLoadItemListener(OnLoadItemListener listener) {
        onLoadItemListener = listener;
    }

    /** The view shows once the content has scrolled a screen down; a tap on it goes to the top. */
    public void setBackToTopView(final ImageView backToTopView) {
        backToTopView.setVisibility(View.GONE);
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrolToTop();
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                backToTopView.setVisibility(scrollY > getHeight() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Mode 0 replaces the cells with flowTags, mode 1 appends them. */
    public void onDrawWaterFall(ArrayList<FlowTag> flowTags, int mode) {
        if (mode == 0) {
            onDestroyView();
        }
        int width = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        for (final FlowTag flowTag : flowTags) {
            final int position = this.flowTags.size();
            this.flowTags.add(flowTag);
            int column = columnHeights[0] <= columnHeights[1] ? 0 : 1;
            int height = (int) (width * flowTag.getRatio());
            columnHeights[column] += height;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoadItemListener.onItemClick(position, flowTag);
                }
            });
            columns[column].addView(cell, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            onLoadItemListener.loadLayout(cell, flowTag.getThumbnailUrl());
            onLoadItemListener.loadImage(flowTag.getThumbnailUrl());
        }
    }

    public void scrolToTop() {
        scrollView.scrollTo(0, 0);
    }

    /** Frees every cell's image and removes the cells. */
    public void onDestroyView() {
        for (FlowTag flowTag : flowTags) {
            onLoadItemListener.recycleImage(flowTag.getThumbnailUrl());
        }
        flowTags.clear();
        for (int i = 0; i < COLUMNS; i++) {
            columns[i].removeAllViews();
            columnHeights[i] = 0;
        }
    }

    public interface OnLoadItemListener {
        void loadLayout(LinearLayout layout, String imageUrl);

        void loadImage(String imageUrl);

        void onItemClick(int currentPosition, FlowTag flowTag);

        void recycleImage(String imageUrl);
    }
}
