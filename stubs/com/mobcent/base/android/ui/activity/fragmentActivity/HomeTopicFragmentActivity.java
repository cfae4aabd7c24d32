package com.mobcent.base.android.ui.activity.fragmentActivity;

import android.view.View;
import android.widget.FrameLayout;

import com.mobcent.base.android.ui.activity.fragment.BoardListFragment;

import java.util.List;

/**
 * Stand-in for the outside library's forum home screen: the forum's boards and their topics, as
 * BoardListFragment shows them.
 */
public class HomeTopicFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        FrameLayout box = new FrameLayout(this);
        box.setId(View.generateViewId());
        setContentView(box);
        getSupportFragmentManager().beginTransaction().add(box.getId(), new BoardListFragment()).commit();
    }

    @Override
    protected void initWidgetActions() {
    }

    @Override
    protected List<String> getAllImageURL() {
        return null;
    }
}
