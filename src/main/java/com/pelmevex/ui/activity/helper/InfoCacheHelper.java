/*
 * Lazily created singleton that flattens a ForumModel's board categories into one board list and a
 * list of category ids. setBoardList must run before lookups, because getBoardModel searches that
 * list by id. A missed lookup returns a new model carrying only the id. getBoardCategoryId reads
 * the first recorded id.
 */
package com.pelmevex.ui.activity.helper;

import android.content.Context;

import com.mobcent.forum.android.model.BoardCategoryModel;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.model.ForumModel;

import java.util.ArrayList;
import java.util.List;

public class InfoCacheHelper {
    private static InfoCacheHelper infoCacheHelper;
    private List<BoardModel> boardList     = new ArrayList<BoardModel>();
    private List<Long>       boardCategoryIds = new ArrayList<Long>();

    public static InfoCacheHelper getInstance(Context context) {
        if (infoCacheHelper == null) {
            infoCacheHelper = new InfoCacheHelper();
        }
        return infoCacheHelper;
    }


    /**
     * Both lists are rebuilt only when the category list is non-null. Otherwise the old contents
     * stay. Boards are appended in category order, then board order.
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
                            // Returning here stops the rebuild, leaving later categories out of
                            // both lists.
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

    /**
     * Returns the live list held by the singleton, not a copy.
     */
    public List<BoardModel> getBoardList() {
        return boardList;
    }

    public long getBoardCategoryId(){
	    if(boardCategoryIds!=null&&!boardCategoryIds.isEmpty()){
		    return boardCategoryIds.get(0);
	    }else{
		    return -1;
	    }
    }

    /**
     * Linear search that returns the first board whose id matches. With boards [5, 7], asking for
     * 7 returns the second entry.
     */
    public BoardModel getBoardModel(long boardId){
	    for(int i=0;i< boardList.size();i++){
		    if(boardId== boardList.get(i).getBoardId()){
			    return boardList.get(i);
		    }
	    }
	    // No match, for example before setBoardList has run, yields a fresh BoardModel that has
	    // only its id set. Callers therefore never receive null.
	    BoardModel boardModel=new BoardModel();
	    boardModel.setBoardId(boardId);
	    return boardModel;
    }
}
