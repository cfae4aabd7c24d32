package com.mobcent.plaza.android.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mobcent.forum.android.service.impl.ServerApi;
import com.mobcent.plaza.android.service.model.SearchModel;
import com.mobcent.plaza.android.ui.activity.delegate.PlazaConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside plaza library's search screen, built in code: a keyword box and a search
 * button over the titles of the content server's first page of hits in each module of the start
 * parameters. A tapped hit goes to the delegate set in PlazaConfig, and so does the back key.
 */
public class PlazaActivity extends Activity {
    private static final int PAGE_SIZE = 20;

    private static final ServerApi.Parser<SearchModel> PARSER = new ServerApi.Parser<SearchModel>() {
        @Override
        public SearchModel parse(JSONObject item) {
            SearchModel model = new SearchModel();
            model.setBaikeType(item.optInt("module"));
            model.setBoardId(item.optLong("boardId"));
            model.setTopicId(item.optLong("topicId"));
            model.setTitle(item.optString("title"));
            // The server's picture names are absolute URLs.
            model.setBaseUrl("");
            model.setPicPath(item.optString("pic"));
            model.setRatio((float) item.optDouble("ratio", 0));
            model.setSinger(item.optString("singer"));
            model.setSourceType(item.optInt("sourceType"));
            return model;
        }
    };

    private int[] searchTypes;

    private List<SearchModel> hits = new ArrayList<SearchModel>();

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchTypes = ((IntentPlazaModel) getIntent().getSerializableExtra("plazaIntentModel"))
                .getSearchTypes();

        final EditText keywordEdit = new EditText(this);
        Button searchBtn = new Button(this);
        searchBtn.setText(android.R.string.search_go);
        LinearLayout searchBox = new LinearLayout(this);
        searchBox.addView(keywordEdit, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        searchBox.addView(searchBtn);

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);

        LinearLayout mainBox = new LinearLayout(this);
        mainBox.setOrientation(LinearLayout.VERTICAL);
        mainBox.addView(searchBox);
        mainBox.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setContentView(mainBox);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchAsyncTask().execute(keywordEdit.getText().toString());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlazaConfig.getInstance().getPlazaDelegate()
                        .onSearchItemClick(PlazaActivity.this, hits.get(position));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!PlazaConfig.getInstance().getPlazaDelegate().onPlazaBackPressed(this)) {
            super.onBackPressed();
        }
    }

    /** Asks the server module by module; a module whose call fails adds no hit. */
    private class SearchAsyncTask extends AsyncTask<String, Void, List<SearchModel>> {
        @Override
        protected List<SearchModel> doInBackground(String... params) {
            List<SearchModel> result = new ArrayList<SearchModel>();
            for (int module : searchTypes) {
                List<SearchModel> page = ServerApi.list(ServerApi.post("search", "module", module,
                        "keyword", params[0], "page", 1, "pageSize", PAGE_SIZE), PARSER);
                for (int i = 0; page != null && i < page.size(); i++) {
                    if (page.get(i).getErrorCode() == null) {
                        result.add(page.get(i));
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<SearchModel> result) {
            hits = result;
            adapter.clear();
            for (SearchModel hit : result) {
                adapter.add(hit.getTitle());
            }
        }
    }
}
