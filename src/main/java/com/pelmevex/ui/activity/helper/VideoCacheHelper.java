/*
 * Lazily created singleton that flattens a ForumModel's board categories into one board list and a
 * list of category ids. setBoardList replaces both lists' contents. getBoardList exposes the live
 * list, and getBoardCategoryId returns the first id, or -1.
 */
package com.pelmevex.ui.activity.helper;

import android.content.Context;

import com.mobcent.forum.android.model.BoardCategoryModel;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.model.ForumModel;

import java.util.ArrayList;
import java.util.List;

public class VideoCacheHelper {

	private static VideoCacheHelper videoCacheHelper;

	private List<BoardModel> boardList = new ArrayList<BoardModel>();
	private List<Long> boardCategoryIds = new ArrayList<Long>();

	public static VideoCacheHelper getInstance(Context context) {
		if (videoCacheHelper == null) {
			videoCacheHelper = new VideoCacheHelper();
		}
		return videoCacheHelper;
	}

	/**
	 * The lists are cleared only after a non-null category list is found, so a null model keeps
	 * the previous boards. For example, categories with 3 and 2 boards give 2 ids and 5 boards.
	 */
	public void setBoardList(ForumModel forumModel) {
		if (forumModel != null) {
			List<BoardCategoryModel> boardCategoryList = forumModel
					.getBoardCategoryList();
			if (boardCategoryList != null) {
				boardList.clear();
				boardCategoryIds.clear();
				int size = boardCategoryList.size();
				for (int i = 0; i < size; i++) {
					BoardCategoryModel boardCategoryModel = boardCategoryList
							.get(i);
					boardCategoryIds.add(boardCategoryModel
							.getBoardCategoryId());
					if (boardCategoryModel != null) {
						List<BoardModel> boardModels = boardCategoryModel
								.getBoardList();
						if (boardModels == null) {
							// The method returns at once here, and categories after this one are
							// never read.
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
	 * Only the first recorded id is returned. An empty id list yields -1.
	 */
	public long getBoardCategoryId() {
		if (boardCategoryIds != null && !boardCategoryIds.isEmpty()) {
			return boardCategoryIds.get(0);
		} else {
			return -1;
		}
	}

}
