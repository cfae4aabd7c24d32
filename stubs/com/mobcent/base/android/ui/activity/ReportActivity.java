package com.mobcent.base.android.ui.activity;

import com.mobcent.base.android.ui.activity.fragmentActivity.StandInActivity;

/**
 * Stand-in for the outside library's report screen: shows its name and the extras it was given.
 */
public class ReportActivity extends StandInActivity {
}
