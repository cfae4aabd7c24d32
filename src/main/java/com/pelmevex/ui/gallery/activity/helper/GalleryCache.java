/*
 * Holds one shared map from string keys to ImageInfoModel entries, reached through a lazily
 * created static instance that callers may also read, replace or bypass through the public
 * constructor.
 */
package com.pelmevex.ui.gallery.activity.helper;

import com.pelmevex.android.gallery.model.ImageInfoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 图集的缓存
 * 单例实现
 */
public class GalleryCache {

    private static GalleryCache galleryCache;

    private Map<String, ImageInfoModel> map;

    public GalleryCache() {
        map = new HashMap<String, ImageInfoModel>();
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards,
     * whereas getGalleryCache returns null until something has created or set it.
     */
    public static GalleryCache getInstance() {
        if (galleryCache == null) {
            galleryCache = new GalleryCache();
        }
        return galleryCache;
    }

    public static GalleryCache getGalleryCache() {
        return galleryCache;
    }

    public static void setGalleryCache(GalleryCache galleryCache) {
        GalleryCache.galleryCache = galleryCache;
    }

    public Map<String, ImageInfoModel> getMap() {
        return map;
    }

    public void setMap(Map<String, ImageInfoModel> map) {
        this.map = map;
    }
}
