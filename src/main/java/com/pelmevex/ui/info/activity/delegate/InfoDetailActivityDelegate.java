/*
 * Callback for a detail screen: updateNumText receives a total count, loadMoreData the whole topic
 * list.
 */
package com.pelmevex.ui.info.activity.delegate;

import com.pelmevex.android.info.model.InfoTopicModel;

import java.util.ArrayList;

public interface InfoDetailActivityDelegate {

    public void updateNumText(int totalNum);

    public void loadMoreData(ArrayList<InfoTopicModel> adaperInfoList);
}
