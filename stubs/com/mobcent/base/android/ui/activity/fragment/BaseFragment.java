package com.mobcent.base.android.ui.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCResource;

import java.util.List;

/**
 * Stand-in for the outside library's fragment base: sets mcResource, then builds the view through
 * initData, initViews and initWidgetActions, and recycles the fragment's images when it goes.
 */
public abstract class BaseFragment extends Fragment {
    protected MCResource mcResource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcResource = MCResource.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initData();
        View view = initViews(inflater, container, savedInstanceState);
        initWidgetActions();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        List<String> urls = getAllImageURL();
        if (urls != null) {
            AsyncTaskLoaderImage.getInstance(getActivity()).recycleBitmaps(urls);
        }
    }

    protected abstract void initData();

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    protected abstract void initWidgetActions();

    /** The URLs of the images to recycle when the fragment goes; null for none. */
    protected abstract List<String> getAllImageURL();

    /** Clears the forum's notifications; the stand-in forum posts none. */
    protected void clearNotification() {
    }
}
