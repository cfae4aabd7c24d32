package com.mobcent.forum.android.service.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.mobcent.forum.android.model.PostsModel;
import com.mobcent.forum.android.model.ReplyModel;
import com.mobcent.forum.android.model.TopicContentModel;
import com.mobcent.forum.android.service.PostsService;

/**
 * Stand-in for the outside forum library's comments, kept by the content server for the
 * signed-in user.
 */
public class PostsServiceImpl implements PostsService {
    private UserServiceImpl userService;

    public PostsServiceImpl(Context context) {
        userService = new UserServiceImpl(context);
    }

    @Override
    public List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize) {
        JSONObject answer = ServerApi.post("comments", "topicId", topicId, "page", page, "pageSize", pageSize);
        List<PostsModel> list = ServerApi.list(answer, PostsServiceImpl::toPosts);
        if (list != null && ServerApi.errorOf(answer) == null) {
            PostsModel topic = new PostsModel();
            topic.setPostType(1);
            topic.setTotalNum(answer.optInt("totalNum"));
            list.add(0, topic);
        }
        return list;
    }

    @Override
    public String createPublishTopicJson(String content, String splitChar, String tagImg) {
        JSONArray blocks = new JSONArray();
        try {
            for (String part : content.split(Pattern.quote(splitChar))) {
                if (part.length() > 0) {
                    boolean image = part.startsWith(tagImg);
                    blocks.put(new JSONObject().put("type", image ? 1 : 0)
                            .put("infor", image ? part.substring(tagImg.length()) : part));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return blocks.toString();
    }

    @Override
    public String replyTopic(long boardId, long topicId, String contentJson, String title, long toReplyId,
            boolean isQuote, long pageFrom) {
        return ServerApi.errorOf(ServerApi.post("comment/add", "topicId", topicId,
                "userId", userService.getLoginUserId(), "content", contentJson,
                "toReplyId", isQuote ? toReplyId : -1));
    }

    /**
     * The content blocks of an answer item (an image block names its absolute URL).
     */
    public static List<TopicContentModel> toContentList(JSONObject item) {
        List<TopicContentModel> contentList = new ArrayList<TopicContentModel>();
        JSONArray blocks = item.optJSONArray("content");
        for (int i = 0; blocks != null && i < blocks.length(); i++) {
            JSONObject block = blocks.optJSONObject(i);
            TopicContentModel model = new TopicContentModel();
            model.setType(block.optInt("type"));
            model.setInfor(block.optString("infor"));
            model.setBaseUrl("");
            contentList.add(model);
        }
        return contentList;
    }

    private static PostsModel toPosts(JSONObject comment) {
        ReplyModel reply = new ReplyModel();
        reply.setReplyPostsId(comment.optLong("commentId"));
        reply.setReplyUserId(comment.optLong("userId"));
        reply.setUserNickName(comment.optString("userNickName"));
        reply.setIconUrl("");
        reply.setIcon(comment.optString("userIcon"));
        reply.setPostsDate(comment.optLong("time"));
        reply.setReplyContentList(toContentList(comment));
        reply.setStatus(1);
        reply.setQuote(comment.has("quoteUserName"));
        reply.setQuoteUserName(comment.optString("quoteUserName", null));
        reply.setQuoteContent(comment.optString("quoteContent", null));
        PostsModel posts = new PostsModel();
        posts.setPostType(2);
        posts.setReply(reply);
        return posts;
    }
}
