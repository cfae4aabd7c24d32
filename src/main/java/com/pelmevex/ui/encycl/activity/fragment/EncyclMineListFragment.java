/*
 * Shows the logged-in user's favourite or commented encyclopedia entries in a pull-to-refresh
 * list, chosen by mineType. Pulling down runs GetData, which resets to page 1 and replaces the
 * list. Reaching the bottom runs GetMore, which advances the page and appends. Both tasks take
 * errors from the first returned item and pass a status code to onBottomRefreshComplete. The first
 * load starts in onActivityCreated by calling onRefresh directly.
 */
package com.pelmevex.ui.encycl.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmevex.android.encycl.model.EncyclListModel;
import com.pelmevex.android.service.PersonalService;
import com.pelmevex.android.service.impl.PersonalServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.encycl.activity.adapter.EncyclListAdapter;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.service.UserService;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EncyclMineListFragment extends BaseFragment implements AutogenFinalConstant {

    private View                   rootView;

    private EncyclListAdapter      adapter;

    private PullToRefreshListView  pullToRefreshListView;

    /**
     * Defaults to favourites. setType must run before onActivityCreated starts the first load. Any
     * value other than TYPE_MINE_FAVOR selects the comment list.
     */
    private int                    mineType         = 1;
    public static final int        TYPE_MINE_FAVOR  = 1;
    public static final int        TYPE_MINE_COMMENT= 2;
    /**
     * Page number starting at 1. GetData resets it, and GetMore advances it, stepping back on an
     * error or a null result.
     */
    private int                    page             = 1;

    private PersonalService        personalService;
    private List<EncyclListModel>  encyclList;

    private ImageView              backTopBtn;

    public void setType(int mineType) {
        this.mineType = mineType;
    }

    @Override
    protected void initData() {
        personalService = new PersonalServiceImpl(getActivity());
        // This same list object is handed to the adapter. The tasks clear or fill it in place,
        // then call notifyDataSetChanged.
        this.encyclList = new ArrayList<EncyclListModel>();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(mcResource.getLayoutId("encycl_mine_list_fragment"), null);
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(mcResource.getViewId("pull_refresh_list"));
        adapter = new EncyclListAdapter(getActivity(), inflater, encyclList, true);
        pullToRefreshListView.setAdapter(adapter);
        backTopBtn = (ImageView) rootView.findViewById(mcResource.getViewId("lv_backtotop"));
        pullToRefreshListView.setBackToTopView(backTopBtn);
        return rootView;
    }

    @Override
    protected void initWidgetActions() {
        

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                addAsyncTask(new GetData().execute());
            }

        });

        pullToRefreshListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {

            @Override
            public void onRefresh() {
                addAsyncTask(new GetMore().execute());
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calling onRefresh directly reaches the listener set in initWidgetActions, so that wiring
        // must already be in place.
        pullToRefreshListView.onRefresh();
    }

    @Override
    protected void cleanBitmapByUrl(List<String> urlStrs) {

    }

    @Override
    protected List<String> getImageUrls(int startLen, int endLen) {
        return null;
    }

    class GetData extends AsyncTask<Void, Void, List<EncyclListModel>> {

        protected void onPreExecute() {

            // The reset happens on the UI thread before doInBackground reads page.
            page = 1;
        }

        protected List<EncyclListModel> doInBackground(Void... params) {
            return getDataInBackground();
        }

        protected void onPostExecute(List<EncyclListModel> result) {
            pullToRefreshListView.onRefreshComplete();
            // The list is cleared before the result is checked, so a failed refresh leaves the
            // list empty.
            encyclList.clear();
            if (result != null) {
                if (!result.isEmpty()) {
                    // An error code on the first item marks the whole batch as failed, and none of
                    // it is shown.
                    if(!StringUtil.isEmpty(result.get(0).getErrorCode())){
                        warnMessageByStr(MCForumErrorUtil.convertErrorCode(getActivity(),result.get(0).getErrorCode()));
                        pullToRefreshListView.onBottomRefreshComplete(4);
                    } else {
                        // The first item's hasNext flag decides the code: 0 when more pages exist,
                        // 3 when none do.
                        if (result.get(0).isHasNext()) {
                            pullToRefreshListView.onBottomRefreshComplete(0);
                        } else {
                            pullToRefreshListView.onBottomRefreshComplete(3);
                        }
                       
                        encyclList.addAll(result);
                    }
                } else {
                    pullToRefreshListView.onBottomRefreshComplete(2);
                }
            } else {
                pullToRefreshListView.onBottomRefreshComplete(4);
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs on the background thread. It reads mineType and page, and passes them with the fixed
     * arguments 7 and 20 to the matching service call.
     */
    private List<EncyclListModel> getDataInBackground() {
        UserService userService = new UserServiceImpl(getActivity());
        long userId = userService.getLoginUserId();
        List<EncyclListModel> list;
        if (mineType == TYPE_MINE_FAVOR) {
            list = personalService.getEncyclFavorList(userId, 7, page, 20);
        } else {
            list = personalService.getEncyclCommentList(userId, 7, page, 20);
        }
        return list;
    }

    class GetMore extends AsyncTask<Void, Void, List<EncyclListModel>> {

        protected void onPreExecute() {
            // For example, from page 1 this requests page 2. On an error or a null result, page--
            // returns to 1, so the next attempt asks for page 2 again.
            page++;
        }

        protected List<EncyclListModel> doInBackground(Void... params) {
            return getDataInBackground();
        }

        protected void onPostExecute(List<EncyclListModel> result) {
            // Called here too, so any pull-down indicator is closed when a bottom load finishes.
            pullToRefreshListView.onRefreshComplete();
            if (result != null) {
                if (!result.isEmpty()) {
                    if(!StringUtil.isEmpty(result.get(0).getErrorCode())){
                        warnMessageByStr(MCForumErrorUtil.convertErrorCode(getActivity(),result.get(0).getErrorCode()));
                        page--;
                        pullToRefreshListView.onBottomRefreshComplete(4);
                        return;
                    } else {
                        // The new items are appended after the existing ones, so earlier pages
                        // stay visible.
                        encyclList.addAll(result);
                        adapter.notifyDataSetChanged();
                        if (result.get(0).isHasNext()) {
                            pullToRefreshListView.onBottomRefreshComplete(0);
                        } else {
                            pullToRefreshListView.onBottomRefreshComplete(3);
                        }
                    }
                } else {
                    // An empty batch keeps the incremented page and reports the same code as "no
                    // more pages".
                    pullToRefreshListView.onBottomRefreshComplete(3);
                }
            } else {
                page--;
                // A null result rolls the page back and reports the same code used when more pages
                // exist, so the bottom load can be tried again.
                pullToRefreshListView.onBottomRefreshComplete(0);
            }
        }

    }
}
