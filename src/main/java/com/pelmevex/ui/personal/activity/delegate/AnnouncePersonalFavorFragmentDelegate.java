/*
 * Callback through which a changed AnnounceListModel is handed to a favorites list for updating.
 */
package com.pelmevex.ui.personal.activity.delegate;

import com.pelmevex.android.announce.model.AnnounceListModel;

public interface AnnouncePersonalFavorFragmentDelegate {
	public void updateFavorList(AnnounceListModel announceListModel);
}
