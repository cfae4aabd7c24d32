package com.mobcent.base.android.ui.activity.fragmentActivity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.forum.android.model.PostsNoticeModel;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.mobcent.forum.android.service.impl.UserServiceImpl;

import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the outside library's messages screen: shows its name and the extras it was given,
 * then the signed-in user's notices from the content server (other users' comments on the user's
 * items), each a line with the item's title and a "Reply" button. A tap on the line hands the
 * notice to the app's ForumConfig.onPostsClick, the button to ForumConfig.onReplyClick.
 */
public class MessageFragmentActivity extends StandInActivity {

    @Override
    protected void initWidgetActions() {
        new LoadTask().execute();
    }

    private void addNotice(final PostsNoticeModel notice) {
        TextView line = new TextView(this);
        line.setText(notice.getTopicSubjtect());
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCForumHelper.getForumConfig().onPostsClick(MessageFragmentActivity.this, resource, v,
                        notice);
            }
        });
        layout.addView(line);
        Button reply = new Button(this);
        reply.setText("Reply");
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCForumHelper.getForumConfig().onReplyClick(MessageFragmentActivity.this, resource, v,
                        notice, 0);
            }
        });
        layout.addView(reply);
    }

    /** A notice of the server's answer. */
    private static PostsNoticeModel toNotice(JSONObject item) {
        PostsNoticeModel notice = new PostsNoticeModel();
        // The notice's type is the module of its item (ForumConfig's numbering).
        notice.setModelType(item.optInt("module"));
        notice.setBoardId(item.optLong("boardId"));
        notice.setTopicId(item.optLong("topicId"));
        notice.setReplyPostsId(item.optLong("commentId"));
        notice.setTopicSubjtect(item.optString("title"));
        return notice;
    }

    /** Loads the first page of notices; a call that fails adds none. */
    private class LoadTask extends AsyncTask<Void, Void, List<PostsNoticeModel>> {
        @Override
        protected List<PostsNoticeModel> doInBackground(Void... params) {
            long userId = new UserServiceImpl(MessageFragmentActivity.this).getLoginUserId();
            return ServerApi.list(ServerApi.post("user/notices", "userId", userId, "page", 1, "pageSize", 20),
                    MessageFragmentActivity::toNotice);
        }

        @Override
        protected void onPostExecute(List<PostsNoticeModel> notices) {
            for (int i = 0; notices != null && i < notices.size(); i++) {
                if (notices.get(i).getErrorCode() == null) {
                    addNotice(notices.get(i));
                }
            }
        }
    }
}
