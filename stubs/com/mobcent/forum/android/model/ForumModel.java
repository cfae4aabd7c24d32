package com.mobcent.forum.android.model;

import java.util.List;

/**
 * Stand-in for the outside forum library's board tree of one module: its categories.
 */
public class ForumModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private List<BoardCategoryModel> boardCategoryList;

    public List<BoardCategoryModel> getBoardCategoryList() {
        return boardCategoryList;
    }

    public void setBoardCategoryList(List<BoardCategoryModel> boardCategoryList) {
        this.boardCategoryList = boardCategoryList;
    }
}
