package com.mobcent.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.TopicModel;
import com.mobcent.forum.android.service.impl.ServerApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside library's forum board list: the content server's forum boards; a
 * tapped board lists its newest topics, and a tapped topic goes to the app's
 * ForumConfig.onPostsClick. The title line over the topics goes back to the boards.
 */
public class BoardListFragment extends BaseFragment {
    private static final int FORUM_MODULE = 1;

    /** The pop-up menu of what to publish; the stand-in has none, so it stays null. */
    public View publishTypeBox;

    private TextView title;
    private ArrayAdapter<String> adapter;
    /** The boards, or the topics of the board named by title. */
    private final List<JSONObject> items = new ArrayList<JSONObject>();
    private boolean showsTopics;

    @Override
    protected void initData() {
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        title = new TextView(getActivity());
        list.addHeaderView(title);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (showsTopics) {
                        new LoadTask(null).execute();
                    }
                } else if (showsTopics) {
                    openTopic(view, items.get(position - 1));
                } else {
                    new LoadTask(items.get(position - 1)).execute();
                }
            }
        });
        return list;
    }

    @Override
    protected void initWidgetActions() {
        new LoadTask(null).execute();
    }

    private void openTopic(View view, JSONObject topic) {
        TopicModel topicModel = new TopicModel();
        topicModel.setTopicId(topic.optLong("topicId"));
        topicModel.setBoardId(topic.optLong("boardId"));
        topicModel.setUserId(topic.optLong("userId"));
        topicModel.setPicPath(topic.optString("pic"));
        MCForumHelper.getForumConfig().onPostsClick(getActivity(), mcResource, view, topicModel,
                title.getText().toString());
    }

    @Override
    protected List<String> getAllImageURL() {
        return null;
    }

    /** Loads the boards (board null) or the first page of the board's topics. */
    private class LoadTask extends AsyncTask<Void, Void, List<JSONObject>> {
        private final JSONObject board;
        private String errorCode;

        LoadTask(JSONObject board) {
            this.board = board;
        }

        @Override
        protected List<JSONObject> doInBackground(Void... params) {
            JSONObject answer = board == null ? ServerApi.post("boards", "module", FORUM_MODULE)
                    : ServerApi.post("topics", "boardId", board.optLong("boardId"), "page", 1,
                            "pageSize", 20);
            errorCode = ServerApi.errorOf(answer);
            List<JSONObject> loaded = new ArrayList<JSONObject>();
            if (errorCode != null) {
                return loaded;
            }
            JSONArray found = answer.optJSONArray(board == null ? "categories" : "list");
            for (int i = 0; i < found.length(); i++) {
                if (board == null) {
                    JSONArray boards = found.optJSONObject(i).optJSONArray("boards");
                    for (int j = 0; j < boards.length(); j++) {
                        loaded.add(boards.optJSONObject(j));
                    }
                } else {
                    loaded.add(found.optJSONObject(i));
                }
            }
            return loaded;
        }

        @Override
        protected void onPostExecute(List<JSONObject> loaded) {
            if (errorCode != null) {
                Toast.makeText(getActivity(), MCForumErrorUtil.convertErrorCode(getActivity(), errorCode),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            showsTopics = board != null;
            title.setText(showsTopics ? board.optString("boardName") : "Forum boards");
            items.clear();
            items.addAll(loaded);
            adapter.clear();
            for (JSONObject item : loaded) {
                adapter.add(item.optString(showsTopics ? "title" : "boardName"));
            }
        }
    }
}
