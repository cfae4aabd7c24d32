package com.mobcent.base.android.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the stand-ins for the outside library's tabs of a user's forum topics (favourites,
 * publications, replies): each shows its name and whose topics it stands for.
 */
public abstract class UserTopicsFragment extends BaseFragment {
    private long userId;
    private String nickName;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText(getClass().getSimpleName() + "\nuserId: " + userId + "\nnickname: " + nickName);
        return text;
    }

    @Override
    protected void initWidgetActions() {
    }

    @Override
    protected List<String> getAllImageURL() {
        return null;
    }
}
