/*
 * Robolectric tests run each gallery job through the running app. Each test starts Home with
 * AppRun and opens the waterfall list, either from the Index strip or from the Home tab that
 * GALLERY_TAB builds. It then taps views by resource name and waits for what they show. A
 * GalleryServiceImpl on the same activity reads the expected data (board pages, picture info,
 * comments, favourites), so each check compares the screen with the service's side. Static helpers
 * find waterfall cells by walking the view tree, fetch the pager's current fragment and picture,
 * and turn drawable names into ids. PhoneWallpaper stands in for WallpaperManager and keeps the
 * bitmap that gets set.
 */
package com.pelmevex.ui.gallery.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobcent.ad.android.util.ImageCache;
import com.mobcent.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.mobcent.forum.android.util.DateUtil;
import com.mobcent.forum.android.util.MCLibIOUtil;
import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.gallery.model.ImageInfoModel;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.pelmevex.testing.AppRun;
import com.pelmevex.testing.PhoneMediaStore;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.activity.helper.GalleryCacheHelper;
import com.pelmevex.ui.comment.activity.CommentActivity;
import com.pelmevex.ui.gallery.activity.adaper.GalleryDetailAdapter;
import com.pelmevex.ui.gallery.activity.fragment.GalleryDetailFragment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The gallery jobs, each run from the start as a user runs it. A tall screen, so that
 * a picture's comments show below it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class JobsGalleryTest {
    /**
     * The configuration of an app with the gallery as a Home tab, where its list shows its own top
     * bar with the board and upload buttons (the Index strip hides that bar).
     */
    static final String GALLERY_TAB = "module1=3,2,4\nmodule2=2\nmodule3=8\nmodule4=12\nmodule0=10\nformatId=2\n";

    @Test
    public void waterfallShowsABoardPagesRefreshesAndSwitchesBoard() throws Exception {
        HomeActivity home = AppRun.startHome();
        GalleryListActivity list = openList(home);
        GalleryServiceImpl server = new GalleryServiceImpl(home);
        // Page 1 of board 0 at 20 per page. Its size is what the list shows at first and again
        // after a refresh. Its first model's getTotalNum is the count the list must reach after
        // one "Load more".
        List<GalleryModel> page = server.getGalleryListByBoard(boardId(0), 0, 1, 20, false);
        int total = page.get(0).getTotalNum();
        assertEquals(page.size(), cells(list).size());
        // Every cell's first child must hold a drawable before paging starts, so all pictures of
        // the first page have loaded.
        AppRun.waitFor("the pictures", () -> cells(list).stream().allMatch(
                cell -> ((ImageView) ((ViewGroup) cell).getChildAt(0)).getDrawable() != null));

        AppRun.tapText(list.getWindow().getDecorView(), "Load more");
        // A single "Load more" has to bring the cells up to the total, after which the footer
        // reads "All loaded".
        AppRun.waitFor("the next page", () -> cells(list).size() == total);
        assertTrue(AppRun.texts(list.getWindow().getDecorView()).contains("All loaded"));
        // Pulling the waterfall down reloads page one, so the cell count falls back from the total
        // to the first page's size.
        AppRun.pull(AppRun.view(list, "fallwall_layout"));
        AppRun.waitFor("the refreshed first page", () -> cells(list).size() == page.size());

        // Tapping the gallery tab of the strip again opens the board grid, which holds two boards
        // here. Picking the second board's category_layout reloads the list with board 1 and hides
        // the grid.
        ActivityGroup index = (ActivityGroup) home.getLocalActivityManager().getActivity("first");
        ((ViewGroup) AppRun.view(index, "tab_box")).getChildAt(1).performClick();
        ViewGroup boards = AppRun.view(index, "board_grid");
        AppRun.waitFor("the board grid", () -> boards.isShown() && boards.getChildCount() == 2);
        AppRun.view(boards.getChildAt(1), "category_layout").performClick();
        int other = server.getGalleryListByBoard(boardId(1), 0, 1, 20, false).size();
        AppRun.waitFor("the other board", () -> cells(list).size() == other);
        assertFalse(boards.isShown());
    }

    @Test
    public void pictureDetailShowsInfoCommentsAndMorePictures() throws Exception {
        HomeActivity home = AppRun.startHome();
        GalleryServiceImpl server = new GalleryServiceImpl(home);
        // The viewer logs in first because the replies below are posted as that user.
        new UserServiceImpl(home).login("gallery viewer");
        GalleryModel first = server.getGalleryListByBoard(boardId(0), 0, 1, 20, false).get(0);
        // 21 replies is one more than a page of 20, so the detail's comment list has a "more"
        // footer. The newest replies, "Comment 20" and "Comment 19", show first.
        for (int i = 0; i < 21; i++) {
            server.replyTopic(first.getBoardId(), first.getTopicId(),
                    server.createPublishTopicJson("Comment " + i, "\u00df", "\u00e1"), "", -1, false);
        }
        GalleryListActivity list = openList(home);
        GalleryDetailActivity detail = openDetail(list, 0);
        ImageInfoModel info = server.getSingleImageInfo(first.getBoardId(), first.getTopicId());
        List<String> texts = AppRun.texts(detail.getWindow().getDecorView());
        // The info block shows the title, nickname, post time formatted by DateUtil, description
        // and the share, favour and download counts as plain text.
        assertTrue(texts.toString(), texts.containsAll(List.of(info.getTitle(), info.getUserNickName(),
                DateUtil.getFormatTime(info.getPostTime()), info.getDescription(), "" + info.getShareNum(),
                "" + info.getFavorNum(), "" + info.getDownloadNum(), "Comment 20", "Comment 19")));

        // The first post model's getTotalNum holds the picture's full comment count.
        int comments = server.getPostsByDesc(first.getBoardId(), first.getTopicId(), 1, 20).get(0).getTotalNum();
        ListView commentList = AppRun.view(page(detail), "mc_gallery_comments_list");
        // Scrolling to the last row brings the footer into the list's children, so its text can be
        // found.
        commentList.setSelection(commentList.getCount() - 1);
        AppRun.waitFor("the comments' footer", () -> AppRun.texts(commentList).contains(
                AppRun.string("mc_forum_gallery_more")));
        AppRun.tapText(detail.getWindow().getDecorView(), AppRun.string("mc_forum_gallery_more"));
        // After "more", the list counts every comment plus two further rows.
        AppRun.waitFor("the next comments", () -> commentList.getCount() == comments + 2);
        commentList.setSelection(commentList.getCount() - 1);
        AppRun.waitFor("the last comments", () -> AppRun.texts(commentList).contains(
                AppRun.string("mc_forum_gallery_loaded")));

        ViewPager pager = AppRun.view(detail, "gallery_detail_view_paper");
        // Page 1 of the pager matches the board's second picture, so that picture's description
        // must show on the current page.
        pager.setCurrentItem(1);
        GalleryModel second = server.getGalleryListByBoard(boardId(0), 0, 1, 20, false).get(1);
        String secondText = server.getSingleImageInfo(second.getBoardId(), second.getTopicId()).getDescription();
        AppRun.waitFor("the next picture", () -> AppRun.texts(page(detail)).contains(secondText));
        // Moving to the last page makes the adapter grow, so the detail loads more pictures once
        // the end is reached.
        int shown = pager.getAdapter().getCount();
        pager.setCurrentItem(shown - 1);
        AppRun.waitFor("more pictures", () -> pager.getAdapter().getCount() > shown);

        ((ViewGroup) AppRun.view(page(detail), "content_layout")).getChildAt(0).performClick();
        // The first child of content_layout opens the image viewer. Its richImageList carries one
        // entry per pager page.
        Intent viewer = AppRun.nextStarted(detail);
        assertEquals(ImageViewerFragmentActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pager.getAdapter().getCount(),
                ((List<?>) AppRun.open(viewer).getIntent().getSerializableExtra("richImageList")).size());
        // The poster's head image opens the user's home with the userId of the current page's
        // info.
        AppRun.view(page(detail), "landlord_head_img").performClick();
        Intent user = AppRun.nextStarted(detail);
        assertEquals(UserHomeFragmentActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(current(detail).getImageInfoModel().getUserId(), AppRun.open(user).getIntent().getLongExtra("userId", 0));
    }

    @Test
    public void commentOnAPictureAndReplyToAComment() throws Exception {
        HomeActivity home = AppRun.startHome();
        new UserServiceImpl(home).login("gallery commenter");
        GalleryDetailActivity detail = openDetail(openList(home), 2);
        View page = page(detail);
        // Sending with an empty edit box only shows the minimum-length toast.
        AppRun.tap(detail, "send_comment_btn");
        assertEquals(AppRun.string("mc_forum_mc_gallery_publish_min_length_error"), ShadowToast.getTextOfLatestToast());

        ((EditText) AppRun.view(page, "comment_content_edit")).setText("  Lovely light  ");
        // The comment is typed with spaces around it, and the service's newest post holds it
        // trimmed.
        AppRun.tap(detail, "send_comment_btn");
        AppRun.waitFor("the comment toast", () -> AppRun.string("mc_forum_gallery_detail_add_comment_success")
                .equals(ShadowToast.getTextOfLatestToast()));
        // firstComment reads row 1 of the list, where the newest comment shows.
        AppRun.waitFor("the comment in the list", () -> firstComment(page).contains("Lovely light"));
        GalleryServiceImpl server = new GalleryServiceImpl(home);
        GalleryModel picture = currentPicture(detail);
        assertEquals("Lovely light", server.getPostsByDesc(picture.getBoardId(), picture.getTopicId(), 1, 20)
                .get(0).getReplyContentList().get(0).getInfor());

        ListView commentList = AppRun.view(page, "mc_gallery_comments_list");
        // The reply button of the first comment row starts CommentActivity. Once it finishes, its
        // result is handed back to the detail with receiveResult, which makes the detail reload
        // its comments.
        AppRun.view(commentList.getChildAt(1), "mc_gallery_reply_btn").performClick();
        Intent toComment = AppRun.nextStarted(detail);
        CommentActivity comment = AppRun.open(toComment);
        ((EditText) AppRun.view(comment, "info_comment_edit_text")).setText("Thank you");
        AppRun.tap(comment, "info_comment_send_btn");
        AppRun.waitFor("the reply", comment::isFinishing);
        shadowOf(detail).receiveResult(toComment, shadowOf(comment).getResultCode(),
                shadowOf(comment).getResultIntent());
        AppRun.waitFor("the refreshed comments", () -> firstComment(page).contains("Thank you"));
        // The reply is now the newest post, and it quotes the comment it answers.
        assertEquals("Lovely light", server.getPostsByDesc(picture.getBoardId(), picture.getTopicId(), 1, 20)
                .get(0).getQuoteContent());
    }

    @Test
    public void likeAndUnlikeAPicture() throws Exception {
        HomeActivity home = AppRun.startHome();
        new UserServiceImpl(home).login("gallery fan");
        GalleryDetailActivity detail = openDetail(openList(home), 1);
        GalleryModel picture = currentPicture(detail);
        TextView count = AppRun.view(detail, "enjoy_number_text");
        // The like count as shown before any tap, used as the base for both steps.
        int before = Integer.parseInt(count.getText().toString());

        // A first tap likes the picture: the count rises by one, a toast shows, the button gets
        // background button11 and the topic joins the user's favourites.
        AppRun.tap(detail, "enjoy_btn");
        AppRun.waitFor("the like", () -> count.getText().equals("" + (before + 1)));
        assertEquals(AppRun.string("mc_forum_gallery_detail_enjoy_success"), ShadowToast.getTextOfLatestToast());
        assertEquals(drawable("mc_forum_tools_bar_button11"), backgroundOf(detail, "enjoy_btn"));
        assertTrue(favourites(home).contains(picture.getTopicId()));

        // A second tap undoes every effect: the count returns, the background becomes button12 and
        // the topic leaves the favourites.
        AppRun.tap(detail, "enjoy_btn");
        AppRun.waitFor("the unlike", () -> count.getText().equals("" + before));
        assertEquals(AppRun.string("mc_forum_gallery_detail_cancel_enjoy_success"),
                ShadowToast.getTextOfLatestToast());
        assertEquals(drawable("mc_forum_tools_bar_button12"), backgroundOf(detail, "enjoy_btn"));
        assertFalse(favourites(home).contains(picture.getTopicId()));
    }

    @Test
    public void shareAPicture() throws Exception {
        HomeActivity home = AppRun.startHome();
        GalleryDetailActivity detail = openDetail(openList(home), 0);
        ImageInfoModel info = current(detail).getImageInfoModel();
        // The shared file lives in the image cache under the hash of the picture's URL formatted
        // for 480x800. The test waits for it to exist before sharing.
        File picture = new File(MCLibIOUtil.getImageCachePath(home)
                + ImageCache.getHash(ImageCache.formatUrl(info.getUrl(), "480x800")));
        AppRun.waitFor("the picture", picture::exists);
        TextView count = AppRun.view(detail, "share_number_text");
        int before = Integer.parseInt(count.getText().toString());

        AppRun.tap(detail, "share_btn");
        // The started intent wraps the actual share intent in EXTRA_INTENT.
        Intent share = AppRun.nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(info.getDescription()));
        // The stream points at the cached file rather than at the URL.
        assertEquals(picture.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The share is counted both on screen and by the service.
        AppRun.waitFor("the share count", () -> count.getText().equals("" + (before + 1)));
        assertEquals(before + 1, serverInfo(detail).getShareNum());
    }

    @Test
    public void downloadAPictureToThePhonesGallery() throws Exception {
        HomeActivity home = AppRun.startHome();
        GalleryDetailActivity detail = openDetail(openList(home), 0);
        TextView count = AppRun.view(detail, "download_number_text");
        int before = Integer.parseInt(count.getText().toString());

        // Download sits behind the download menu, so the menu is opened first.
        AppRun.tap(detail, "download_menu_btn");
        AppRun.tap(detail, "download_btn");
        AppRun.waitFor("the download count", () -> count.getText().equals("" + (before + 1)));
        assertEquals(AppRun.string("mc_forum_gallery_detail_add_to_sys_succ"), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, serverInfo(detail).getDownloadNum());
        String url = current(detail).getImageInfoModel().getUrl();
        // The first insert into the content resolver names the picture after the URL's last path
        // segment. For ".../a/b.jpg" that is "b.jpg".
        ContentValues stored = shadowOf(home.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(url.substring(url.lastIndexOf('/') + 1), stored.get(MediaStore.Images.Media.DISPLAY_NAME));
        // tempDwonLoad.jpg in the image cache holds exactly the bytes that ServerApi.getBytes
        // fetches for the URL.
        assertArrayEquals(ServerApi.getBytes(url), Files.readAllBytes(
                new File(MCLibIOUtil.getImageCachePath(home) + "tempDwonLoad.jpg").toPath()));
    }

    @Test
    @Config(shadows = PhoneWallpaper.class)
    public void setAPictureAsWallpaper() throws Exception {
        HomeActivity home = AppRun.startHome();
        GalleryDetailActivity detail = openDetail(openList(home), 0);

        AppRun.tap(detail, "download_menu_btn");
        AppRun.tap(detail, "set_wallpaper_btn");
        AppRun.waitFor("the wallpaper toast", () -> AppRun.string("mc_forum_gallery_detail_set_wallpaper_success")
                .equals(ShadowToast.getTextOfLatestToast()));
        // The wallpaper is whatever PhoneWallpaper decoded. Its size must match the downloaded
        // temp file.
        Bitmap wallpaper = PhoneWallpaper.bitmap;
        Bitmap picture = BitmapFactory.decodeFile(MCLibIOUtil.getImageCachePath(home) + "tempDwonLoad.jpg");
        assertEquals(picture.getWidth(), wallpaper.getWidth());
        assertEquals(picture.getHeight(), wallpaper.getHeight());
    }

    @Test
    public void uploadAPhotoFromTheCameraToABoard() throws Exception {
        // With GALLERY_TAB the second Home tab is the gallery list, whose own top bar holds the
        // upload and board buttons.
        AppRun.buildWith(GALLERY_TAB);
        HomeActivity home = AppRun.startHome();
        PhoneMediaStore.install();
        new UserServiceImpl(home).login("gallery uploader");
        AppRun.tap(home, "second_tab");
        GalleryListActivity list = (GalleryListActivity) home.getLocalActivityManager().getActivity("second");
        // Waits until the tab's waterfall shows more than one cell.
        AppRun.waitFor("the waterfall", () -> cells(list).size() > 1);

        AppRun.tap(list, "gallery_list_upload_btn");
        // Item 0 of the upload dialog starts image capture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = AppRun.nextStarted(list);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera: it writes a 40x30 JPEG to the output Uri the intent names.
        try (OutputStream out = home.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning RESULT_OK makes the list start the upload screen.
        shadowOf(list).receiveResult(camera, Activity.RESULT_OK, null);
        GalleryUploadActivity upload = AppRun.open(AppRun.nextStarted(list));

        ImageView preview = AppRun.view(upload, "mc_gallery_user_preview_img");
        // The preview is 40 wide. One right rotation turns it by a quarter, so its width becomes
        // the old height, 30.
        assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        AppRun.tap(upload, "mc_gallery_rotate_right_btn");
        assertEquals(30, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        // The sure button uploads the photo by itself. Success hides the preview box and shows the
        // upload toast.
        AppRun.tap(upload, "mc_gallery_sure_btn");
        AppRun.waitFor("the photo upload", () -> !AppRun.view(upload, "mc_gallery_user_preview_box").isShown());
        assertEquals(AppRun.string("mc_forum_mc_gallery_upload_succ"), ShadowToast.getTextOfLatestToast());

        AppRun.tap(upload, "mc_gallery_choose_category_btn");
        ListView categories = AppRun.view(upload, "mc_gallery_category_list");
        // The board list holds two boards, and row 1 picks board 1.
        AppRun.waitFor("the boards", () -> categories.getChildCount() == 2);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        ((EditText) AppRun.view(upload, "mc_gallery_describe_edit")).setText("Night tram");
        GalleryServiceImpl server = new GalleryServiceImpl(home);
        // Board 1's picture count before the upload. The list must show one more cell afterwards.
        int before = server.getGalleryListByBoard(boardId(1), 0, 1, 20, false).get(0).getTotalNum();
        AppRun.tap(upload, "mc_gallery_upload_btn");
        // Uploading with board and description finishes the upload screen.
        AppRun.waitFor("the picture's upload", upload::isFinishing);
        assertEquals(AppRun.string("mc_forum_mc_gallery_upload_succ"), ShadowToast.getTextOfLatestToast());

        // The list's own board button opens its grid. Picking board 1 shows the new picture,
        // titled with the description, first.
        AppRun.tap(list, "gallery_list_category_btn");
        ViewGroup boards = AppRun.view(list, "board_grid");
        AppRun.waitFor("the board grid", () -> boards.getChildCount() == 2);
        AppRun.view(boards.getChildAt(1), "category_layout").performClick();
        AppRun.waitFor("the board with the new picture", () -> cells(list).size() == before + 1);
        assertEquals("Night tram", server.getGalleryListByBoard(boardId(1), 0, 1, 20, false).get(0).getTitle());
    }

    /**
     * The phone's wallpaper service, keeping the wallpaper that is set. (Robolectric's own shadow of
     * WallpaperManager names a class that SDK 35 lacks, so it can't load here.)
     */
    @Implements(WallpaperManager.class)
    public static class PhoneWallpaper {
        /**
         * Holds the last bitmap set through setStream. It is static because the test reads it
         * without access to the shadow instance.
         */
        static Bitmap bitmap;

        /**
         * Replaces WallpaperManager.setStream with the same parameters. It decodes the incoming
         * stream and returns 1 as the wallpaper id.
         */
        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            bitmap = BitmapFactory.decodeStream(data);
            return 1;
        }
    }

    /** The gallery list as the shipped app shows it: the Gallery tab of the Index strip. */
    static GalleryListActivity openList(HomeActivity home) {
        ActivityGroup index = (ActivityGroup) home.getLocalActivityManager().getActivity("first");
        // The strip holds module1 in order: info, gallery, ...
        ((ViewGroup) AppRun.view(index, "tab_box")).getChildAt(1).performClick();
        // The strip's gallery screen runs in the Index group under the id "gallery".
        GalleryListActivity list = (GalleryListActivity) index.getLocalActivityManager().getActivity("gallery");
        // More than one cell means the first page has been laid out.
        AppRun.waitFor("the waterfall", () -> cells(list).size() > 1);
        return list;
    }

    /** Taps the picture at the position and waits for its info and comments. */
    static GalleryDetailActivity openDetail(GalleryListActivity list, int position) throws Exception {
        // Tapping a cell starts the detail, which AppRun then opens. The wait ends once the
        // current page has its info and no longer shows the loading text.
        cells(list).get(position).performClick();
        GalleryDetailActivity detail = AppRun.open(AppRun.nextStarted(list));
        String loading = AppRun.string("mc_forum_gallery_detail_loading");
        AppRun.waitFor("the picture's info and comments", () -> current(detail).getImageInfoModel() != null
                && !AppRun.texts(page(detail)).contains(loading));
        return detail;
    }

    /**
     * The id of the board at this position in the board list that GalleryCacheHelper keeps.
     */
    static long boardId(int position) {
        return GalleryCacheHelper.getInstance().getBoardList().get(position).getBoardId();
    }

    /** The waterfall's cells, in the order they were added. */
    static List<View> cells(Activity list) {
        // A cell is the LinearLayout parent of an ImageView inside fallwall_layout. The pre-order
        // walk in views returns the cells in child order.
        List<View> images = views(AppRun.view(list, "fallwall_layout"),
                view -> view instanceof ImageView && view.getParent() instanceof LinearLayout);
        List<View> cells = new ArrayList<View>();
        for (View image : images) {
            cells.add((View) image.getParent());
        }
        return cells;
    }

    /**
     * Depth-first, pre-order search. A matching view is added without searching its children. A
     * view that neither matches nor is a ViewGroup adds nothing.
     */
    static List<View> views(View root, Predicate<View> which) {
        List<View> out = new ArrayList<View>();
        if (which.test(root)) {
            out.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), which));
            }
        }
        return out;
    }

    /** The page of the picture shown. */
    public static GalleryDetailFragment current(GalleryDetailActivity detail) {
        ViewPager pager = AppRun.view(detail, "gallery_detail_view_paper");
        // The fragment at the pager's current item, taken from the adapter.
        return (GalleryDetailFragment) ((GalleryDetailAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    static View page(GalleryDetailActivity detail) {
        // The current fragment's root view, which holds its info and comment list.
        return current(detail).getView();
    }

    static GalleryModel currentPicture(GalleryDetailActivity detail) {
        ViewPager pager = AppRun.view(detail, "gallery_detail_view_paper");
        // Uses the pager's index into the detail's gallery list, since pages and list entries
        // share positions.
        return detail.getGalleryList().get(pager.getCurrentItem());
    }

    static ImageInfoModel serverInfo(GalleryDetailActivity detail) {
        GalleryModel picture = currentPicture(detail);
        // Fetches fresh from the service, so counters can be checked against the server rather
        // than the screen.
        return new GalleryServiceImpl(detail).getSingleImageInfo(picture.getBoardId(), picture.getTopicId());
    }

    private static String firstComment(View page) {
        ListView comments = AppRun.view(page, "mc_gallery_comments_list");
        // Gives "" while the list has fewer than two children. Otherwise it gives the string form
        // of row 1's texts, which callers search with contains.
        return comments.getChildCount() < 2 ? "" : AppRun.texts(comments.getChildAt(1)).toString();
    }

    private static List<Long> favourites(HomeActivity home) {
        List<Long> ids = new ArrayList<Long>();
        // The first page, up to 100, of the logged-in user's favourites, reduced to topic ids.
        for (GalleryModel model : new GalleryServiceImpl(home).getUserFavorsList(0, 1, 100, false,
                new UserServiceImpl(home).getLoginUserId())) {
            ids.add(model.getTopicId());
        }
        return ids;
    }

    private static int drawable(String name) {
        // Looks up a drawable id by name in the app's package. getIdentifier gives 0 for an
        // unknown name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    private static int backgroundOf(Activity activity, String id) {
        // The resource id that the view's background drawable was created from, read through its
        // shadow.
        return shadowOf(AppRun.view(activity, id).getBackground()).getCreatedFromResId();
    }
}
