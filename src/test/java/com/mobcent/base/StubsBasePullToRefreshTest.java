package com.mobcent.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshWaterFall;
import com.mobcent.forum.android.model.FlowTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pull-to-refresh widgets: footer states, refresh by hand or by code, waterfall positions. */
@RunWith(RobolectricTestRunner.class)
public class StubsBasePullToRefreshTest {
    private PullToRefreshListView list;
    private int refreshes;
    private int bottomRefreshes;

    @Before
    public void setUp() {
        list = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        list.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
            @Override
            public void onRefresh() {
                bottomRefreshes++;
            }
        });
    }

    private TextView row(int position) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return (TextView) ((ViewGroup) adapter.getView(position, null, list)).getChildAt(0);
    }

    private TextView footer() {
        return row(list.getAdapter().getCount() - 1);
    }

    @Test
    public void footerStateDecidesTextAndWhetherATapLoadsMore() {
        list.onBottomRefreshComplete(0);
        footer().performClick();
        assertEquals(1, bottomRefreshes);
        assertEquals("Loading...", footer().getText().toString());
        list.onBottomRefreshComplete(4);
        footer().performClick();
        assertEquals(2, bottomRefreshes);
        list.onBottomRefreshComplete(2);
        assertEquals("No data", footer().getText().toString());
        list.onBottomRefreshComplete(2, "No comments yet");
        assertEquals("No comments yet", footer().getText().toString());
        footer().performClick();
        list.onBottomRefreshComplete(3);
        assertEquals("All loaded", footer().getText().toString());
        footer().performClick();
        list.onBottomRefreshComplete(5, "Offline cache, last updated today");
        assertEquals("Offline cache, last updated today", footer().getText().toString());
        footer().performClick();
        assertEquals(2, bottomRefreshes);
        list.onBottomRefreshExt();
        assertEquals(3, bottomRefreshes);
        // One header and one footer row: the callers count them.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(1, list.getFooterViewsCount());
    }

    private void drag(float toY) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void aRefreshFromCodeIsNotByHandAPullIs() {
        list.onRefresh();
        assertEquals(1, refreshes);
        assertFalse(list.isHand());
        assertEquals(View.VISIBLE, row(0).getVisibility());
        list.onRefreshComplete();
        assertEquals(View.GONE, row(0).getVisibility());

        drag(40);
        assertEquals(1, refreshes);
        drag(400);
        assertEquals(2, refreshes);
        assertTrue(list.isHand());

        list.removePullToRefreshLayout();
        drag(400);
        assertEquals(2, refreshes);
        assertEquals(0, list.getHeaderViewsCount());
    }

    @Test
    public void waterfallCellsKeepTheirPositionAcrossAppendsAndReplacingRecyclesThem() {
        final List<String> events = new ArrayList<String>();
        PullToRefreshWaterFall waterFall = new PullToRefreshWaterFall(RuntimeEnvironment.getApplication(), null);
        waterFall.initView(RuntimeEnvironment.getApplication(), null);
        final List<LinearLayout> cells = new ArrayList<LinearLayout>();
        waterFall.setOnLoadItemListener(new PullToRefreshWaterFall.OnLoadItemListener() {
            @Override
            public void loadLayout(LinearLayout layout, String imageUrl) {
                cells.add(layout);
            }

            @Override
            public void loadImage(String imageUrl) {
                events.add("load " + imageUrl);
            }

            @Override
            public void onItemClick(int currentPosition, FlowTag flowTag) {
                events.add("click " + currentPosition + " " + flowTag.getThumbnailUrl());
            }

            @Override
            public void recycleImage(String imageUrl) {
                events.add("recycle " + imageUrl);
            }
        });
        waterFall.onDrawWaterFall(tags("p1", "p2"), 0);
        waterFall.onDrawWaterFall(tags("p3"), 1);
        cells.get(2).performClick();
        waterFall.onDrawWaterFall(tags("p4"), 0);
        cells.get(3).performClick();
        assertEquals(Arrays.asList("load p1", "load p2", "load p3", "click 2 p3", "recycle p1", "recycle p2",
                "recycle p3", "load p4", "click 0 p4"), events);
    }

    private static ArrayList<FlowTag> tags(String... urls) {
        ArrayList<FlowTag> tags = new ArrayList<FlowTag>();
        for (String url : urls) {
            FlowTag tag = new FlowTag();
            tag.setRatio(1.5f);
            tag.setThumbnailUrl(url);
            tags.add(tag);
        }
        return tags;
    }
}
