/*
 * Builds share text for different kinds of app content and passes it to MCShareLaunchShareHelper,
 * choosing one of its three share calls. Each method loads the download URL string resource
 * through MCResource. Several fill a formatted string resource with a title and body through
 * MCStringBundleUtil, then cut the result to SHARE_STR_MAX_LEN characters. Where a picture URL is
 * given, AsyncTaskLoaderImage is asked for a local file path for it. All methods are static and
 * keep no state between calls.
 */
package com.pelmevex.ui.activity.helper;

import android.content.Context;

import com.mobcent.ad.android.util.MCStringBundleUtil;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.share.android.activity.helper.MCShareLaunchShareHelper;

public class MCAutogenShareHelper {

    /**
     * Length cap for the methods that trim their text. A 200-character text keeps only its first
     * 140 characters.
     */
    private static final int SHARE_STR_MAX_LEN = 140;

    /**
     * Shares the default share text resource, cut to the cap, together with the download URL and
     * no image.
     */
    public static void shareAppInfo(Context context) {
        MCResource mcResource = MCResource.getInstance(context);

        String shareContent = context.getResources().getString(mcResource.getStringId("mc_forum_default_share_content"));
        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        if (shareContent.length() > SHARE_STR_MAX_LEN) {
            shareContent = shareContent.substring(0, SHARE_STR_MAX_LEN);
        }
        MCShareLaunchShareHelper.shareContent(shareContent,
                donwloadUrl, "", context);
    }

    /**
     * Fills the share text resource with title and content, trims the result, and sends it with
     * infoId as the second argument of the image-URL share call.
     */
    public static void shareInfoRss(String infoTitle, String infoContent,
                                            String infoId, Context context) {
        MCResource mcResource = MCResource.getInstance(context);
        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String content = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_rss_share_content"),
                new String[]{infoTitle, infoContent}, context);
        if (content.length() > SHARE_STR_MAX_LEN) {
            content = content.substring(0, SHARE_STR_MAX_LEN);
        }
        MCShareLaunchShareHelper.shareContentWithImageUrl(content,
                infoId, donwloadUrl, "", context);
    }

    /**
     * When the image loader has a local path for picUrl, the file and the URL are both shared.
     * Otherwise only the URL is used. The text is passed untrimmed.
     */
    public static void shareInfoWeibo(String infoContent,
                                              String picUrl, Context context) {
        MCResource mcResource = MCResource.getInstance(context);

        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String imagePath = AsyncTaskLoaderImage.getInstance(context).getImagePath(picUrl);
        if (imagePath == null) {
            MCShareLaunchShareHelper.shareContentWithImageUrl(infoContent,
                    picUrl, donwloadUrl, "", context);
        } else {
            MCShareLaunchShareHelper.shareContentWithImageFileAndUrl(infoContent, imagePath, picUrl, donwloadUrl, "", context);
        }
    }

    /**
     * Same branching as shareInfoWeibo: a local image file when one is found, otherwise the
     * picture URL alone. The text is not trimmed.
     */
    public static void shareMusic(String musicContent,
                                          String picUrl, Context context) {
        MCResource mcResource = MCResource.getInstance(context);

        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String imagePath = AsyncTaskLoaderImage.getInstance(context).getImagePath(picUrl);
        if (imagePath == null) {
            MCShareLaunchShareHelper.shareContentWithImageUrl(musicContent,
                    picUrl, donwloadUrl, "", context);
        } else {
            MCShareLaunchShareHelper.shareContentWithImageFileAndUrl(musicContent, imagePath, picUrl, donwloadUrl, "", context);
        }
    }

    /**
     * The text is not trimmed. The page URL and the download URL are joined into one link string,
     * each preceded by a space, so page "p" and download "d" give " p d".
     */
    public static void shareVideo(String videoContent,
                                          String videoPageUrl, Context context) {
        MCResource mcResource = MCResource.getInstance(context);
        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String shareUrl = " " + videoPageUrl + " " + donwloadUrl;
        MCShareLaunchShareHelper.shareContent(videoContent, shareUrl, "", context);
    }

    /**
     * Always uses the file-and-URL variant with sourceUrl as the link. It passes imagePath even
     * when the loader returned null for it.
     */
    public static void shareGallery(String galleryContent,
                                            String sourceUrl, String picUrl, Context context) {
        MCResource mcResource = MCResource.getInstance(context);
        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String imagePath = AsyncTaskLoaderImage.getInstance(context).getImagePath(picUrl);
        MCShareLaunchShareHelper.shareContentWithImageFileAndUrl(galleryContent, imagePath, sourceUrl, donwloadUrl, "", context);
    }

    /**
     * Same steps as shareInfoRss, but it fills the announce text resource with the title and
     * content.
     */
    public static void shareAnnounce(String announceTitle, String AnnounceContent,
                                             String infoId, Context context) {
        MCResource mcResource = MCResource.getInstance(context);
        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String content = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_rss_announce_content"),
                new String[]{announceTitle, AnnounceContent}, context);
        if (content.length() > SHARE_STR_MAX_LEN) {
            content = content.substring(0, SHARE_STR_MAX_LEN);
        }
        MCShareLaunchShareHelper.shareContentWithImageUrl(content,
                infoId, donwloadUrl, "", context);
    }

    /**
     * Fills the posts text resource with the title and content, trims it, and shares the text plus
     * the download URL with no image.
     */
    public static void sharePosts(String title, String content,
                                          Context context) {
        MCResource mcResource = MCResource.getInstance(context);
        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String shareContent = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_posts_share_content"),
                new String[]{title, content}, context);
        if (shareContent.length() > SHARE_STR_MAX_LEN) {
            shareContent = shareContent.substring(0, SHARE_STR_MAX_LEN);
        }
        MCShareLaunchShareHelper.shareContent(shareContent,
                donwloadUrl, "", context);
    }

    /**
     * Uses the same text resource, trimming and share call as shareInfoRss.
     */
    public static void shareEncycl(String infoTitle, String infoContent,
                                           String infoId, Context context) {
        MCResource mcResource = MCResource.getInstance(context);
        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String content = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_rss_share_content"),
                new String[]{infoTitle, infoContent}, context);
        if (content.length() > SHARE_STR_MAX_LEN) {
            content = content.substring(0, SHARE_STR_MAX_LEN);
        }
        MCShareLaunchShareHelper.shareContentWithImageUrl(content,
                infoId, donwloadUrl, "", context);
    }
}
