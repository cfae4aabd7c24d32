/*
 * Supplies the forum module's navigation and feature-toggle callbacks as a subclass of
 * ForumConfig. Most methods build an Intent from the passed Activity and model, add extras, and
 * start a post, gallery, music, video, reply, message, personal-list or login screen. The only
 * exception is gotoUserInfo, which first goes through the login interceptor's dialog. Several
 * boolean hooks derive from getModuleIds, which reads the configured module ids through a new
 * ConfigServiceImpl on each call. changeFavoritText reads the same ids to pick the favourites
 * label.
 */
package com.pelmevex.ui.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.ConfigService;
import com.pelmevex.android.service.impl.ConfigServiceImpl;
import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.ConfigConstant;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.gallery.activity.GalleryDetailActivity;
import com.pelmevex.ui.music.activity.MusicDetailActivity;
import com.pelmevex.ui.personal.activity.PersonalCommentActivity;
import com.pelmevex.ui.personal.activity.PersonalFavorActivity;
import com.pelmevex.ui.personal.activity.PersonalPublishActivity;
import com.pelmevex.ui.video.activity.VideoDetailActivity;
import com.mobcent.base.android.constant.MCConstant;
import com.mobcent.base.android.ui.activity.PostsActivity;
import com.mobcent.base.android.ui.activity.ReplyTopicActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.MessageFragmentActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.mobcent.base.android.ui.activity.helper.ForumConfig;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.base.forum.android.util.MCThemeResource;
import com.mobcent.forum.android.model.PostsNoticeModel;
import com.mobcent.forum.android.model.TopicModel;
import com.mobcent.forum.android.model.UserInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 论坛模块配置
 */
public class ForumConfigImpl extends ForumConfig implements MCConstant, AutogenIntentConstant, MusicConstant, ConfigConstant {
	
	private final static int NOBOARD = 0;
	private final static int FORUM = 1;
	private final static int GALLERY = 2;
	private final static int INFO = 3;
	private final static int MUSIC = 4;
	private final static int VEDIO = 5;
	
	/**
	 * Overrides the two-argument navigation hook with no action.
	 */
	@Override
	public void initNav(Activity activity, MCResource resource) {
	}
	
	/**
	 * 个人信息跳转事件
	 */
	public void gotoUserInfo(Activity activity,MCResource resource,long userId){
	    // The map carries the target's userId for the interceptor; this method starts the activity
	    // itself only when doInterceptorByDialog returns true.
	    HashMap<String, Serializable> param = new HashMap<String, Serializable>();
	    param.put("userId", userId);
	    if (LoginInterceptor.doInterceptorByDialog(activity, resource, UserHomeFragmentActivity.class,
	            param)) {
	        Intent intent = new Intent(activity, UserHomeFragmentActivity.class);
	        intent.putExtra("userId", userId);
	        activity.startActivity(intent);
	    }
	}
	
	/**
	 * 进入帖子详情页面
	 */
	public void onPostsClick(Activity activity,MCResource resource,View v,TopicModel topicModel,String boardName){
	    // Board, topic, author, URL, thumbnail and type all come from topicModel; only the board
	    // name is supplied separately by the caller.
	    Intent intent = new Intent(activity, PostsActivity.class);
	    intent.putExtra("boardId", topicModel.getBoardId());
	    intent.putExtra("boardName", boardName);
	    intent.putExtra("topicId", topicModel.getTopicId());
	    intent.putExtra("topicUserId", topicModel.getUserId());
	    intent.putExtra("baseUrl", topicModel.getBaseUrl());
        intent.putExtra("thumbnailImageUrl", topicModel.getPicPath());
        intent.putExtra("type", topicModel.getType());
      
	    activity.startActivity(intent);
	}

