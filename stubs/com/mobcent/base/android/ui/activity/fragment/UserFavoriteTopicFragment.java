package com.mobcent.base.android.ui.activity.fragment;

/**
 * Stand-in for the outside library's tab of a user's favourite topics.
 */
public class UserFavoriteTopicFragment extends UserTopicsFragment {
}
