/*
 * Callback that lets other code ask the video list to load its next page.
 */
package com.pelmevex.ui.personal.activity.delegate;

public interface VideoPersonalFragmentDelegate {
	public void loadMore();
}
