package com.mobcent.base.forum.android.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Stand-in for the outside library's resource lookup: finds the app's resources by name
 * (getIdentifier in the app's package); an unknown name gives 0.
 */
public class MCResource {
    private static MCResource instance;

    private Resources resources;

    private String packageName;

    private MCResource(Context context) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    public static synchronized MCResource getInstance(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (instance == null || instance.resources != app.getResources()) {
            instance = new MCResource(app);
        }
        return instance;
    }

    private int getId(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }

    public int getStringId(String name) {
        return getId(name, "string");
    }

    public int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public int getAnimId(String name) {
        return getId(name, "anim");
    }

    public int getColorId(String name) {
        return getId(name, "color");
    }

    public int getStyleId(String name) {
        return getId(name, "style");
    }

    public int getDimenId(String name) {
        return getId(name, "dimen");
    }

    public int getArrayId(String name) {
        return getId(name, "array");
    }

    public String getString(String name) {
        return resources.getString(getStringId(name));
    }

    public int getColor(String name) {
        return resources.getColor(getColorId(name));
    }
}
