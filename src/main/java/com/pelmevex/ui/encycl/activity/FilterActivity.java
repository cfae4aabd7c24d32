/*
 * Lets the user adjust the filter groups received under "filter" and returns them to the caller.
 * The adapter is given the same list object, so what resetData changes appears after
 * notifyDataSetChanged, and Done hands back that list with RESULT_OK. Back leaves through
 * onBackPressed without setting a result.
 */
package com.pelmevex.ui.encycl.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelmevex.android.encycl.model.FilterItemModel;
import com.pelmevex.android.encycl.model.FilterModel;
import com.pelmevex.ui.activity.BaseFragmentActivity;
import com.pelmevex.ui.encycl.activity.adapter.FilterActivityAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends BaseFragmentActivity {

    private ListView listView;

    private FilterActivityAdapter adapter;

    /**
     * Replaced in initData; getSerializableExtra gives null when the extra is missing.
     */
    private ArrayList<FilterModel> filterList = new ArrayList<FilterModel>();

    private Button backBtn;

    private Button doneBtn;
    
    private Button resetBtn;

    @Override
    protected void initData() {
        filterList = (ArrayList<FilterModel>) getIntent().getSerializableExtra("filter");
    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("filter_activity"));
        listView = (ListView) findViewById(mcResource.getViewId("pull_refresh_list"));
        adapter = new FilterActivityAdapter(this, filterList);
        listView.setAdapter(adapter);
        backBtn = (Button) findViewById(mcResource.getViewId("back_btn"));
        doneBtn = (Button) findViewById(mcResource.getViewId("done_btn"));
        resetBtn = (Button) findViewById(mcResource.getViewId("reset_btn"));
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the same list the adapter shows, with whatever selection state its items
                // now hold.
                intent.putExtra("filter", filterList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetData();
            }
        });
    }

    @Override
    protected void clearAllBitmap() {

    }

    /**
     * Clears the select flag of every item in every group while keeping all groups and items, so
     * an empty group is just skipped; notifyDataSetChanged then redraws the rows.
     */
    public void resetData() {
        int len = filterList.size();
        for(int i = 0; i < len; i++){
            FilterModel filterModel = filterList.get(i);
            List<FilterItemModel> items = filterModel.getItems();
            int count = items.size();
            for(int j = 0; j < count; j++){
                items.get(j).setSelect(false);
            }
            
        }
        adapter.notifyDataSetChanged();
    }
}
