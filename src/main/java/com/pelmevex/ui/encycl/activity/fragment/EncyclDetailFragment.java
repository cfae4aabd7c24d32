/*
 * Shows one encyclopedia entry: the title from the list model goes in the header, the content
 * items fill the list, and the attributes become text rows in the footer. After the activity is
 * created, a background task either reuses the cached detail model or fetches it by topic id. It
 * then fills the list and footer, caches the result, and reports it with this page's position to
 * the hosting activity. refresh() drops the cache and the displayed data, then fetches again.
 */
package com.pelmevex.ui.encycl.activity.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevex.android.encycl.model.AttributeModel;
import com.pelmevex.android.encycl.model.EncyclDetailModel;
import com.pelmevex.android.encycl.model.EncyclListModel;
import com.pelmevex.android.service.EncyclService;
import com.pelmevex.android.service.impl.EncyclServiceImpl;
import com.pelmevex.ui.encycl.activity.fragment.adapter.EncyclFragmentAdapter;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.TopicContentModel;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EncyclDetailFragment extends BaseEncyclFragment {

    private String                        TAG              = "EncyclDetailFragment";

    private ListView                      listView;

    private EncyclFragmentAdapter         adapter;

    private EncyclService                 encyclService;

    private List<TopicContentModel>       topicList        = new ArrayList<TopicContentModel>();

    private LinearLayout                  footerView;

    private EncyclDetailModel             encyclDetailModel = null;

    private LinearLayout                  loadingBox;
    private View                          headerView;
    private TextView                      titleText;
    private EncyclDetailListener          fragmentListener;

    private LinearLayout                  attrLayout;

    private EncyclListModel               encyclListModel;

    private Handler                       handler;

    private int                           position;

    /**
     * position is never used here. It is handed back unchanged in onDataLoaded so the host can
     * tell which page finished loading.
     */
    public EncyclDetailFragment(Handler handler, EncyclListModel encyclListModel, int position) {
        this.encyclListModel = encyclListModel;
        this.handler = handler;
        this.position = position;
    }

    public EncyclDetailModel getEncyclDetailModel() {
        return encyclDetailModel;
    }

    public static interface EncyclDetailListener {
        public void onDataLoaded(EncyclDetailModel model, int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement EncyclDetailListener, or this cast throws
        // ClassCastException during attach.
        fragmentListener = (EncyclDetailListener) activity;
    }

    @Override
    protected void initDatas() {
        encyclService = new EncyclServiceImpl(getActivity());
    }

    @Override
    protected View getRootView() {
        return getLayoutByName("encycl_detail_fragment");
    }

    @Override
    protected void initViews() {
        listView = (ListView) getViewByName("list_view");
        adapter = new EncyclFragmentAdapter(getActivity(), topicList);
        headerView = getLayoutByName("encycl_detail_fragment_header");
        titleText = (TextView) getContainerViewByName("title_text", headerView);
        titleText.setText(encyclListModel.getTitle());
        footerView = (LinearLayout) getLayoutByName("encycl_detail_fragment_footer");
        // The loading indicator lives inside the header view, not the root layout.
        loadingBox = (LinearLayout) getContainerViewByName("loading_layout", headerView);
        // Header and footer are added before setAdapter, an order that older platform versions
        // require for ListView.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initViewActions() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // attrLayout belonged to the footer of the destroyed view. Clearing it makes
        // setFooterViewData build a fresh one inside the new footer.
        hideLoadingBox();
        attrLayout = null;
    }

    class GetDataTask extends AsyncTask<Void, Void, EncyclDetailModel> {

        @Override
        protected void onPreExecute() {
            showLoadingBox();
        }

        @Override
        protected EncyclDetailModel doInBackground(Void... params) {
            // The model is a fragment field and outlives the view. A recreated view therefore
            // shows the cached model without a new service call.
            if (encyclDetailModel != null) {
                return encyclDetailModel;
            } else {
                return encyclService.getEncyclDetailModel(encyclListModel.getTopicId());
            }
        }

        @Override
        protected void onPostExecute(EncyclDetailModel result) {
            hideLoadingBox();
            if (result != null) {
                // On a server error, the message is shown and the method returns before caching,
                // so the next getData fetches again.
                if (!StringUtil.isEmpty(result.getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(getActivity(),
                                                                       result.getErrorCode()));
                    return;
                }
                // An empty content list leaves whatever topicList already held.
                if (result.getContentList().size() > 0) {
                    topicList.clear();
                    topicList.addAll(result.getContentList());
                    adapter.notifyDataSetChanged();
                }
                if (result.getAttrList().size() > 0) {
                    setFooterViewData(result.getAttrList());
                }
                encyclDetailModel = result;
                // The host is told only after a successful, error-free load, and only once the
                // model is cached.
                fragmentListener.onDataLoaded(result, position);
                MCLogUtil.e(toString(), result.toString());
            } else {
                // A null result counts as no data. Nothing is cached, so a later load retries the
                // service.
                warnMessageById("encycl_no_data");
            }
        }
    }

    private void getData() {
        AsyncTask<Void, Void, EncyclDetailModel> task = new GetDataTask().execute();
        // Recorded so the base class can cancel the task if the view is destroyed first.
        taskList.add(task);
    }

    public void refresh() {
        // The cache is cleared first, because otherwise GetDataTask would return the old model
        // instead of calling the service.
        encyclDetailModel = null;
        topicList.clear();
        adapter.notifyDataSetChanged();
        if (attrLayout != null) {
            // Old attribute rows are removed so the new result does not append to them.
            attrLayout.removeAllViews();
        }
        getData();
    }

    private void showLoadingBox() {
        loadingBox.setVisibility(View.VISIBLE);
        getActivity().setProgressBarVisibility(true);
    }

    private void hideLoadingBox() {
        loadingBox.setVisibility(View.GONE);
        getActivity().setProgressBarVisibility(false);
    }

    private void setFooterViewData(List<AttributeModel> attrList) {
        // Returns early when detached, since the new views need the activity as their context.
        if (getActivity() == null) {
            return;
        }
        if (attrLayout == null) {
            // Built once per footer. Later calls append rows below the existing ones rather than
            // replacing them.
            attrLayout = new LinearLayout(getActivity());
            attrLayout.setOrientation(LinearLayout.VERTICAL);
            footerView.addView(attrLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int len = attrList.size();
        for (int i = 0; i < len; i++) {
            AttributeModel attrModel = attrList.get(i);
            TextView tv = new TextView(getActivity());
            // Each attribute becomes one row, e.g. name "Color" with value "Red" gives "Color :
            // Red".
            tv.setText(attrModel.getName() + " : " + attrModel.getValue());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(mcResource.getColor("mc_forum_text_unapparent_color"));
            // Padding is in raw pixels: 10 above and 10 below each row.
            tv.setPadding(0, 10, 0, 10);
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            attrLayout.addView(tv, lps);
        }
    }
}
