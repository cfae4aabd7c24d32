package com.pelmevex.android.service;

import java.util.List;

import com.pelmevex.android.search.model.SearchModel;

/**
 * Search by keyword.
 */
public interface SearchService {
    /**
     * A page of the items of the module baikeType (0: every module) whose title or summary holds
     * the keyword; null on failure, errors and the next-page flag on element 0.
     */
    List<SearchModel> getSearchList(int baikeType, int searchMode, String keyWord, int page, int pageSize);
}
