package com.mobcent.base.android.ui.activity.fragment;

/**
 * Stand-in for the outside library's tab of the topics a user has published.
 */
public class UserGenerateTopicFragment extends UserTopicsFragment {
}
