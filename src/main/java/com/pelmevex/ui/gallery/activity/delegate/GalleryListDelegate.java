/*
 * Shares one GalleryListDelegate across callers so code without a reference to the gallery list
 * can still reach its listener. getInstance creates the instance on its first call and then keeps
 * returning that same object. The listener is null until setGalleryListListener runs, so callers
 * must check it before use.
 */
package com.pelmevex.ui.gallery.activity.delegate;

import com.pelmevex.ui.gallery.activity.GalleryListActivity;

public class GalleryListDelegate {

    private static GalleryListDelegate galleryDelegate;

    public static GalleryListDelegate getInstance() {
        if (galleryDelegate == null) {
            galleryDelegate = new GalleryListDelegate();
        }
        return galleryDelegate;
    }

    /**
     * Public, so it can also be read or replaced directly, bypassing the accessors.
     */
    public GalleryListListener galleryListListener;

    public GalleryListListener getGalleryListListener() {
        return galleryListListener;
    }

    public void setGalleryListListener(GalleryListListener galleryListListener) {
        this.galleryListListener = galleryListListener;
    }

    public interface GalleryListListener {

        public void loadMore();
        public void setLoadMoreListener(GalleryListActivity.LoadMoreListener loadMoreListener);
    }
}
