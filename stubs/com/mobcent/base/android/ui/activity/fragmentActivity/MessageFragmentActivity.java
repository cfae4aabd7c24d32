package com.mobcent.base.android.ui.activity.fragmentActivity;

/**
 * Stand-in for the outside library's messages screen: shows its name and the extras it was given.
 */
public class MessageFragmentActivity extends StandInActivity {
}
