/*
 * Covers the gallery's branches and error paths, in four areas. The list shows less for no boards
 * and for a board of permission 0. Picking a photo needs sign-in and an OK result. The upload
 * screen refuses an upload with no category and asks before leaving. The detail asks for sign-in,
 * rejects an over-long comment and shows server errors. Most screens are built directly from
 * intents with Robolectric, and the helpers make small boards and JPEG files for them. The run
 * uses a 1200dp screen height, and the shared board cache is edited and then restored in a finally
 * block.
 */
package com.pelmevex.ui.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.EditText;

import com.mobcent.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.pelmevex.testing.AppRun;
import com.pelmevex.testing.ContentServerRule;
import com.pelmevex.ui.activity.HomeActivity;
import com.pelmevex.ui.activity.helper.GalleryCacheHelper;
import com.pelmevex.testing.PhoneMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that the gallery jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class JobsGalleryRulesTest {
    @Test
    public void theListShowsWhatItsBoardsAllow() throws Exception {
        // The content server is started directly, because this test builds its screens without the
        // app's start.
        ContentServerRule.start();
        // The cached board list is edited in place, so a copy is kept and put back in finally for
        // the tests that follow.
        List<BoardModel> boards = GalleryCacheHelper.getInstance().getBoardList();
        List<BoardModel> loaded = new ArrayList<BoardModel>(boards);
        boards.clear();
        try {
            GalleryListActivity none = listOnATab();
            // With no boards, the waterfall, the category button and the upload button all stay
            // hidden.
            assertFalse(AppRun.view(none, "fallwall_layout").isShown());
            assertFalse(AppRun.view(none, "gallery_list_category_btn").isShown());
            assertFalse(AppRun.view(none, "gallery_list_upload_btn").isShown());

            // With one board of permission 0, its pictures load, but category and upload stay
            // hidden.
            boards.add(board(202, 0));
            GalleryListActivity closed = listOnATab();
            AppRun.waitFor("the board's pictures", () -> JobsGalleryTest.cells(closed).size() > 1);
            assertFalse(AppRun.view(closed, "gallery_list_category_btn").isShown());
            assertFalse(AppRun.view(closed, "gallery_list_upload_btn").isShown());
        } finally {
            boards.clear();
            boards.addAll(loaded);
        }
    }

    @Test
    public void aPhotoIsChosenSignedInAndOnlyWhenThereIsOne() throws Exception {
        // GALLERY_TAB is the build setup under which Home's second tab hosts the gallery list.
        AppRun.buildWith(JobsGalleryTest.GALLERY_TAB);
        HomeActivity home = AppRun.startHome();
        // The installed store lets the test add a photo and get back the Uri that an album result
        // carries.
        PhoneMediaStore store = PhoneMediaStore.install();
        AppRun.tap(home, "second_tab");
        GalleryListActivity list = (GalleryListActivity) home.getLocalActivityManager().getActivity("second");
        AppRun.tap(list, "gallery_list_upload_btn");
        // Signed out, the upload button goes straight to the sign-in screen.
        assertEquals(UserLoginFragmentActivity.class.getName(),
                AppRun.nextStarted(list).getComponent().getClassName());

        new UserServiceImpl(home).login("gallery picker");
        // Item 1 of the upload dialog is the album, and item 0, used below, is the camera.
        Intent album = chooseFromAlbum(list);
        assertEquals("image/*", album.getType());
        // A cancelled pick with no data shows the selection error and starts no upload.
        shadowOf(list).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertEquals(AppRun.string("mc_forum_mc_gallery_user_photo_select_error"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        // A cancelled camera leaves the same way.
        ShadowToast.reset();
        AppRun.tap(list, "gallery_list_upload_btn");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(list).receiveResult(AppRun.nextStarted(list), Activity.RESULT_CANCELED, null);
        assertEquals(AppRun.string("mc_forum_mc_gallery_user_photo_select_error"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        File photo = photo(home, "album.jpg");
        // An OK result with the stored photo's Uri leads to the upload screen, with the photo's
        // file path as pic_url.
        shadowOf(list).receiveResult(chooseFromAlbum(list), Activity.RESULT_OK, new Intent().setData(store.add(photo)));
        Intent upload = AppRun.nextStarted(list);
        assertEquals(GalleryUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(photo.getPath(), upload.getStringExtra("pic_url"));
    }

    @Test
    public void theUploadScreenChecksTheBoardAndAsksBeforeLeaving() throws Exception {
        ContentServerRule.start();
        Context app = RuntimeEnvironment.getApplication();
        new UserServiceImpl(app).login("gallery checker");
        File photo = photo(app, "checked.jpg");

        // The upload screen is opened with a single board of permission 0.
        GalleryUploadActivity noBoard = upload(photo.getPath(), board(202, 0));
        // Confirming the preview sends the photo, and the preview box then hides.
        AppRun.tap(noBoard, "mc_gallery_sure_btn");
        AppRun.waitFor("the photo upload", () -> !AppRun.view(noBoard, "mc_gallery_user_preview_box").isShown());
        AppRun.tap(noBoard, "mc_gallery_upload_btn");
        // With no category chosen, the upload is refused with a toast and the screen stays open.
        assertEquals(AppRun.string("mc_forum_mc_gallery_upload_type_select_error"), ShadowToast.getTextOfLatestToast());
        assertFalse(noBoard.isFinishing());
        // Return with a photo in hand asks for confirmation, and its positive button finishes the
        // screen.
        AppRun.tap(noBoard, "mc_gallery_return_btn");
        assertEquals(AppRun.string("mc_forum_mc_gallery_warn_photo_title"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("leaving", noBoard::isFinishing);

        // With a board of permission 1 and the preview still shown, the back key-down alone
        // finishes the screen.
        GalleryUploadActivity leftAtPreview = upload(photo.getPath(), board(202, 1));
        leftAtPreview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(leftAtPreview.isFinishing());
    }

    @Test
    public void theDetailAsksToSignInChecksTheCommentAndShowsErrors() throws Exception {
        HomeActivity home = AppRun.startHome();
        GalleryDetailActivity detail = JobsGalleryTest.openDetail(JobsGalleryTest.openList(home), 0);
        GalleryModel picture = JobsGalleryTest.currentPicture(detail);
        // The reply count is read from the service before any attempt; the over-long comment must
        // leave it unchanged.
        int comments = new GalleryServiceImpl(home).getSingleImageInfo(0, picture.getTopicId()).getReplies();
        // Signed out, both liking and sending a comment open sign-in.
        AppRun.tap(detail, "enjoy_btn");
        assertEquals(UserLoginFragmentActivity.class.getName(),
                AppRun.nextStarted(detail).getComponent().getClassName());
        EditText comment = AppRun.view(JobsGalleryTest.page(detail), "comment_content_edit");
        comment.setText("Not signed in");
        AppRun.tap(detail, "send_comment_btn");
        assertEquals(UserLoginFragmentActivity.class.getName(),
                AppRun.nextStarted(detail).getComponent().getClassName());
        new UserServiceImpl(home).login("gallery talker");
        // Builds 7001 'a' characters: new char[7001] starts filled with '\0', and replace turns
        // each into 'a'; the detail answers with the length error toast.
        comment.setText(new String(new char[7001]).replace('\0', 'a'));
        AppRun.tap(detail, "send_comment_btn");
        assertEquals(AppRun.string("mc_forum_mc_gallery_publish_max_length_error"),
                ShadowToast.getTextOfLatestToast());
        assertEquals(comments, new GalleryServiceImpl(home).getSingleImageInfo(0, picture.getTopicId()).getReplies());

        // A topic id of -1 names a topic the server does not have, and the model is opened as the
        // user's own through isMy.
        GalleryModel gone = new GalleryModel();
        gone.setBoardId(picture.getBoardId());
        gone.setTopicId(-1);
        gone.setRatio(1);
        ArrayList<GalleryModel> models = new ArrayList<GalleryModel>(List.of(gone));
        GalleryDetailActivity error = AppRun.open(new Intent(home, GalleryDetailActivity.class)
                .putExtra("galleryModels", models).putExtra("isMy", true));
        // The expected message is the app's own conversion of the no_such_topic code, shown on the
        // page together with the no-content text.
        String noSuchTopic = MCForumErrorUtil.convertErrorCode(home, "no_such_topic");
        AppRun.waitFor("the errors", () -> AppRun.texts(JobsGalleryTest.page(error)).containsAll(
                List.of(noSuchTopic, AppRun.string("mc_forum_gallery_no_content"))));
    }

    /** The gallery list as a Home tab starts it. */
    private static GalleryListActivity listOnATab() {
        // mainToFirstMenu marks the start as coming from a Home tab; setup drives the activity
        // through create to resume.
        return Robolectric.buildActivity(GalleryListActivity.class,
                new Intent().putExtra("mainToFirstMenu", true)).setup().get();
    }

    private static GalleryUploadActivity upload(String path, BoardModel board) {
        ArrayList<BoardModel> boards = new ArrayList<BoardModel>(List.of(board));
        // The screen gets the photo path and a one-board list as its extras.
        return Robolectric.buildActivity(GalleryUploadActivity.class, new Intent()
                .putExtra("pic_url", path).putExtra("boardList", boards)).setup().get();
    }

    private static Intent chooseFromAlbum(GalleryListActivity list) {
        AppRun.tap(list, "gallery_list_upload_btn");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The album choice must start a GET_CONTENT intent, and the caller then answers that
        // intent with a result.
        Intent album = AppRun.nextStarted(list);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        return album;
    }

    /**
     * A minimal board with an id, a name built from it, and a permission value.
     */
    private static BoardModel board(long id, int permission) {
        BoardModel board = new BoardModel();
        board.setBoardId(id);
        board.setBoardName("Board " + id);
        board.setPermission(permission);
        return board;
    }

    private static File photo(Context context, String name) throws Exception {
        File photo = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 40 x 30 bitmap as a JPEG at quality 90 into the cache directory, so the
            // screens get a real image file path.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }
}
