package com.mobcent.base.android.ui.activity;

import android.view.View;
import android.widget.Button;

import com.mobcent.base.android.ui.activity.fragmentActivity.StandInActivity;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;

/**
 * Stand-in for the outside library's forum topic screen: shows its name and the extras it was
 * given, and an "Author" button that hands the topic's author (extra topicUserId) to the app's
 * ForumConfig.gotoUserInfo, as a tap on the author's head does.
 */
public class PostsActivity extends StandInActivity {

    @Override
    protected void initWidgetActions() {
        Button author = new Button(this);
        author.setText("Author");
        author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCForumHelper.getForumConfig().gotoUserInfo(PostsActivity.this, resource,
                        getIntent().getLongExtra("topicUserId", 0));
            }
        });
        layout.addView(author);
    }
}
