/*
 * Callback contract for asking a video list to load a given page.
 */
package com.pelmevex.ui.video.activity.delegate;

public interface VideoListActivityDelegate {
    public void loadMoreData(int page);
}
