/*
 * Callback through which a changed GalleryModel is handed to a favorites list for updating.
 */
package com.pelmevex.ui.personal.activity.delegate;

import com.pelmevex.android.gallery.model.GalleryModel;

public interface GalleryPersonalFavorFragmentDelegate {
	public void updateFavorList(GalleryModel galleryModel);
}
