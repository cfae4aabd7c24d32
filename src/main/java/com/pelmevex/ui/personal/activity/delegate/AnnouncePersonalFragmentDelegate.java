/*
 * Callback that lets other code ask the announcement list to load its next page.
 */
package com.pelmevex.ui.personal.activity.delegate;

public interface AnnouncePersonalFragmentDelegate {
	public void loadMore();
}
