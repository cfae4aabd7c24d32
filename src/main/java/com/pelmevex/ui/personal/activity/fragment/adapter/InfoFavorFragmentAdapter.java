/*
 * Shows the user's favourited info topics as list rows; each row can open the detail screen or
 * remove the favourite. getView reuses or builds a row and its holder, fills the title, attaches
 * both click handlers and asks the ad manager to fill the row's head and bottom boxes. Opening a
 * row first marks that topic as current across the shared list, then passes the whole list and the
 * stored fragment position to InfoDetailActivity. Deleting runs a FavorAsyncTask that the owning
 * fragment registers; on success it hands the model to the fragment's updateFavorList, and on
 * failure it shows the converted error.
 */
package com.pelmevex.ui.personal.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.ui.personal.activity.fragment.PersonalFavorInfoFragment;
import com.pelmevex.ui.personal.activity.fragment.adapter.holder.InfoFavorFragmentAdapterHolder;
import com.mobcent.ad.android.model.AdExhibitionModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.service.FavoriteService;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;

import java.util.ArrayList;

public class InfoFavorFragmentAdapter extends BaseAutogenAdapter implements
        AutogenIntentConstant, AutogenFinalConstant {

    /**
     * Backing list that getCount, getItem, getView and setCurrItem read directly; it is the same
     * object the getter returns and the one sent to the detail screen, so changes made through
     * either are seen here.
     */
    private ArrayList<InfoTopicModel> infoTopicList;
    /**
     * Passed unchanged as "listFragmentPosition" when a row is opened.
     */
    private int currPosition;
    /**
     * Owning fragment: it receives delete tasks, error messages and successful removals, and its
     * toString() value keys the ad display.
     */
    private PersonalFavorInfoFragment infoFavorFragment;
    /**
     * Used with the row's page and index when asking for ad exhibition info.
     */
    private int pageSize;

    /**
     * Only stores its arguments; context and inflater go to the base class, and getView later uses
     * them with mcResource to inflate rows.
     */
    public InfoFavorFragmentAdapter(Context context, ArrayList<InfoTopicModel> infoTopicList,
            LayoutInflater inflater, int currPosition,int pageSize,PersonalFavorInfoFragment infoFavorFragment) {
        super(context, inflater);
        this.infoTopicList = infoTopicList;
        this.currPosition = currPosition;
        this.infoFavorFragment=infoFavorFragment;
        this.pageSize=pageSize;

    }

    @Override
    public int getCount() {
        return infoTopicList.size();
    }

    @Override
    public InfoTopicModel getItem(int position) {
        return infoTopicList.get(position);
    }

    /**
     * The id is just the index, so an item's id changes whenever rows before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The model of this row; floor counts down from the model's total, e.g. totalNum 20 at
        // position 3 gives 17.
        InfoTopicModel replyModel = infoTopicList.get(position);
        int totalNum = replyModel.getTotalNum();
        int floor = totalNum - position;
        InfoFavorFragmentAdapterHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(mcResource.getLayoutId("personal_favor_info_activity_fragment_item"), null);
            holder = new InfoFavorFragmentAdapterHolder();
            // 初始化,将所有控件引用赋值到holder对象中
            initFavorFragmentAdapterHolder(convertView, holder);
            // 将holder保存到convertView中方便下次从convertView获得
            convertView.setTag(holder);
        } else {
            // A recycled view whose tag has another type throws here and gets a fresh row; a view
            // with no tag yields null, which the check below handles.
            try {
                holder = (InfoFavorFragmentAdapterHolder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(mcResource.getLayoutId("personal_favor_info_activity_fragment_item"),
                        null);
                holder = new InfoFavorFragmentAdapterHolder();
                // 初始化,将所有控件引用赋值到holder对象中
                initFavorFragmentAdapterHolder(convertView, holder);
                // 将holder保存到convertView中方便下次从convertView获得
                convertView.setTag(holder);
            }
        }
        // Covers a recycled view whose tag was null, so a holder exists before binding.
        if (holder == null) {
            convertView = inflater.inflate(mcResource.getLayoutId("personal_favor_info_activity_fragment_item"), null);
            holder = new InfoFavorFragmentAdapterHolder();
            // 初始化,将所有控件引用赋值到holder对象中
            initFavorFragmentAdapterHolder(convertView, holder);
            // 将holder保存到convertView中方便下次从convertView获得
            convertView.setTag(holder);
        }

        // 用Model中的值更新holder中的控件
        updateInfoFavorFragmentAdapterHolder(holder, replyModel, floor);
        // Listeners are set again on every bind so that a recycled row acts on the model it now
        // shows, not the one it showed before.
        onClickInfoFavorFragmentAdapterHolder(convertView, holder, replyModel);

        // Ad info depends on the row index, the model's page and the page size; the fragment's
        // string form identifies the display to MCExhibitionManager, and the holder's head and
        // bottom boxes receive it.
        int page = replyModel.getPage();
        AdExhibitionModel adExhibitionModel = getExhibitionInfo(3021, "personal", position, page, pageSize);
        MCExhibitionManager.show3Ad(infoFavorFragment.toString(), holder.getHeadBox(), holder.getBottomBox(), adExhibitionModel);
        return convertView;
    }

    /**
     * Looks up the row controls by resource name once per inflated view; getView runs this before
     * the view is tagged and bound.
     */
    private void initFavorFragmentAdapterHolder(View convertView, InfoFavorFragmentAdapterHolder holder) {
        holder.setTitleText((TextView) convertView.findViewById(mcResource.getViewId("user_my_favor_item_title")));
        holder.setTimeText((TextView) convertView.findViewById(mcResource.getViewId("user_my_favor_item_time")));
        holder.setDelBtn((ImageButton) convertView.findViewById(mcResource.getViewId("user_my_favor_item_del_btn")));
        holder.setHeadBox((RelativeLayout) convertView.findViewById(mcResource.getViewId("mc_ad_head_box")));//头
        holder.setBottomBox((RelativeLayout) convertView.findViewById(mcResource.getViewId("mc_ad_bottom_box")));//尾
    }

    /**
     * Writes the model's title into the row.
     */
    private void updateInfoFavorFragmentAdapterHolder(InfoFavorFragmentAdapterHolder holder,
            InfoTopicModel infoTopicModel, int floor) {

        holder.getTitleText().setText(infoTopicModel.getTitle());
    }

    private void onClickInfoFavorFragmentAdapterHolder(View convertView,
            final InfoFavorFragmentAdapterHolder holder, final InfoTopicModel infoTopicModel) {
        // Marks this model as current before leaving, so the list handed to the detail screen
        // carries the selection flag; the list travels as a Serializable extra, so its elements
        // must be serializable too.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,InfoDetailActivity.class);
                setCurrItem(infoTopicModel);
                intent.putExtra("infoToDetail", infoTopicList);
                intent.putExtra("listFragmentPosition", currPosition);
                context.startActivity(intent);
            }
        });

        // 收藏删除
        holder.getDelBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap creates a new task; addAsyncTask gives the fragment a reference to it
                // before it starts.
                FavorAsyncTask favorAsyncTask = new FavorAsyncTask(context, infoTopicModel, holder);
                infoFavorFragment.addAsyncTask(favorAsyncTask);
                favorAsyncTask.execute();
            }
        });
    }

    /**
     * 异步任务加载删除收藏数据
     */
    private class FavorAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Each task holds the model to delete, its own FavoriteServiceImpl built from the context,
         * and the holder whose delete button it toggles.
         */
        private InfoTopicModel infoTopicModel;
        private FavoriteService favoriteService;
        private InfoFavorFragmentAdapterHolder holder;

        public FavorAsyncTask(Context context, InfoTopicModel infoTopicModel,
                InfoFavorFragmentAdapterHolder holder) {
            this.infoTopicModel = infoTopicModel;
            favoriteService = new FavoriteServiceImpl(context);
            this.holder = holder;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work; disabling the button stops further
            // taps from starting overlapping deletes from this row while the request runs.
            holder.getDelBtn().setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; the returned string is read as an error code, and null means
            // success.
            return favoriteService.delFavoriteTopic(infoTopicModel.getTopicId(),
                    infoTopicModel.getBoardId());
        }

        @Override
        protected void onPostExecute(String result) {
            // The result is handled before the button is enabled again, both on the UI thread.
            onFavorPostExecute(result);
            holder.getDelBtn().setEnabled(true);
        }

        /**
         * 收藏删除结果处理
         * @param result
         */
        private void onFavorPostExecute(String result) {
            // A non-null result is an error code that MCForumErrorUtil turns into text for the
            // fragment to show; null passes the model back so the fragment can drop it from the
            // favourites.
            if (result != null) {
                infoFavorFragment.warnMessageByStr(MCForumErrorUtil.convertErrorCode(
                        context, result));
            } else {
                infoFavorFragment.updateFavorList(infoTopicModel);
            }
        }
    }

    /**
     * Sets the current flag on every entry whose topic id equals the given one and clears it on
     * the rest. Example: ids 5, 7, 9 with 7 given leaves false, true, false; duplicate ids would
     * all be marked, and an empty list is left unchanged.
     */
    private void setCurrItem(InfoTopicModel infoTopicModel) {
        int size = infoTopicList.size();
        for (int i = 0; i < size; i++) {
            InfoTopicModel tInfoTopicModel = infoTopicList.get(i);
            if (infoTopicModel.getTopicId() == tInfoTopicModel.getTopicId()) {
                infoTopicList.get(i).setCurrItem(true);
            } else {
                infoTopicList.get(i).setCurrItem(false);
            }
        }
    }



    public ArrayList<InfoTopicModel> getInfoTopicList() {
        return infoTopicList;
    }

    /**
     * Only swaps the reference; later getCount and getView calls read the new list, but the
     * adapter starts no refresh itself.
     */
    public void setInfoTopicList(ArrayList<InfoTopicModel> infoTopicList) {
        this.infoTopicList = infoTopicList;
    }

    public int getCurrPosition() {
        return currPosition;
    }

    /**
     * Takes effect for rows opened after the change, because the click handler reads the field at
     * click time.
     */
    public void setCurrPosition(int currPosition) {
        this.currPosition = currPosition;
    }

}
