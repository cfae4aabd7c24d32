package com.mobcent.base.android.ui.activity.fragment;

/**
 * Stand-in for the outside library's tab of the topics a user has replied.
 */
public class UserReplyTopicFragment extends UserTopicsFragment {
}
