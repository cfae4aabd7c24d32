package com.pelmevex.android.service;

import java.util.List;

import com.pelmevex.android.encycl.model.EncyclCategoryModel;
import com.pelmevex.android.encycl.model.EncyclDetailModel;
import com.pelmevex.android.encycl.model.EncyclListModel;
import com.pelmevex.android.encycl.model.FilterModel;

/**
 * The encyclopedia: its category tree and the moves in it, the entries of a category filtered by
 * attribute values, and an entry's details. The tree hangs under a root that is not a category;
 * the top level is the root's children.
 */
public interface EncyclService {
    /**
     * The root of the tree of the last load from the server, or null.
     */
    EncyclCategoryModel getEncyclCategoryModelByLocal();

    /**
     * The root of the category tree; null when it can't be had.
     */
    EncyclCategoryModel getEncyclCategoryModelByNet();

    List<EncyclCategoryModel> getRootChildCategoryModel(EncyclCategoryModel root);

    List<EncyclCategoryModel> findChildNodes(EncyclCategoryModel node);

    /**
     * The node's parent with its siblings; null at the top level.
     */
    List<EncyclCategoryModel> findParentNodes(EncyclCategoryModel node);

    /**
     * The node's grandparent; null when that is above the top level.
     */
    EncyclCategoryModel findPParentNode(EncyclCategoryModel node);

    /**
     * The node's parent; null at the top level.
     */
    EncyclCategoryModel findParentNode(EncyclCategoryModel node);

    /**
     * The node with its siblings.
     */
    List<EncyclCategoryModel> getBrotherCategoryList(EncyclCategoryModel node);

    /**
     * True below the top level.
     */
    boolean showBackBtn(EncyclCategoryModel node);

    /**
     * A page of the entries of the category and its subcategories that have the selected values
     * of the filters (any selected value of one filter, every filter with a selection); element 0
     * carries the category's filters, the error code and the next-page flag.
     */
    List<EncyclListModel> getEncyclListModels(long categoryId, List<FilterModel> filters, int page, int pageSize);

    /**
     * The entry with its blocks, attributes, counters and favour flag; the model carries the error
     * code on failure.
     */
    EncyclDetailModel getEncyclDetailModel(long topicId);
}
