package com.mobcent.base.android.ui.activity.fragmentActivity;

import android.view.View;
import android.widget.Button;

import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.forum.android.service.impl.UserServiceImpl;

/**
 * Stand-in for the outside library's settings screen: shows its name and a "Log out" button that
 * signs the user out and hands on to the app's ForumConfig.onLogoutClick.
 */
public class SettingFragmentActivity extends StandInActivity {

    @Override
    protected void initWidgetActions() {
        Button logout = new Button(this);
        logout.setText("Log out");
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserServiceImpl(SettingFragmentActivity.this).logout();
                MCForumHelper.getForumConfig().onLogoutClick(SettingFragmentActivity.this);
            }
        });
        layout.addView(logout);
    }
}
