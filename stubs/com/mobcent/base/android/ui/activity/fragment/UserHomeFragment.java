package com.mobcent.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.helper.ForumConfig;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.forum.android.model.UserInfoModel;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.mobcent.forum.android.service.impl.UserServiceImpl;

import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the outside library's user home panel: the user's nickname and one button per
 * action, each handed to the UserTopicClickListener; a refresh button when the app's ForumConfig
 * asks for one, and the favourites label as ForumConfig.changeFavoritText sets it.
 */
public class UserHomeFragment extends BaseFragment implements View.OnClickListener {
    /** Button labels, in the order of the listener calls in onClick. */
    private static final String[] ACTIONS = {"Publications", "Replies", "Favourites", "Fans", "Follows",
            "Find friends", "Nearby", "Messages", "Report", "Chat", "Settings", "Avatar"};

    private long userId;
    private UserInfoModel userInfo = new UserInfoModel();
    private UserTopicClickListener userTopicClickListener;
    private TextView userText;

    /** The user to show; 0 is the signed-in user. */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserTopicClickListener(UserTopicClickListener listener) {
        userTopicClickListener = listener;
    }

    /** Loads the user's profile and shows it. */
    public void refresh() {
        new LoadUserTask().execute();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        userText = new TextView(getActivity());
        layout.addView(userText);
        showUser();
        ForumConfig forumConfig = MCForumHelper.getForumConfig();
        if (forumConfig != null && forumConfig.setUserHomeRefreshBtn()) {
            addButton(layout, "Refresh").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
        }
        for (int i = 0; i < ACTIONS.length; i++) {
            Button action = addButton(layout, ACTIONS[i]);
            action.setTag(i);
            action.setOnClickListener(this);
            if (i == 2 && forumConfig != null) {
                forumConfig.changeFavoritText(getActivity(), action);
            }
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(layout);
        return scrollView;
    }

    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(getActivity());
        button.setText(text);
        layout.addView(button);
        return button;
    }

    private void showUser() {
        if (userText != null) {
            userText.setText(userInfo.getNickname() == null ? "" : userInfo.getNickname());
        }
    }

    @Override
    protected void initWidgetActions() {
    }

    @Override
    protected List<String> getAllImageURL() {
        return null;
    }

    @Override
    public void onClick(View v) {
        UserTopicClickListener listener = userTopicClickListener;
        long id = userInfo.getUserId();
        switch ((Integer) v.getTag()) {
        case 0:
            listener.onUserTopicClick(v, userInfo, id);
            break;
        case 1:
            listener.onUserReplyClick(v, userInfo, id);
            break;
        case 2:
            listener.onUserFavoritesClick(v, userInfo, id);
            break;
        case 3:
            listener.onUserFanClick(v, userInfo);
            break;
        case 4:
            listener.onUserFollowClick(v, userInfo);
            break;
        case 5:
            listener.onUserFindFriendsClick(v);
            break;
        case 6:
            listener.onUserFindSurroundClick(v, userInfo);
            break;
        case 7:
            listener.onMessageClick(v);
            break;
        case 8:
            listener.onReportClick(v, userInfo);
            break;
        case 9:
            listener.onPrivateClick(v, userInfo);
            break;
        case 10:
            listener.onSettingClick(v);
            break;
        default:
            listener.onIconClick(v, userInfo);
        }
    }

    /** Reads the profile from the server ("user/info"); null when it can't be had. */
    private class LoadUserTask extends AsyncTask<Void, Void, UserInfoModel> {
        @Override
        protected UserInfoModel doInBackground(Void... params) {
            long id = userId == 0 ? new UserServiceImpl(getActivity()).getLoginUserId() : userId;
            JSONObject answer = ServerApi.post("user/info", "userId", id);
            if (ServerApi.errorOf(answer) != null) {
                return null;
            }
            UserInfoModel user = new UserInfoModel();
            user.setUserId(answer.optLong("userId"));
            user.setNickname(answer.optString("nickname"));
            user.setIcon(answer.optString("icon"));
            return user;
        }

        @Override
        protected void onPostExecute(UserInfoModel result) {
            if (result != null) {
                userInfo = result;
                showUser();
            }
        }
    }

    /** The actions of the user home, with the user shown and its id. */
    public interface UserTopicClickListener {
        void onUserTopicClick(View v, UserInfoModel userInfo, long userId);

        void onUserReplyClick(View v, UserInfoModel userInfo, long userId);

        void onUserFanClick(View view, UserInfoModel userInfo);

        void onUserFollowClick(View view, UserInfoModel userInfo);

        void onUserFavoritesClick(View view, UserInfoModel userInfo, long userId);

        void onUserFindFriendsClick(View view);

        void onUserFindSurroundClick(View view, UserInfoModel userInfo);

        void onMessageClick(View view);

        void onReportClick(View view, UserInfoModel userInfoModel);

        void onPrivateClick(View view, UserInfoModel userInfo);

        void onSettingClick(View view);

        void onIconClick(View view, UserInfoModel userInfoModel);
    }
}
