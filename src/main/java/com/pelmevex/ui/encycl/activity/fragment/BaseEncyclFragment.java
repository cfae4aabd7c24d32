/*
 * Turns the hooks of the base fragment into four abstract steps for encyclopedia screens: build a
 * root view, set up data, find child views, and wire actions. It keeps the root view so that
 * subclasses can look up children by resource name. It also cancels the background tasks they
 * recorded once the view is destroyed.
 */
package com.pelmevex.ui.encycl.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevex.ui.activity.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEncyclFragment extends BaseFragment {

    /**
     * Subclasses add each started task here so that onDestroyView can cancel it. Entries are never
     * removed, so the list grows with every task started.
     */
    protected List<AsyncTask>                  taskList            = new ArrayList<AsyncTask>();

    protected View                        rootView;

    @Override
    protected void initData() {
        initDatas();
    }

    @Override
    protected void initWidgetActions() {
        initViewActions();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before initViews() runs, because getViewByName searches inside
        // rootView and would fail on null.
        rootView = getRootView();
        initViews();
        return rootView;
    }

    protected abstract View getRootView();

    protected abstract void initDatas();

    protected abstract void initViewActions();

    protected abstract void initViews();

    @Override
    protected void cleanBitmapByUrl(List<String> urlStrs) {
    }

    @Override
    protected List<String> getImageUrls(int startLen, int endLen) {
        return null;
    }
    
    protected View getViewByName(String name) {
        return rootView.findViewById(mcResource.getViewId(name));
    }

    protected View getLayoutByName(String name) {
        // Inflated with no parent, so the view comes back unattached and the caller decides where
        // to add it.
        return LayoutInflater.from(getActivity()).inflate(mcResource.getLayoutId(name), null);
    }

    protected View getContainerViewByName(String name, View view) {
        return view.findViewById(mcResource.getViewId(name));
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for(int i=0;i<taskList.size();i++){
            AsyncTask task = taskList.get(i);
            // Skips null entries and tasks that are already cancelled. cancel(true) also
            // interrupts a background thread that is still running.
            if(task!=null&&!task.isCancelled()){
                task.cancel(true);
            }
        }
    }

}
