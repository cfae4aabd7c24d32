/*
 * Turns a tapped search result into an Intent for the detail screen of its kind and starts it.
 * onSearchItemClick resets the shared data list, then picks a builder by getBaikeType(): 2 is
 * gallery, 3 is info, 4 is music and 5 is video, and any other value starts nothing. Each builder
 * copies ids and titles from the SearchModel into a new model of its kind and appends it to data,
 * so the list holds that one item. It then attaches the list, and sometimes extra values, to the
 * intent.
 */
package com.pelmevex.ui.activity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.search.model.SearchModel;
import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.gallery.activity.GalleryDetailActivity;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.ui.music.activity.MusicDetailActivity;
import com.pelmevex.ui.search.activity.delegate.SearchConfig;
import com.pelmevex.ui.video.activity.VideoDetailActivity;
import com.mobcent.forum.android.util.MCLogUtil;

import java.util.ArrayList;

public class SearchConfigImpl implements SearchConfig.OnSearchItemClick, AutogenIntentConstant, MusicConstant {

    private String TAG = "SearchConfigImpl";
    /** 搜索主页 */
    private final int SEARCH_ALL = 0;
    /** 搜索版块 */
    private final int SEARCH_FORUM = 1;
    /** 搜索图集 */
    private final int SEARCH_GALLERY = 2;
    /** 搜索资讯 */
    private final int SEARCH_INFO = 3;
    /** 搜索音乐 */
    private final int SEARCH_MUSIC = 4;
    /** 搜索视频 */
    private final int SEARCH_VIDEO = 5;

    /**
     * Replaced with a new list on every click before a builder appends to it, and the intent
     * carries this list object as its extra.
     */
    private ArrayList<Object> data = new ArrayList<Object>();

    @Override
    public void onSearchItemClick(Context context, SearchModel searchModel) {
        MCLogUtil.e(TAG, "onSearchItemClick" + searchModel.getTitle());
        // Without this reset the list would keep models from earlier clicks, and the next detail
        // screen would receive all of them instead of one.
        data = new ArrayList<Object>();
        Intent intent;
        switch (searchModel.getBaikeType()) {
        case SEARCH_GALLERY:
            intent = getGalleryIntent(context, searchModel);
            context.startActivity(intent);
            break;
        case SEARCH_INFO:
            intent = getInfoIntent(context, searchModel);
            context.startActivity(intent);
            break;
        case SEARCH_MUSIC:
            intent = getMusicIntent(context, searchModel);
            context.startActivity(intent);
            break;
        case SEARCH_VIDEO:
            intent = getVideoIntent(context, searchModel);
            context.startActivity(intent);
            break;
        default:
            break;
        }
    }

    private Intent getGalleryIntent(Context context, SearchModel searchModel) {
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        GalleryModel galleryModel = new GalleryModel();
        galleryModel.setBoardId(searchModel.getBoardId());
        galleryModel.setTopicId(searchModel.getTopicId());
        // The image URL is the base URL and the picture path joined as plain strings, with no
        // separator added.
        galleryModel.setUrl(searchModel.getBaseUrl() + searchModel.getPicPath());
        galleryModel.setRatio(searchModel.getRatio());
        galleryModel.setTitle(searchModel.getTitle());
        data.add(galleryModel);
        // An ArrayList matches the Serializable overload of putExtra, so each model in it has to
        // be serializable along with the list when the intent is delivered.
        intent.putExtra("galleryModels", data);
        return intent;
    }

    private Intent getInfoIntent(Context context, SearchModel searchModel) {
        Intent intent = new Intent(context, InfoDetailActivity.class);
        InfoTopicModel infoTopicModel = new InfoTopicModel();
        infoTopicModel.setCurrItem(true);
        infoTopicModel.setBoardId(searchModel.getBoardId());
        infoTopicModel.setTopicId(searchModel.getTopicId());
        infoTopicModel.setTitle(searchModel.getTitle());
        infoTopicModel.setSourceType(searchModel.getSourceType());
        data.add(infoTopicModel);
        intent.putExtra("infoToDetail", data);
        // The position extra is the fixed value -13, not an index taken from the search result.
        intent.putExtra("listFragmentPosition", -13);
        return intent;
    }

    private Intent getMusicIntent(Context context, SearchModel searchModel) {
        Intent intent = new Intent(context, MusicDetailActivity.class);
        MusicModel musicModel = new MusicModel();
        musicModel.setBoardId(searchModel.getBoardId());
        musicModel.setTopicId(searchModel.getTopicId());
        musicModel.setSong(searchModel.getTitle());
        musicModel.setSinger(searchModel.getSinger());
        musicModel.setImageUrl(searchModel.getBaseUrl() + searchModel.getPicPath());
        data.add(musicModel);

        Bundle bundle = new Bundle();
        // Music packs both the one-item list and the same model object into a Bundle, instead of
        // setting extras one at a time on the intent.
        bundle.putSerializable("media_music_list", data);
        bundle.putSerializable("media_music", musicModel);

        intent.putExtras(bundle);
        return intent;
    }

    private Intent getVideoIntent(Context context, SearchModel searchModel) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        VideoModel videoModel = new VideoModel();
        videoModel.setCurrItem(true);
        videoModel.setBoardId(searchModel.getBoardId());
        // The result's topic id becomes the video id, and its title becomes the video name.
        videoModel.setVideoId(searchModel.getTopicId());
        videoModel.setVideoName(searchModel.getTitle());
        data.add(videoModel);
        intent.putExtra("videoToDetail", data);
        intent.putExtra("videoFragmentPosition", -14);
        // Video is the only kind that also sets the boolean searchToVideo extra, next to the fixed
        // position value -14.
        intent.putExtra("searchToVideo", true);
        return intent;
    }

}
