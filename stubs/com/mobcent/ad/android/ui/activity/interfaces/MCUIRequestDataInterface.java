package com.mobcent.ad.android.ui.activity.interfaces;

import java.util.List;

/**
 * Stand-in for the outside ad library's paged-load steps that a list screen implements and runs
 * itself: before loading, on the loaded page (in the background) and after it.
 */
public interface MCUIRequestDataInterface {
    void initDataOnPreExecute();

    void getDataDoInBackground(int page, List currentPageContentList);

    void updateDataOnPostExecute(List currentPageContentList);
}
