/*
 * Declares one callback, loadMoreData, which receives an article id.
 */
package com.pelmevex.ui.recommend.activity.delegate;

public interface RecommendActivityDelegate {
    void loadMoreData(int articleId);
}
