/*
 * Lists what one user has published, with up to two tabs: forum topics and gallery items. initData
 * reads the user id and nickname from the intent and records the fragment classes. initViews adds
 * a tab for each enabled kind, and sendParams configures each created fragment with the stored
 * values. showTab hides the tab strip when fewer than two kinds are enabled, and with one kind it
 * retitles the screen after that kind.
 */
package com.pelmevex.ui.personal.activity;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabWidget;

import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.gallery.activity.fragment.GalleryListFragment;
import com.mobcent.base.android.ui.activity.fragment.UserGenerateTopicFragment;
import com.mobcent.forum.android.model.BoardModel;

public class PersonalPublishActivity extends BasePersonalActivity implements
        AutogenFinalConstant {

    /**
     * Read from the "userId" extra, defaulting to 0, and passed to both fragment kinds.
     */
    private long userId = 0;
    private Class<?> forumTab = null;
    private Class<?> galleryTab = null;

    private String forumPublish;
    private String galleryPublish;

    private String userNickname;

    @Override
    protected void initData() {
        super.initData();
        userId = getIntent().getLongExtra("userId", 0);
        // Null when the intent has no "nickname" extra; only the forum fragment receives it.
        userNickname = getIntent().getStringExtra("nickname");
        forumTab = UserGenerateTopicFragment.class;
        galleryTab = GalleryListFragment.class;

    }

    @Override
    protected void initViews() {
        super.initViews();

        forumPublish = getResources().getString(
                mcResource.getStringId("mc_forum_publish_forum"));
        galleryPublish = getResources().getString(
                mcResource.getStringId("mc_forum_publish_gallery"));
        // Forum comes first when both tabs are added.
        if (isForum) {
            addTab(forumPublish, forumTab);
        }
        if (isGallery) {
            addTab(galleryPublish, galleryTab);
        }
        // With no enabled kind there are no tabs, so the strip is hidden.
        if (!isForum && !isGallery) {
            tabWidget.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setTitleText() {
        titleText.setText(getResources().getString(
                mcResource.getStringId("mc_forum_personal_publish")));
    }

    @Override
    protected void clearAllBitmap() {

    }

    @Override
    protected void sendParams(Fragment fragment) {
        // Fragments of any type other than these two are left unconfigured.
        if (fragment instanceof UserGenerateTopicFragment) {
            UserGenerateTopicFragment userGenerateTopicFragment = (UserGenerateTopicFragment) fragment;
            userGenerateTopicFragment.setUserId(userId);
            userGenerateTopicFragment.setNickName(userNickname);
        } else if (fragment instanceof GalleryListFragment) {
            GalleryListFragment galleryListFragment = (GalleryListFragment) fragment;
            // The gallery list gets a new board model with a fixed board id, a Handler bound to
            // the calling thread's looper, the user id and fall-wall type 3.
            BoardModel boardModel = new BoardModel();
            boardModel.setBoardId(-12);
            Handler handler = new Handler();
            galleryListFragment.setUserId(userId);
            galleryListFragment.setBoardModel(boardModel);
            galleryListFragment.setHandler(handler);
            galleryListFragment
                    .setFallWallType(3);
        }
    }

    /**
     * After the base class shows the strip, this hides it again when fewer than two kinds are
     * enabled. With exactly one kind, the title becomes that kind's label: isGallery true and
     * isForum false titles the screen with the gallery publish label. This overrides the title
     * that setTitleText set.
     */
    @Override
    protected void showTab(TabWidget tabWidget) {
        super.showTab(tabWidget);
        if (isGallery && !isForum) {
            tabWidget.setVisibility(View.GONE);
            titleText.setText(getResources().getString(
                    mcResource.getStringId("mc_forum_publish_gallery")));
        } else if (!isGallery && isForum) {
            tabWidget.setVisibility(View.GONE);
            titleText.setText(getResources().getString(
                    mcResource.getStringId("mc_forum_publish_forum")));
        } else if (!isGallery && !isForum) {
            tabWidget.setVisibility(View.GONE);
        }
    }

}
