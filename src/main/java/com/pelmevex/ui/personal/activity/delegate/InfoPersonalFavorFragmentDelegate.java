/*
 * Callback through which a changed InfoTopicModel is handed to a favorites list for updating.
 */
package com.pelmevex.ui.personal.activity.delegate;

import com.pelmevex.android.info.model.InfoTopicModel;

public interface InfoPersonalFavorFragmentDelegate {
	public void updateFavorList(InfoTopicModel infoTopicModel);
}
