/*
 * Callback that lets other code ask the gallery list to load its next page.
 */
package com.pelmevex.ui.personal.activity.delegate;

public interface GalleryPersonalFragmentDelegate {
	public void loadMore();
}
