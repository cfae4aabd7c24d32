package com.mobcent.base.android.ui.activity;

import com.mobcent.base.android.ui.activity.fragmentActivity.StandInActivity;

/**
 * Stand-in for the outside library's topic reply screen: shows its name and the extras it was given.
 */
public class ReplyTopicActivity extends StandInActivity {
}
