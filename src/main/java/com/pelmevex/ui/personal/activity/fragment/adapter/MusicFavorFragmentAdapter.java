/*
 * Lists the user's favourited music; each row opens the music detail screen and has a button that
 * removes the favourite. getView reuses or builds a row and its holder, writes the song title and
 * sets both listeners again. A row tap sends the full list, the tapped model and the stored
 * position to MusicDetailActivity in a Bundle. A delete tap starts a FavorAsyncTask registered
 * with the owning fragment, which disables the button while FavoriteService removes the topic in
 * the background; on success the model goes to the fragment's updateFavorList, and otherwise the
 * converted error text is shown.
 */
package com.pelmevex.ui.personal.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.MusicDetailActivity;
import com.pelmevex.ui.personal.activity.fragment.PersonalFavorMusicFragment;
import com.pelmevex.ui.personal.activity.fragment.adapter.holder.MusicFavorFragmentAdapterHolder;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.service.FavoriteService;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;

import java.util.ArrayList;

public class MusicFavorFragmentAdapter extends BaseAutogenAdapter implements
        AutogenIntentConstant, AutogenFinalConstant, MusicConstant {

    /**
     * Backing list read by getCount, getItem and getView; the getter returns this same object, and
     * the detail screen receives it whole.
     */
    private ArrayList<MusicModel> musicList;
    /**
     * This is the list-fragment position from the constructor, not a row index; getView's
     * parameter of the same name hides it only inside getView, so the click handler reads this
     * field.
     */
    private int position;
    /**
     * Receives delete tasks, error messages and successful removals.
     */
    private PersonalFavorMusicFragment musicFavorFragment;
    private int pageSize;

    /**
     * Only stores its arguments; context and inflater go to the base class for later row
     * inflation.
     */
    public MusicFavorFragmentAdapter(Context context, ArrayList<MusicModel> musicList,
            LayoutInflater inflater, int currPosition,int pageSize,PersonalFavorMusicFragment musicFavorFragment) {
        super(context, inflater);
        this.musicList = musicList;
        this.position = currPosition;
        this.musicFavorFragment=musicFavorFragment;
        this.pageSize=pageSize;

    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public MusicModel getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so it shifts when earlier rows are removed, as happens after a
        // successful delete.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // floor counts down from the model's total, e.g. totalNum 30 at position 5 gives 25.
        MusicModel replyModel = musicList.get(position);
        int totalNum = replyModel.getTotalNum();
        int floor = totalNum - position;
        MusicFavorFragmentAdapterHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(mcResource.getLayoutId("personal_favor_music_activity_fragment_item"), null);
            holder = new MusicFavorFragmentAdapterHolder();
            // 初始化,将所有控件引用赋值到holder对象中
            initFavorFragmentAdapterHolder(convertView, holder);
            // 将holder保存到convertView中方便下次从convertView获得
            convertView.setTag(holder);
        } else {
            // A tag of another type throws and gets a fresh row; a missing tag yields null, which
            // the next check handles.
            try {
                holder = (MusicFavorFragmentAdapterHolder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(mcResource.getLayoutId("personal_favor_music_activity_fragment_item"),
                        null);
                holder = new MusicFavorFragmentAdapterHolder();
                // 初始化,将所有控件引用赋值到holder对象中
                initFavorFragmentAdapterHolder(convertView, holder);
                // 将holder保存到convertView中方便下次从convertView获得
                convertView.setTag(holder);
            }
        }
        // Handles a recycled view with no tag, so the holder has controls before binding.
        if (holder == null) {
            convertView = inflater.inflate(mcResource.getLayoutId("personal_favor_music_activity_fragment_item"), null);
            holder = new MusicFavorFragmentAdapterHolder();
            // 初始化,将所有控件引用赋值到holder对象中
            initFavorFragmentAdapterHolder(convertView, holder);
            // 将holder保存到convertView中方便下次从convertView获得
            convertView.setTag(holder);
        }

        // 用Model中的值更新holder中的控件
        updateMusicFavorFragmentAdapterHolder(holder, replyModel, floor);
        // Both listeners are set again on every bind so a recycled row deletes or opens its
        // current model, not an earlier one.
        onClickMusicFavorFragmentAdapterHolder(convertView, holder, replyModel);

        return convertView;
    }
    

    /**
     * The delete listener set later depends on the button found here; the holder stores the title
     * and time views alongside it.
     */
    private void initFavorFragmentAdapterHolder(View convertView, MusicFavorFragmentAdapterHolder holder) {
        holder.setTitleText((TextView) convertView.findViewById(mcResource.getViewId("user_my_favor_item_title")));
        holder.setTimeText((TextView) convertView.findViewById(mcResource.getViewId("user_my_favor_item_time")));
        holder.setDelBtn((ImageButton) convertView.findViewById(mcResource.getViewId("user_my_favor_item_del_btn")));

    }

    private void updateMusicFavorFragmentAdapterHolder(MusicFavorFragmentAdapterHolder holder, MusicModel videoModel,
            int floor) {

        // The row title is the song name.
        holder.getTitleText().setText(videoModel.getSong());
    }
    
    private void onClickMusicFavorFragmentAdapterHolder(View convertView,
            final MusicFavorFragmentAdapterHolder holder, final MusicModel musicModel) {
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            // The list and the model travel as Serializable extras, so MusicModel must be
            // serializable; "media_fragment_position" takes the field, not the row index.
            Bundle bundle = new Bundle();
            bundle.putSerializable("media_music_list", musicList);
            bundle.putSerializable("media_music", musicModel);
            bundle.putInt("media_fragment_position", position);
            // NEW_TASK lets the start work from a non-Activity context; CLEAR_TOP finishes the
            // activities above an existing MusicDetailActivity rather than stacking another copy.
            Intent intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtras(bundle);
            intent.setClass(context, MusicDetailActivity.class);
            context.startActivity(intent);
            }
        });
        
     // 收藏删除
        holder.getDelBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap creates a new task; the fragment gets a reference to it before it
                // starts.
                FavorAsyncTask favorAsyncTask = new FavorAsyncTask(context, musicModel, holder);
                musicFavorFragment.addAsyncTask(favorAsyncTask);
                favorAsyncTask.execute();
            }
        });
    }


    private void setCurrItem(MusicModel musicModel) {
        int size = musicList.size();
        for (int i = 0; i < size; i++) {
            MusicModel tMusicModel = musicList.get(i);
            if (musicModel.getTopicId() == tMusicModel.getTopicId()) {
                musicList.get(i).setCurrItem(true);
            } else {
                musicList.get(i).setCurrItem(false);
            }
        }
    }

    /**
     * 异步任务加载删除收藏数据
     */
    private class FavorAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Each task holds the model to delete, its own FavoriteServiceImpl built from the context,
         * and the holder whose delete button it toggles.
         */
        private MusicModel musicModel;
        private FavoriteService favoriteService;
        private MusicFavorFragmentAdapterHolder holder;

        public FavorAsyncTask(Context context, MusicModel musicModel,
                MusicFavorFragmentAdapterHolder holder) {
            this.musicModel = musicModel;
            favoriteService = new FavoriteServiceImpl(context);
            this.holder = holder;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread first; the disabled button keeps more taps from starting
            // overlapping deletes from this row.
            holder.getDelBtn().setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread with the model's topic and board ids; the returned string is
            // an error code, and null means success.
            return favoriteService.delFavoriteTopic(musicModel.getTopicId(),
                    musicModel.getBoardId());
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
            // A non-null code is turned into text by MCForumErrorUtil and shown by the fragment;
            // null hands the model to the fragment so it can be removed from the favourites.
            if (result != null) {
                musicFavorFragment.warnMessageByStr(MCForumErrorUtil.convertErrorCode(
                        context, result));
            } else {
                musicFavorFragment.updateFavorList(musicModel);
            }
        }
    }

    public ArrayList<MusicModel> getMusicList() {
        return musicList;
    }

    /**
     * Only swaps the reference; later getCount and getView calls read the new list, with no
     * refresh started here.
     */
    public void setMusicList(ArrayList<MusicModel> musicList) {
        this.musicList = musicList;
    }

    public int getCurrPosition() {
        return position;
    }

    /**
     * Writes the same field the click handler reads, so taps made after this call send the new
     * value.
     */
    public void setCurrPosition(int currPosition) {
        this.position = currPosition;
    }

}
