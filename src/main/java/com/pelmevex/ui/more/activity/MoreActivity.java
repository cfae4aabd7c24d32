/*
 * Shows the more_activity layout and nothing else; it loads no data, wires no actions and releases
 * no bitmaps.
 */
package com.pelmevex.ui.more.activity;

import com.pelmevex.ui.activity.BaseFragmentActivity;

public class MoreActivity extends BaseFragmentActivity {

    @Override
    protected void initData() {


    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("more_activity"));
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    protected void clearAllBitmap() {

    }
}
