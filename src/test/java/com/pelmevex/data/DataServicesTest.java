/*
 * Drives the info, gallery and user services against the content server that ContentServerRule
 * runs, checking the results the server sends back. The tests cover a full round of boards, pages,
 * details, replies and favourites, and the paging of one board to its end. They also cover what
 * the local store serves until a refresh, and how failures reach the caller as error codes. Login
 * state and the static ServerApi base URL are shared between calls, so the order of steps within
 * each test matters.
 */
package com.pelmevex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.gallery.model.ImageUploadInfoModel;
import com.pelmevex.android.gallery.model.ReplyModel;
import com.pelmevex.android.info.model.InfoPostModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.pelmevex.android.service.impl.GalleryServiceImpl2;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.service.impl.InfoServiceImpl2;
import com.pelmevex.testing.ContentServerRule;

@RunWith(RobolectricTestRunner.class)
public class DataServicesTest {
    /**
     * The rule's server runs around each test.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();

    private Context context = RuntimeEnvironment.getApplication();

    @Test
    public void servicesBringBoardsPagesAndDetailsAndReadBackWhatIsWritten() {
        // A null result is success. The nanoTime suffix gives each run a user no earlier run had,
        // so the favourites list checked below starts empty.
        assertNull(new UserServiceImpl(context).login("data-" + System.nanoTime()));
        InfoService info = new InfoServiceImpl(context);
        ForumModel boards = info.getInfoBoardByNet(3);
        // A null error code means the fetch succeeded.
        assertNull(boards.getErrorCode());
        assertEquals("Town", boards.getBoardCategoryList().get(0).getBoardList().get(0).getBoardName());
        List<InfoTopicModel> page = info.getInfoRecommendByNet(0, 301, 1, 20, 3);
        // The detail is fetched by the topic id of the first list entry and must carry the same
        // title and some content.
        InfoPostModel post = info.getInfoPostList(301, page.get(0).getTopicId());
        assertEquals(page.get(0).getTitle(), post.getTitle());
        assertFalse(post.getInfoPostContentList().isEmpty());

        GalleryService gallery = new GalleryServiceImpl(context);
        GalleryModel picture = gallery.getGalleryListByBoard(201, 20, 1, 20, false).get(0);
        // The reply count is read before replying, so the total read afterwards must be exactly
        // one more.
        int replies = gallery.getSingleImageInfo(201, picture.getTopicId()).getReplies();
        String content = gallery.createPublishTopicJson("Nice light", "\u00df", "\u00e1");
        // A null result means the reply was accepted. The reply read back first carries the text
        // just sent, as the next line checks.
        assertNull(gallery.replyTopic(201, picture.getTopicId(), content, "", -1, false));
        ReplyModel reply = gallery.getPostsByDesc(201, picture.getTopicId(), 1, 10).get(0);
        assertEquals("Nice light", reply.getReplyContentList().get(0).getInfor());
        assertEquals(replies + 1, reply.getTotalNum());

        assertNull(gallery.addFavoriteTopic(201, picture.getTopicId()));
        assertTrue(gallery.getSingleImageInfo(201, picture.getTopicId()).isFavors());
        long userId = new UserServiceImpl(context).getLoginUserId();
        // The favourites list must hold only this picture first, and after the delete it must be
        // empty.
        assertEquals(picture.getTopicId(), gallery.getUserFavorsList(20, 1, 20, false, userId).get(0).getTopicId());
        assertNull(gallery.delFavoriteTopic(201, picture.getTopicId()));
        assertTrue(gallery.getUserFavorsList(20, 1, 20, false, userId).isEmpty());
    }

    @Test
    public void aBoardPagesToItsEnd() {
        InfoService info = new InfoServiceImpl2(context);
        // This board holds 25 topics, so pages of 20 give 20 entries with a next page, then 5
        // without one, then an empty list. Nothing was saved, so nothing came from the local
        // store.
        info.initCacheDB(301, 20, 30, false);
        List<InfoTopicModel> first = info.getInfoTopicList();
        assertEquals(20, first.size());
        assertEquals(25, first.get(0).getTotalNum());
        assertTrue(first.get(0).isHasNext());
        List<InfoTopicModel> second = info.getInfoTopicList();
        assertEquals(5, second.size());
        assertFalse(second.get(0).isHasNext());
        assertNotEquals(first.get(0).getTopicId(), second.get(0).getTopicId());
        assertTrue(info.getInfoTopicList().isEmpty());
        assertFalse(info.getInfoByLocal());
    }

    @Test
    public void theLocalStoreServesUntilARefresh() throws IOException {
        GalleryService gallery = new GalleryServiceImpl(context);
        // Null before any fetch. After getGalleryBoardByNet the local read returns as many
        // categories as the fetch did.
        assertNull(gallery.getGalleryBoardByLocal());
        assertEquals(gallery.getGalleryBoardByNet(2).getBoardCategoryList().size(),
                gallery.getGalleryBoardByLocal().getBoardCategoryList().size());

        InfoService info = new InfoServiceImpl2(context);
        info.initCacheDB(302, 20, 30, false);
        long firstId = info.getInfoTopicList().get(0).getTopicId();
        // The saved first page is what a new service with the same arguments serves: the same
        // first id, marked local, with the 3 given to saveCacheDB read back.
        info.saveCacheDB(3);
        info = new InfoServiceImpl2(context);
        info.initCacheDB(302, 20, 30, false);
        assertEquals(firstId, info.getInfoTopicList().get(0).getTopicId());
        assertTrue(info.getInfoByLocal());
        assertEquals(3, info.getCacheDB());

        GalleryService list = new GalleryServiceImpl2(context);
        list.initCacheDB(202, 20, 20, false);
        // The total is noted before the upload, to show that a non-refresh read keeps serving the
        // stored number.
        int cached = list.getGalleryList().get(0).getTotalNum();
        list.saveCacheDB();
        assertNull(new UserServiceImpl(context).login("boris"));
        File image = new File(context.getCacheDir(), "upload.png");
        FileOutputStream out = new FileOutputStream(image);
        // The upload's bytes are an image the content server itself serves.
        out.write(ServerApi.getBytes(ServerApi.getBaseUrl() + "media/pic1.png"));
        out.close();
        ImageUploadInfoModel upload = gallery.uploadImg(image.getPath());
        assertNull(upload.getErrorCode());
        upload.setTitle("Evening street");
        upload.setDescription("Evening street");
        assertNull(gallery.uploadImgInfo(202, upload));

        list.initCacheDB(202, 20, 20, false);
        // With refresh false the stored list is served unchanged, still marked local.
        assertEquals(cached, list.getGalleryList().get(0).getTotalNum());
        assertTrue(list.getGalleryByLocal());
        // With refresh true the list comes from the server, with the new picture first and the
        // total one higher.
        list.initCacheDB(202, 20, 20, true);
        List<GalleryModel> refreshed = list.getGalleryList();
        assertFalse(list.getGalleryByLocal());
        assertEquals("Evening street", refreshed.get(0).getTitle());
        assertEquals(cached + 1, refreshed.get(0).getTotalNum());
    }

    @Test
    public void failuresReachTheCallerAsErrorCodes() throws IOException {
        // Logged out, so adding a favourite is refused with "not_login".
        new UserServiceImpl(context).logout();
        GalleryService gallery = new GalleryServiceImpl(context);
        assertEquals("not_login", gallery.addFavoriteTopic(201, 2001));
        assertEquals("no_such_topic", gallery.getSingleImageInfo(201, 1).getErrorCode());
        InfoService info = new InfoServiceImpl2(context);
        info.initCacheDB(1, 20, 30, false);
        List<InfoTopicModel> list = info.getInfoTopicList();
        // An unknown board gives a one-entry list whose entry carries the error code, rather than
        // an empty list.
        assertEquals(1, list.size());
        assertEquals("no_such_board", list.get(0).getErrorCode());

        String baseUrl = ServerApi.getBaseUrl();
        // Binding to port 0 takes a free port. Closing it leaves a port nothing listens on, so
        // connections there are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        ServerApi.setBaseUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        try {
            assertEquals(ServerApi.CONNECTION_FAIL, info.getInfoBoardByNet(3).getErrorCode());
            // A connection failure gives null here, unlike the one-entry error list for an unknown
            // board.
            assertNull(info.getInfoTopicList());
            assertEquals(ServerApi.CONNECTION_FAIL, gallery.addShareNum(201, 2001));
        } finally {
            // The base URL is static, so it is restored even when an assertion fails, keeping
            // later tests on the content server.
            ServerApi.setBaseUrl(baseUrl);
        }
    }
}