	/**
	 * 进入详情页面（@我的）
	 */
	public void onPostsClick(Activity activity, MCResource resource, View v, PostsNoticeModel model) {
        // The notice's model type is narrowed to int for the switch: 0 and 1 both open
        // PostsActivity with the same extras, 2 opens the gallery, 4 music and 5 video, while 3
        // and any other value start nothing.
        int type = (int) model.getModelType();

        switch (type) {
        case 0: {
        	
            Intent intent = new Intent(activity, PostsActivity.class);
    	    intent.putExtra("topicId", model.getTopicId());
    	    intent.putExtra("boardId", model.getBoardId());
    	    activity.startActivity(intent);
            	
        	
            break;
        }
        case 1: {
        	
    		Intent intent = new Intent(activity, PostsActivity.class);
    	    intent.putExtra("topicId", model.getTopicId());
    	    intent.putExtra("boardId", model.getBoardId());
    	    activity.startActivity(intent);
    	    
            break;
        }
        case 2: {
        	
            // The gallery detail receives a one-element list holding only board and topic ids,
            // plus a flag marking that it was opened from a notice.
            Intent intent = new Intent(activity, GalleryDetailActivity.class);
            ArrayList<GalleryModel> galleryModels = new ArrayList<GalleryModel>();
            GalleryModel galleryModel = new GalleryModel();
            galleryModel.setBoardId(model.getBoardId());
            galleryModel.setTopicId(model.getTopicId());
            galleryModels.add(galleryModel);

            intent.putExtra("galleryModels", galleryModels);
            intent.putExtra("isPostNoticeActivity", true);
            activity.startActivity(intent);
            break;
        }

        case 4: {
        	
        	// The song title comes from the notice subject while singer and image URL are empty
        	// strings; the same model is sent both as the list and as the current item.
        	ArrayList<MusicModel> musicList = new ArrayList<MusicModel>();
    		MusicModel musicModel = new MusicModel();
    		musicModel.setBoardId(model.getBoardId());
            musicModel.setTopicId(model.getTopicId());
            musicModel.setSong(model.getTopicSubjtect());
            musicModel.setSinger("");
            musicModel.setImageUrl("");
    		musicList.add(musicModel);
    		Bundle bundle = new Bundle();
    		bundle.putSerializable("media_music_list", (ArrayList<MusicModel>) musicList);
    		bundle.putSerializable("media_music", musicModel);
    		Intent intent = new Intent();
    		intent.putExtras(bundle);
    		intent.setClass(activity, MusicDetailActivity.class);
    		activity.startActivity(intent);
    		
            break;
        }

        case 5: {
        	
            // A one-element list with that video marked as current and position 0 lets the detail
            // screen open directly on it.
            Intent intent = new Intent(activity, VideoDetailActivity.class);
            ArrayList<VideoModel> videoList = new ArrayList<VideoModel>();

            VideoModel videoModel = new VideoModel();
            videoModel.setCurrItem(true);
            videoModel.setBoardId(model.getBoardId());
            videoModel.setVideoId(model.getTopicId());
            videoModel.setVideoName(model.getTopicSubjtect());
            videoList.add(videoModel);

            intent.putExtra("videoToDetail", videoList);
            intent.putExtra("videoFragmentPosition", 0);
            intent.putExtra("searchToVideo", true);
            activity.startActivity(intent);
            break;
        }

        default:
            break;
        }
	}

	/**
	 * 消息中点击回复
	 */
	public void onReplyClick(Activity activity,MCResource resource,View v,PostsNoticeModel model,long pageFrom){
        // The reply quotes the noticed post through its reply-post id, carries the caller's
        // pageFrom, and passes an empty user list.
        Intent intent = new Intent(activity, ReplyTopicActivity.class);
        intent.putExtra("boardId", model.getBoardId());
        intent.putExtra("topicId", model.getTopicId());
        intent.putExtra("toReplyId", model.getReplyPostsId());
        intent.putExtra("isQuoteTopic", true);
        intent.putExtra("pageFrom", pageFrom);
        intent.putExtra("postsUserList", new ArrayList<Object>());
        activity.startActivity(intent);
	}
	
	/**
	 * 跳转至消息页
	 */
	public void onMessageClick(Activity activity){
	    Intent intent = new Intent(activity, MessageFragmentActivity.class);
	    activity.startActivity(intent);
	}
	
	/**
	 * 短信 @我的 圈子动态点击切换
	 */
	public Intent onBeatClickListener(Activity activity,int messageTab){
	    // Returns the intent without starting it, so the caller decides when to launch; the tab
	    // travels under the key "messageTap" as written, which the receiver must read exactly.
	    Intent intent = new Intent(activity, MessageFragmentActivity.class);
	    intent.putExtra("messageTap", messageTab);
	    return intent;
	}
	
	/**
	 * 跳转至个人评论、发表或收藏页
	 */
	public void onTopicClick(Activity activity,MCResource resource,View v,int TopicTab,long userId, UserInfoModel infoModel){
       // Tab 0 maps to comments, 1 to published topics and 2 to favourites.
       Intent intent=null;
       switch (TopicTab) {
        case 0:
            intent = new Intent(activity, PersonalCommentActivity.class);
            break;

        case 1:
            intent = new Intent(activity, PersonalPublishActivity.class);
            break;

        case 2:
            intent = new Intent(activity, PersonalFavorActivity.class);
            break;
        }
	               
        // infoModel is dereferenced for the nickname, so callers must pass a non-null one.
        intent.putExtra("userId", userId);
        intent.putExtra("nickname", infoModel.getNickname());
        activity.startActivity(intent);
	}
	
