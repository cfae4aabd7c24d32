/*
 * Callback that lets other code ask the music list to load its next page.
 */
package com.pelmevex.ui.personal.activity.delegate;

public interface MusicPersonalFragmentDelegate {
	public void loadMore();
}
