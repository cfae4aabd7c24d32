/*
 * Lazily created singleton that flattens a ForumModel's board categories into one ArrayList of
 * boards plus a list of category ids. setBoardList clears and refills both lists. getBoardList
 * returns the live list, and getBoardCategoryId gives the first id, or -1 when there is none.
 */
package com.pelmevex.ui.activity.helper;

import com.mobcent.forum.android.model.BoardCategoryModel;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.model.ForumModel;

import java.util.ArrayList;
import java.util.List;

public class GalleryCacheHelper {
	private static GalleryCacheHelper galleryCacheHelper;
	private ArrayList<BoardModel>  boardList=new ArrayList<BoardModel>();
	private List<Long>       boardCategoryIds = new ArrayList<Long>();
	public static GalleryCacheHelper getInstance() {
		if (galleryCacheHelper == null) {
			galleryCacheHelper = new GalleryCacheHelper();
		}
		return galleryCacheHelper;
	}
	/**
	 * The lists are cleared only once a non-null category list arrives. Ids and boards then follow
	 * category order, so two categories with 2 and 1 boards yield 2 ids and 3 boards.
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
							// The rebuild stops here, so categories after one with a null board
							// list add nothing.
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
	 * Callers get the cached list itself, so any change they make is seen by every user of the
	 * singleton.
	 */
	public ArrayList<BoardModel> getBoardList() {
		return boardList;
	}

	public long getBoardCategoryId(){
		if(boardCategoryIds!=null&&!boardCategoryIds.isEmpty()){
			return boardCategoryIds.get(0);
		}else{
			return -1;
		}
	}
}
