/*
 * Callback through which a changed VideoModel is handed to a favorites list for updating.
 */
package com.pelmevex.ui.personal.activity.delegate;

import com.pelmevex.android.video.model.VideoModel;

public interface VideoPersonalFavorFragmentDelegate {
	public void updateFavorList(VideoModel videoModel);
}
