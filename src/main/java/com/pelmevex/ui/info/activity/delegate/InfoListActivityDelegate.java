/*
 * Callback asking its implementer to load the given page number.
 */
package com.pelmevex.ui.info.activity.delegate;

public interface InfoListActivityDelegate {

    public void loadMoreData(int page);
}
