/*
 * Base for personal-area screens that show fragments as tabs over a ViewPager. initData reads the
 * enabled module ids from the config service into flags such as isMusic. initViews builds the tab
 * host, pager and adapter, so a subclass adds its tabs in its own initViews after calling super.
 * Subclasses supply the title and sendParams, which the adapter calls each time it hands out a
 * fragment so that the fragment gets its arguments. The adapter keeps tab and page selection in
 * step in both directions.
 */
package com.pelmevex.ui.personal.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelmevex.android.service.ConfigService;
import com.pelmevex.android.service.impl.ConfigServiceImpl;
import com.pelmevex.ui.activity.BaseFragmentActivity;
import com.pelmevex.ui.activity.adapter.TabsAdapter;
import com.pelmevex.ui.constant.ConfigConstant;
import com.mobcent.base.android.constant.MCConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePersonalActivity extends BaseFragmentActivity
        implements ConfigConstant, MCConstant {

    protected TabHost mTabHost;
    protected TabWidget tabWidget;
    protected ViewPager viewPager;
    protected PersonalFragmentAdapter mTabsAdapter;
    protected LayoutInflater inflater;
    protected ConfigService configService;
    protected TextView titleText;
    protected ImageButton backBtn;

    /**
     * Caches fragments by position: getItem reuses a cached fragment or asks TabsAdapter for a new
     * one and stores it. Either way it runs sendParams, so the fragment's arguments are set again
     * on every request.
     */
    public class PersonalFragmentAdapter extends TabsAdapter {

        private Map<Integer, Fragment> map;
        public PersonalFragmentAdapter(FragmentActivity activity, TabHost tabHost,
                ViewPager pager) {
            super(activity, tabHost, pager);
            map = new HashMap<Integer, Fragment>();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if(map.get(position)==null){
                fragment = super.getItem(position);
                map.put(position, fragment);
            }else{
                fragment = map.get(position);
            }
            sendParams(fragment);
            return fragment;
        }

        @Override
        public void onTabChanged(String tabId) {
            // A tab change moves the pager to the page at the same index.
            int position = mTabHost.getCurrentTab();
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

        }

        /**
         * A page change selects the tab at the same index, so swiping and tapping stay in step.
         */
        @Override
        public void onPageSelected(int position) {
            // Keep the tab widget from taking focus while switching tabs.
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            // Restores the saved setting so that focus in the tab widget works as before once the
            // tab is set.
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached fragment for this position, so the next getItem there asks
            // TabsAdapter for a new one.
            super.destroyItem(container, position, object);
            if(map.get(position)!=null){
                Fragment fragment = map.get(position);
                map.remove(position);
            }
        }
        
    }

    @Override
    protected void initData() {
        inflater = LayoutInflater.from(this);
        // The config service must exist before getModuleIds, which reads the enabled ids from it.
        configService = new ConfigServiceImpl(this);
        getModuleIds();
    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("personal_base_activity"));
        backBtn = (ImageButton) findViewById(mcResource.getViewId("back_btn"));
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);

        titleText = (TextView) findViewById(mcResource.getViewId("title_text"));

        // A TabHost found by id must be set up before any tab is added to it.
        mTabHost.setup();

        viewPager = (ViewPager) findViewById(mcResource
                .getViewId("personal_pager"));
        // Built after setup so that tabs added through addTab go to a ready host and pager.
        mTabsAdapter = new PersonalFragmentAdapter(this, mTabHost, viewPager);

        setTitleText();
    }

    /**
     * All false until getModuleIds runs; subclasses read them to decide which tabs to add.
     */
    boolean isGallery = false;
    boolean isInfo = false;
    boolean isMusic = false;
    boolean isVideo = false;
    boolean isAnnounce = false;
    boolean isForum = false;
    boolean isEncycl = false;

    /**
     * Sets one flag per known id; ids 4 and 11 both set isMusic, ids 5 and 12 both set isVideo,
     * and unlisted ids are skipped. Repeated ids change nothing, because flags are only ever set
     * to true.
     */
    public void getModuleIds() {
        List<Integer> integers = configService.getConfigIds();
        int size = integers.size();
        for (int i = 0; i < size; i++) {
            int moduleId = integers.get(i);
            if (moduleId == 2) {
                if (!isGallery) {
                    isGallery = true;
                }
                
            } else if (moduleId == 3) {
                if (!isInfo) {
                    isInfo = true;
                }
                
            } else if (moduleId == 4 || moduleId == 11) {
                if (!isMusic) {
                    isMusic = true;
                }
            } else if (moduleId == 5 || moduleId == 12) {
                if (!isVideo) {
                    isVideo = true;
                }
            } else if (moduleId == 1) {
                if (!isForum) {
                    isForum = true;
                }
            }
            else if (moduleId == 6) {
                if (!isAnnounce) {
                    isAnnounce = true;
                }
            }else if (moduleId == 10) {
                if (!isEncycl) {
                    isEncycl = true;
                }
            }

        }
    }

    /**
     * Called at the end of initViews, once titleText has been found.
     */
    protected abstract void setTitleText();

    /**
     * Called from the adapter's getItem each time a fragment is handed out, cached or new, so it
     * must be safe to repeat.
     */
    protected abstract void sendParams(Fragment fragment);

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Inflates one tab indicator whose label is the given text, and calls the showTab hook, which
     * does nothing unless a subclass overrides it.
     */
    protected View createTabView(String string) {
        View v = inflater.inflate(mcResource.getLayoutId("personal_tabs_item"),
                null);
        TextView textView = (TextView) v.findViewById(mcResource
                .getViewId("personal_tab_text"));
        textView.setText(string);
        showTab(tabWidget);
        return v;
    }

    protected void showTab(TabWidget tabWidget) {

    }

    /**
     * The tag is also the label text; the fragment class is added with no arguments bundle, so
     * sendParams is the only way it gets parameters.
     */
    protected void addTab(String Tag, Class<?> object) {
        mTabsAdapter.addTab(mTabHost.newTabSpec(Tag).setIndicator(
                createTabView(Tag)), object, null);
    }

}
