/*
 * Personal comments screen: one tab per enabled module, each listing the user's comments in that
 * module. initData reads the user id and nickname from the launching intent and picks a fragment
 * class for each module. initViews runs after the base has built the tab host; it adds a tab for
 * each enabled module in a fixed order and hides the tab bar when there are fewer than two tabs.
 * sendParams passes the user id and any other settings each fragment needs.
 */
package com.pelmevex.ui.personal.activity;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.encycl.activity.fragment.EncyclMineListFragment;
import com.pelmevex.ui.gallery.activity.fragment.GalleryListFragment;
import com.pelmevex.ui.personal.activity.fragment.PersonalCommentAnnounceFragment;
import com.pelmevex.ui.personal.activity.fragment.PersonalCommentInfoFragment;
import com.pelmevex.ui.personal.activity.fragment.PersonalCommentMusicFragment;
import com.pelmevex.ui.personal.activity.fragment.PersonalCommentVideoFragment;
import com.mobcent.base.android.ui.activity.fragment.UserReplyTopicFragment;
import com.mobcent.forum.android.model.BoardModel;

/**
 * 我的评论
 *
 */
public class PersonalCommentActivity extends BasePersonalActivity implements
		AutogenFinalConstant {

	/**
	 * 0 when the launching intent has no "userId" extra.
	 */
	private long userId = 0;
	private Class<?> infoTab = null;
	private Class<?> galleryTab = null;
	private Class<?> forumTab = null;
	private Class<?> announceTab = null;
	private Class<?> videoTab = null;
	private Class<?> musicTab = null;
	private Class<?> encyclTab = null;
	/**
	 * Number of tabs added; used only to decide whether the tab bar is shown.
	 */
	private int count = 0;
	private String userNickname;
	private String musicComment;
	private String forumComment;
	private String infoComment;
	private String galleryComment;
	private String announceComment;
	private String videoComment;
	private String encyclComment;

	@Override
	protected void initData() {
		// The base initData sets the module flags that initViews reads.
		super.initData();
		userId = getIntent().getLongExtra("userId", 0);
		userNickname = getIntent().getStringExtra("nickname");
		infoTab = PersonalCommentInfoFragment.class;
		galleryTab = GalleryListFragment.class;
		forumTab = UserReplyTopicFragment.class;
		announceTab = PersonalCommentAnnounceFragment.class;
		videoTab = PersonalCommentVideoFragment.class;
		musicTab = PersonalCommentMusicFragment.class;
		encyclTab = EncyclMineListFragment.class;
	}

	@Override
	protected void initViews() {
		// The base initViews must run first so the tab host and adapter exist before tabs are
		// added.
		super.initViews();
		infoComment = getResources().getString(
				mcResource.getStringId("mc_forum_comment_info"));
		galleryComment = getResources().getString(
				mcResource.getStringId("mc_forum_comment_gallery"));
		forumComment = getResources().getString(
				mcResource.getStringId("mc_forum_comment_forum"));
		musicComment = getResources().getString(
				mcResource.getStringId("mc_forum_comment_music"));
		videoComment = getResources().getString(
				mcResource.getStringId("mc_forum_comment_video"));
		announceComment = getResources().getString(
				mcResource.getStringId("mc_forum_comment_announce"));
		encyclComment = getResources().getString(
				mcResource.getStringId("mc_forum_comment_encycl"));
		// Tabs appear in the order they are added: info, gallery, music, video, forum, announce,
		// encyclopedia, each only if its module is enabled.
		if (isInfo) {
			addTab(infoComment, infoTab);
			count += 1;
		}

		if (isGallery) {
			addTab(galleryComment, galleryTab);
			count += 1;
		}

		if (isMusic) {
			addTab(musicComment, musicTab);
			count += 1;
		}

		if (isVideo) {
			addTab(videoComment, videoTab);
			count += 1;
		}

		if (isForum) {
			addTab(forumComment, forumTab);
			count += 1;
		}
		
		if (isAnnounce) {
			addTab(announceComment, announceTab);
			count += 1;
		}
		
		if (isEncycl) {
			addTab(encyclComment, encyclTab);
			count += 1;
		}
		
		// With zero or one tab the bar has nothing to choose between, so it is hidden and only the
		// pager shows.
		if (count < 2) {
			tabWidget.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setTitleText() {
		titleText.setText(getResources().getString(
				mcResource.getStringId("mc_forum_personal_comment")));
	}

	@Override
	protected void clearAllBitmap() {

	}

	@Override
	protected void sendParams(Fragment fragment) {
		// Picks the fragment's settings by its runtime type; a fragment of none of these types
		// gets none. The forum fragment gets both the user id and the nickname.
		if (fragment instanceof UserReplyTopicFragment) {
			UserReplyTopicFragment userReplyTopicFragment = ((UserReplyTopicFragment) fragment);
			userReplyTopicFragment.setUserId(userId);
			userReplyTopicFragment.setNickName(userNickname);
		} else if (fragment instanceof GalleryListFragment) {
			GalleryListFragment galleryListFragment = (GalleryListFragment) fragment;
			// The gallery fragment gets a new board model with id -11, a new Handler on the
			// calling thread, the user id and fall wall type 2.
			BoardModel boardModel = new BoardModel();
			boardModel.setBoardId(-11L);
			Handler handler = new Handler();
			galleryListFragment.setUserId(userId);
			galleryListFragment.setBoardModel(boardModel);
			galleryListFragment.setHandler(handler);
			galleryListFragment.setFallWallType(2);
		} else if (fragment instanceof PersonalCommentInfoFragment) {
			PersonalCommentInfoFragment infoFragment = (PersonalCommentInfoFragment) fragment;
			infoFragment.setUserId(userId);
		} else if (fragment instanceof PersonalCommentMusicFragment) {
			PersonalCommentMusicFragment infoFragment = (PersonalCommentMusicFragment) fragment;
			infoFragment.setUserId(userId);
		} else if (fragment instanceof PersonalCommentVideoFragment) {
			PersonalCommentVideoFragment infoFragment = (PersonalCommentVideoFragment) fragment;
			infoFragment.setUserId(userId);
		} else if (fragment instanceof PersonalCommentAnnounceFragment) {
			PersonalCommentAnnounceFragment infoFragment = (PersonalCommentAnnounceFragment) fragment;
			infoFragment.setUserId(userId);
		}else if (fragment instanceof EncyclMineListFragment) {
			EncyclMineListFragment infoFragment = (EncyclMineListFragment) fragment;
			infoFragment.setType(2);
		}

	}

}