	/**
	 * 退出登录时处理函数
	 */
	public void onLogoutClick(Activity activity){
	    // Starting the login screen and then finishing the current activity removes the logged-out
	    // screen from the back stack.
	    Intent intent = new Intent(activity, UserLoginFragmentActivity.class);
	    activity.startActivity(intent);
	    activity.finish();
	}

	/**
	 * Overrides the three-argument navigation hook with no action as well.
	 */
	@Override
	public void initNav(Activity activity, MCResource resource, MCThemeResource themeResource) {
	}
	
	/**
	 * 是否显示刷新按钮
	 */
	public boolean setUserHomeRefreshBtn() {
		// Always shows the refresh button.
		return true;
	}

	/**
	 * UserHome发表按钮
	 */
	public boolean setUserHomePublishText(Activity activity) {

		// This hook and the next two return getModuleIds unchanged, and setAtReplyMessageFragment
		// returns its negation; with ids [1, 3] these three give false and the @-reply hook gives
		// true.
		return getModuleIds(activity);
	}

	public boolean onUserHomeSurroundTopic(Activity activity) {
		return getModuleIds(activity);
	}

	public boolean onUserHomeFindFriend(Activity activity) {
		return getModuleIds(activity);
	}

	public boolean setAtReplyMessageFragment(Activity activity) {
		return !getModuleIds(activity);
	}

	/**
	 * 页面图片显示是否为无图模式
	 */
	public boolean setNoPicModel(Activity activity) {
		// Always reports no-picture mode.
		return true;
	}

	/**
	 * 既无论坛也无图片模块时返回true
	 */
	public boolean getModuleIds(Activity context) {
		// Each flag can only turn from false to true, so duplicate ids change nothing, but only
		// the flags for ids 1 and 2 decide the result.
		ConfigService configService = new ConfigServiceImpl(context);
		boolean isForum = false;
		boolean isGallery = false;
		boolean isInfo = false;
		boolean isMusic = false;
		boolean isVideo = false;
		boolean isAnnounce = false;
		boolean isEncycl = false;
		// The list must be non-null because its size is read at once; an empty list leaves every
		// flag false and yields true.
		List<Integer> integers = configService.getConfigIds();
		int size = integers.size();

		for (int i = 0; i < size; i++) {
			int moduleId = integers.get(i);
			if (moduleId == 2) {
				if (!isGallery) {
					isGallery = true;
				}
			}
			else if (moduleId == 3) {
				if (!isInfo) {
					isInfo = true;
				}
			}
			else if (moduleId == 4) {
				if (!isMusic) {
					isMusic = true;
				}
			}
			else if (moduleId == 5) {
				if (!isVideo) {
					isVideo = true;
				}
			} else if (moduleId == 1) {
				if (!isForum) {
					isForum = true;
				}
			} else if (moduleId == 6) {
				if (!isAnnounce) {
					isAnnounce = true;
				}
			} else if (moduleId == 10) {
				if (!isEncycl) {
					isEncycl = true;
				}
			}
		}

		// Equivalent to !(isForum || isGallery): ids [3, 4] give true, and any list containing 1
		// or 2 gives false.
		return (isForum || isGallery) ? false : true;
	}
	
	/**
	 * 根据模块修改“我的收藏”
	 */
	public void changeFavoritText(Activity activity, TextView textView) {
		// Only ids 11 and 12 are examined; when both are present the music label wins, and with
		// neither the TextView keeps its existing text.
		ConfigService configService = new ConfigServiceImpl(activity);
		boolean isMusic = false;
		boolean isVideo = false;

		MCResource mcResource = MCResource.getInstance(activity);
		List<Integer> integers = configService.getConfigIds();
		int size = integers.size();

		for (int i = 0; i < size; i++) {
			int moduleId = integers.get(i);
			if (moduleId == 11) {
				if (!isMusic) {
					isMusic = true;
				}
			} else if (moduleId == 12) {
				if (!isVideo) {
					isVideo = true;
				}
			}

		}
		
		if (isMusic) {
			// getStringId returns a resource id, so this uses the setText(int) overload.
			textView.setText(mcResource
					.getStringId("mc_forum_personal_favorite_music"));
		} else if (isVideo) {
			textView.setText(mcResource
					.getStringId("mc_forum_personal_favorite_video"));
		}
	}

}
