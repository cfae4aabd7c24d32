package com.mobcent.base.android.ui.activity.fragmentActivity;

/**
 * Stand-in for the outside library's list of a user's fans or follows: shows its name and the
 * extras it was given.
 */
public class FanOrFollowActivity extends StandInActivity {
}
