/*
 * Builds the category tree with links both ways: each node points to its parent and lists its
 * children. Setting one side never sets the other, so adding a child also needs that child's
 * parent set, or walks up and down the tree disagree.
 */
package com.pelmevex.android.encycl.model;

import com.mobcent.forum.android.model.BaseModel;

import java.util.List;

/**
 * A node of the encyclopedia's category tree; a leaf has no children.
 */
public class EncyclCategoryModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int categoryId;
    private String categoryName;
    /**
     * A flag of its own, not computed from childList. A node may report leaf false and still have
     * a null or empty childList, or the reverse.
     */
    private boolean leaf;
    /**
     * Null until set, which is how a node with no parent reads. Following getParent upward stops
     * at the first null.
     */
    private EncyclCategoryModel parent;
    private List<EncyclCategoryModel> childList;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public EncyclCategoryModel getParent() {
        return parent;
    }

    public void setParent(EncyclCategoryModel parent) {
        this.parent = parent;
    }

    public List<EncyclCategoryModel> getChildList() {
        return childList;
    }

    public void setChildList(List<EncyclCategoryModel> childList) {
        this.childList = childList;
    }
}
