/*
 * Shows one user's favorites as tabs. initData reads the user id and nickname from the launching
 * intent and records the fragment class for each kind of favorite. initViews loads the localized
 * labels and adds one tab per enabled kind, in a fixed order. sendParams then gives each created
 * fragment the values it needs, reading the userId and userNickname fields that initData stored.
 * The tab strip is hidden when at most one tab was added.
 */
package com.pelmevex.ui.personal.activity;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.encycl.activity.fragment.EncyclMineListFragment;
import com.pelmevex.ui.gallery.activity.fragment.GalleryListFragment;
import com.pelmevex.ui.personal.activity.fragment.PersonalFavorAnnounceFragment;
import com.pelmevex.ui.personal.activity.fragment.PersonalFavorInfoFragment;
import com.pelmevex.ui.personal.activity.fragment.PersonalFavorMusicFragment;
import com.pelmevex.ui.personal.activity.fragment.PersonalFavorVideoFragment;
import com.mobcent.base.android.ui.activity.fragment.UserFavoriteTopicFragment;
import com.mobcent.forum.android.model.BoardModel;

public class PersonalFavorActivity extends BasePersonalActivity implements
        AutogenFinalConstant {

    /**
     * Fragment class for each kind of tab. These are set in initData and passed to addTab in
     * initViews, and stay null until initData has run.
     */
    private Class<?> infoTab = null;
    private Class<?> galleryTab = null;
    private Class<?> forumTab = null;
    private Class<?> announceTab = null;
    private Class<?> videoTab = null;
    private Class<?> musicTab = null;
    private Class<?> encyclTab = null;

    /**
     * User whose favorites are listed. It comes from the "userId" intent extra, which falls back
     * to 0 when absent, and sendParams forwards it to every fragment kind except the encyclopedia
     * list.
     */
    private long userId = 0;

    /**
     * Tab labels, resolved through mcResource in initViews before any tab is added.
     */
    private String infoFavor;
    private String galleryFavor;
    private String forumFavor;
    private String videoFavor;
    private String musicFavor;
    private String announceFavor;
    private String encyclFavor;

    private String userNickname;
    /**
     * Number of tabs added by initViews. It decides whether the tab strip stays visible.
     */
    private int count = 0;

    @Override
    protected void initData() {
        super.initData();
        userId = getIntent().getLongExtra("userId", 0);
        // Null when the intent has no "nickname" extra. It is passed only to the forum favorites
        // fragment.
        userNickname = getIntent().getStringExtra("nickname");
        infoTab = PersonalFavorInfoFragment.class;
        galleryTab = GalleryListFragment.class;
        forumTab = UserFavoriteTopicFragment.class;
        announceTab = PersonalFavorAnnounceFragment.class;
        videoTab = PersonalFavorVideoFragment.class;
        musicTab = PersonalFavorMusicFragment.class;
        encyclTab = EncyclMineListFragment.class;
    }

    @Override
    protected void initViews() {
        super.initViews();

        infoFavor = getResources().getString(
                mcResource.getStringId("mc_forum_favor_info"));
        galleryFavor = getResources().getString(
                mcResource.getStringId("mc_forum_favor_gallery"));
        forumFavor = getResources().getString(
                mcResource.getStringId("mc_forum_favor_forum"));
        videoFavor = getResources().getString(
                mcResource.getStringId("mc_forum_favor_video"));
        musicFavor = getResources().getString(
                mcResource.getStringId("mc_forum_favor_music"));
        announceFavor = getResources().getString(
                mcResource.getStringId("mc_forum_favor_announce"));
        encyclFavor = getResources().getString(
                mcResource.getStringId("mc_forum_favor_encycl"));
        // Tabs are added in this order: info, gallery, music, video, forum, announce,
        // encyclopedia. Only kinds whose flag is set get a tab, and each added tab raises count by
        // one.
        if (isInfo) {
            addTab(infoFavor, infoTab);
            count++;
        }
        if (isGallery) {
            addTab(galleryFavor, galleryTab);
            count++;
        }
        if (isMusic) {
            addTab(musicFavor, musicTab);
            count++;
        }
        if (isVideo) {
            addTab(videoFavor, videoTab);
            count++;
        }
        if (isForum) {
            addTab(forumFavor, forumTab);
            count++;
        }
        if (isAnnounce) {
            addTab(announceFavor, announceTab);
            count++;
        }
        if (isEncycl) {
            addTab(encyclFavor, encyclTab);
            count++;
        }
        // With zero or one tab there is nothing to switch between, so the strip is removed from
        // layout. For example, if only isForum is set, count is 1 and the forum list fills the
        // screen alone.
        if(count <= 1){
            tabWidget.setVisibility(View.GONE);
        }
       
    }

    @Override
    protected void setTitleText() {
        titleText.setText(getResources().getString(
                mcResource.getStringId("mc_forum_personal_favor")));
    }

    /**
     * Empty; no bitmaps are held by this screen.
     */
    @Override
    protected void clearAllBitmap() {

    }

    /**
     * Configures a created tab fragment by its concrete type. The instanceof chain stops at the
     * first match, and a fragment of any other type is left as it is.
     */
    @Override
    protected void sendParams(Fragment fragment) {

        // The forum favorites fragment is the only one that receives the nickname as well as the
        // user id.
        if (fragment instanceof UserFavoriteTopicFragment) {
            UserFavoriteTopicFragment userFavoriteTopicFragment = (UserFavoriteTopicFragment) fragment;
            userFavoriteTopicFragment.setUserId(userId);
            userFavoriteTopicFragment.setNickName(userNickname);
        } else if (fragment instanceof GalleryListFragment) {
            GalleryListFragment galleryListFragment = (GalleryListFragment) fragment;
            // The gallery list gets a new board model with a fixed board id, a Handler bound to
            // the calling thread's looper, the user id and fall-wall type 1.
            BoardModel boardModel = new BoardModel();
            boardModel.setBoardId(-10);
            Handler handler = new Handler();
            galleryListFragment.setBoardModel(boardModel);
            galleryListFragment.setHandler(handler);
            galleryListFragment.setUserId(userId);
            galleryListFragment.setFallWallType(1);
        } else if (fragment instanceof PersonalFavorInfoFragment) {
            PersonalFavorInfoFragment infoFragment = (PersonalFavorInfoFragment) fragment;
            infoFragment.setUserId(userId);
        }else if (fragment instanceof PersonalFavorMusicFragment) {
            PersonalFavorMusicFragment infoFragment = (PersonalFavorMusicFragment) fragment;
            infoFragment.setUserId(userId);
        }else if (fragment instanceof PersonalFavorVideoFragment) {
            PersonalFavorVideoFragment infoFragment = (PersonalFavorVideoFragment) fragment;
            infoFragment.setUserId(userId);
        }  
        else if (fragment instanceof PersonalFavorAnnounceFragment) {
            PersonalFavorAnnounceFragment infoFragment = (PersonalFavorAnnounceFragment) fragment;
            infoFragment.setUserId(userId);
        }else if (fragment instanceof EncyclMineListFragment) {
            EncyclMineListFragment infoFragment = (EncyclMineListFragment) fragment;
            infoFragment.setType(1);
        }      

    }
}
