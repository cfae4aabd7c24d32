/*
 * Fragment activity that only sets the forum list layout as its content; its data, widget-action
 * and bitmap-clearing hooks do nothing.
 */
package com.pelmevex.ui.forum.activity;

import com.pelmevex.ui.activity.BaseFragmentActivity;

public class ForumListActivity extends BaseFragmentActivity {
    @Override
    protected void initData() {
    }
    @Override
    protected void initViews() {
        this.setContentView(mcResource.getLayoutId("forum_list_activity"));
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    protected void clearAllBitmap() {

    }
}
