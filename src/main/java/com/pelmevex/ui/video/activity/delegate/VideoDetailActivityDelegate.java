/*
 * Callback contract through which a video detail screen is handed another batch of video models.
 */
package com.pelmevex.ui.video.activity.delegate;

import com.pelmevex.android.video.model.VideoModel;

import java.util.ArrayList;

public interface VideoDetailActivityDelegate {
    public void loadMoreData(final ArrayList<VideoModel> videoModelList);
}
