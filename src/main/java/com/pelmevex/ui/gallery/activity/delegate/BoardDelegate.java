/*
 * Callback for a board click, passed an int subscribeid.
 */
package com.pelmevex.ui.gallery.activity.delegate;

public interface BoardDelegate {
	public void boardClick(int subscribeid);
}
