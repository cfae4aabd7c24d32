/*
 * Holds one shared, lazily created helper that flattens a ForumModel's board categories into a
 * single board list and a list of category ids. setBoardList rebuilds both lists whenever it gets
 * a non-null category list. getBoardList hands out the live board list, and getBoardCategoryId
 * reads the first stored id.
 */
package com.pelmevex.ui.activity.helper;

import android.content.Context;

import com.mobcent.forum.android.model.BoardCategoryModel;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.model.ForumModel;

import java.util.ArrayList;
import java.util.List;

public class AnnounceCacheHelper {
    private static AnnounceCacheHelper announceCacheHelper;
    private List<BoardModel> boardList     = new ArrayList<BoardModel>();
    private List<Long>       boardCategoryIds = new ArrayList<Long>();

    /**
     * Created on the first call and reused afterwards, so every caller reads and writes the same
     * two lists.
     */
    public static AnnounceCacheHelper getInstance(Context context) {
        if (announceCacheHelper == null) {
            announceCacheHelper = new AnnounceCacheHelper();
        }
        return announceCacheHelper;
    }


    /**
     * Ids are stored in category order and boards in category order, then board order. For
     * example, categories A (boards 1, 2) and B (board 3) give ids [A, B] and boards [1, 2, 3]. A
     * null model or a null category list leaves the earlier contents in place.
     */
    public void setBoardList(ForumModel forumModel) {
        if (forumModel != null) {
            List<BoardCategoryModel> boardCategoryList = forumModel.getBoardCategoryList();
            if (boardCategoryList != null) {
                boardList.clear();
                boardCategoryIds.clear();
                int size = boardCategoryList.size();
                for (int i = 0; i < size; i++) {
                    BoardCategoryModel boardCategoryModel = boardCategoryList.get(i);
                    boardCategoryIds.add(boardCategoryModel.getBoardCategoryId());
                    if (boardCategoryModel != null) {
                        List<BoardModel> boardModels = boardCategoryModel.getBoardList();
                        if (boardModels == null) {
                            // Returning here ends the rebuild at once. The lists keep only what
                            // was collected so far, including this category's id.
                            return;
                        }
                        int boardSize = boardModels.size();
                        for (int j = 0; j < boardSize; j++) {
                            boardList.add(boardModels.get(j));
                        }
                    }
                }
            }
        }
    }

    public List<BoardModel> getBoardList() {
        return boardList;
    }

    /**
     * Gives -1 when no category id has been recorded yet.
     */
    public long getBoardCategoryId(){
	    if(boardCategoryIds!=null&&!boardCategoryIds.isEmpty()){
		    return boardCategoryIds.get(0);
	    }else{
		    return -1;
	    }
    }
}
