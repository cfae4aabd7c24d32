/*
 * Callback that lets other code ask the info topic list to load its next page.
 */
package com.pelmevex.ui.personal.activity.delegate;

public interface InfoPersonalFragmentDelegate {
	public void loadMore();
}
