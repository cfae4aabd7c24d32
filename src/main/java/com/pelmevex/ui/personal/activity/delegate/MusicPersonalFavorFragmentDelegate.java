/*
 * Callback through which a changed MusicModel is handed to a favorites list for updating.
 */
package com.pelmevex.ui.personal.activity.delegate;

import com.pelmevex.android.music.model.MusicModel;

public interface MusicPersonalFavorFragmentDelegate {
	public void updateFavorList(MusicModel musicModel);
}
