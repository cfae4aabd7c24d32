package com.mobcent.plaza.android.ui.activity.delegate;

import android.content.Context;

import com.mobcent.plaza.android.service.model.PlazaAppModel;
import com.mobcent.plaza.android.service.model.SearchModel;

/**
 * Stand-in for the outside plaza library's settings: holds the app's delegate, which PlazaActivity
 * calls.
 */
public class PlazaConfig {
    private static PlazaConfig instance = new PlazaConfig();

    private PlazaDelegate plazaDelegate;

    public static PlazaConfig getInstance() {
        return instance;
    }

    public PlazaDelegate getPlazaDelegate() {
        return plazaDelegate;
    }

    public void setPlazaDelegate(PlazaDelegate plazaDelegate) {
        this.plazaDelegate = plazaDelegate;
    }

    /** What the app does for the plaza screen. */
    public interface PlazaDelegate {
        void onSearchItemClick(Context context, SearchModel searchModel);

        long getUserId(Context context);

        void onAppItemClick(Context context, PlazaAppModel plazaAppModel);

        boolean onPlazaBackPressed(Context context);
    }
}
