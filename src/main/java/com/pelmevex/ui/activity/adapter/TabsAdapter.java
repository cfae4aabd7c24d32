package com.pelmevex.ui.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments behind the tabs of a TabHost: each tab added brings the fragment class shown
 * on its page. Subclasses keep the selected tab and page in step through the two listeners.
 */
public abstract class TabsAdapter extends FragmentPagerAdapter implements
        TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
    private Context context;

    private TabHost tabHost;

    private List<TabInfo> tabs = new ArrayList<TabInfo>();

    private static class TabInfo {
        private Class<?> clss;

        private Bundle args;

        TabInfo(Class<?> clss, Bundle args) {
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * The tab content is the pager, so each tab gets an empty view.
     */
    private static class DummyTabFactory implements TabHost.TabContentFactory {
        private Context context;

        DummyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.tabHost = tabHost;
        tabHost.setOnTabChangedListener(this);
        pager.setAdapter(this);
        pager.setOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(context));
        tabs.add(new TabInfo(clss, args));
        notifyDataSetChanged();
        tabHost.addTab(tabSpec);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * A new instance of the tab's fragment class, with the tab's arguments.
     */
    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        return Fragment.instantiate(context, info.clss.getName(), info.args);
    }
}
