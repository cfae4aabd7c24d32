/*
 * Base for tab-based home screens. initData prepares an inflater, and initViews stores the TabHost
 * that buildTabSpec then uses to create tabs which launch an Intent and show no indicator label or
 * icon.
 */
package com.pelmevex.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelmevex.ui.constant.MusicConstant;
import com.mobcent.forum.android.model.BoardModel;

import java.util.List;

public abstract class BaseHomeActivity extends BaseTabActivity implements View.OnClickListener,
        MusicConstant {
    protected LayoutInflater inflater;
    protected TextView titleText;
    protected List<BoardModel> boardList;
    protected TabHost myTabHost;

    @Override
    protected void initData() {
        inflater = LayoutInflater.from(this);
    }

    @Override
    protected void initViews() {
        initTabHost();
    }

    /**
     * 初始化tabhost组件
     */
    protected void initTabHost() {
        myTabHost = getTabHost();
    }

    protected TabHost.TabSpec buildTabSpec(String tag, Intent content) {
        // Depends on initTabHost having run first; until then myTabHost is null.
        return myTabHost.newTabSpec(tag).setIndicator(null, null).setContent(content);
    }
}
