/*
 * Shares one lazily created instance that holds the handler the waterfall fragment calls when a
 * result is tapped; the handler must be set through setOnSearchItemClick before any tap.
 */
package com.pelmevex.ui.search.activity.delegate;

import android.content.Context;

import com.pelmevex.android.search.model.SearchModel;

public class SearchConfig {

    private static SearchConfig searchConfig;
    private OnSearchItemClick onSearchItemClick;

    public static SearchConfig getInstance(){
        if(searchConfig == null)
            searchConfig = new SearchConfig();
        return searchConfig;
    }

    public OnSearchItemClick getOnSearchItemClick() {
        return onSearchItemClick;
    }

    public void setOnSearchItemClick(OnSearchItemClick onSearchItemClick) {
        this.onSearchItemClick = onSearchItemClick;
    }

    /**
     * Receives the current context and the tapped result.
     */
    public interface OnSearchItemClick{

        void onSearchItemClick(Context context, SearchModel searchModel);
    }
}
