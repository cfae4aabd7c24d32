/*
 * Lists music items the user has commented on, showing each song name and opening the music detail
 * screen when a row is tapped. getView reuses a recycled row's tagged holder when its type
 * matches; otherwise it inflates a fresh row and looks up its controls, then binds the title and
 * sets the click listener again. A tap packs the whole music list, the tapped model and the stored
 * fragment position into a Bundle for MusicDetailActivity. The list and position live in fields
 * that the setters can replace between binds.
 */
package com.pelmevex.ui.personal.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.MusicDetailActivity;
import com.pelmevex.ui.personal.activity.fragment.PersonalCommentMusicFragment;
import com.pelmevex.ui.personal.activity.fragment.adapter.holder.MusicCommentFragmentAdapterHolder;

import java.util.ArrayList;

public class MusicCommentFragmentAdapter extends BaseAutogenAdapter implements
        AutogenIntentConstant, AutogenFinalConstant, MusicConstant {

    /**
     * Backing list shared with getMusicList and sent in full to the detail screen on every tap.
     */
    private ArrayList<MusicModel> musicList;
    /**
     * Sent as "media_fragment_position"; its value is read at click time, not when the row is
     * bound.
     */
    private int currPosition;
    private PersonalCommentMusicFragment musicCommentFragment;
    private int pageSize;

    /**
     * Only stores its arguments; context and inflater go to the base class, and getView uses them
     * with mcResource to inflate rows.
     */
    public MusicCommentFragmentAdapter(Context context, ArrayList<MusicModel> musicList,
            LayoutInflater inflater, int currPosition,int pageSize,PersonalCommentMusicFragment musicCommentFragment) {
        super(context, inflater);
        this.musicList = musicList;
        this.currPosition = currPosition;
        this.musicCommentFragment=musicCommentFragment;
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

    /**
     * The id is the index, so it is not stable when rows before an item change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // floor counts down from the model's total, e.g. totalNum 12 at position 0 gives 12 and at
        // position 4 gives 8.
        MusicModel replyModel = musicList.get(position);
        int totalNum = replyModel.getTotalNum();
        int floor = totalNum - position;
        MusicCommentFragmentAdapterHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(mcResource.getLayoutId("personal_comment_music_activity_fragment_item"), null);
            holder = new MusicCommentFragmentAdapterHolder();
            // 初始化,将所有控件引用赋值到holder对象中
            initCommentFragmentAdapterHolder(convertView, holder);
            // 将holder保存到convertView中方便下次从convertView获得
            convertView.setTag(holder);
        } else {
            // A tag of another type throws and gets a fresh row; a missing tag gives null, which
            // the check below handles.
            try {
                holder = (MusicCommentFragmentAdapterHolder) convertView.getTag();
            } catch (ClassCastException e) {
                convertView = inflater.inflate(mcResource.getLayoutId("personal_comment_music_activity_fragment_item"),
                        null);
                holder = new MusicCommentFragmentAdapterHolder();
                // 初始化,将所有控件引用赋值到holder对象中
                initCommentFragmentAdapterHolder(convertView, holder);
                // 将holder保存到convertView中方便下次从convertView获得
                convertView.setTag(holder);
            }
        }
        // Handles a recycled view that carried no holder, so binding below has controls to write
        // to.
        if (holder == null) {
            convertView = inflater.inflate(mcResource.getLayoutId("personal_comment_music_activity_fragment_item"), null);
            holder = new MusicCommentFragmentAdapterHolder();
            // 初始化,将所有控件引用赋值到holder对象中
            initCommentFragmentAdapterHolder(convertView, holder);
            // 将holder保存到convertView中方便下次从convertView获得
            convertView.setTag(holder);
        }

        // 用Model中的值更新holder中的控件
        updateMusicCommentFragmentAdapterHolder(holder, replyModel, floor);
        // The listener is set again on every bind, so a recycled row opens the model it currently
        // shows.
        onClickMusicCommentFragmentAdapterHolder(convertView, holder, replyModel);

        return convertView;
    }

    /**
     * Looks up the title view and the two ad boxes by resource name and stores them in the holder.
     */
    private void initCommentFragmentAdapterHolder(View convertView, MusicCommentFragmentAdapterHolder holder) {
        holder.setTitleText((TextView) convertView.findViewById(mcResource.getViewId("user_my_reply_item_title")));

        holder.setHeadBox((RelativeLayout) convertView.findViewById(mcResource.getViewId("mc_ad_head_box")));
        holder.setBottomBox((RelativeLayout) convertView.findViewById(mcResource.getViewId("mc_ad_bottom_box")));
    }

    private void updateMusicCommentFragmentAdapterHolder(MusicCommentFragmentAdapterHolder holder,
            MusicModel musicModel, int floor) {

        // The row title is the song name.
        holder.getTitleText().setText(musicModel.getSong());
    }

    private void onClickMusicCommentFragmentAdapterHolder(View convertView,
            final MusicCommentFragmentAdapterHolder holder, final MusicModel musicModel) {
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list and the tapped model both travel as Serializable extras, so MusicModel
                // must be serializable; the detail screen gets the tapped model directly rather
                // than through a flag on the list.
                Bundle bundle = new Bundle();
                bundle.putSerializable("media_music_list", musicList);
                bundle.putSerializable("media_music", musicModel);
                bundle.putInt("media_fragment_position", currPosition);
                
                // NEW_TASK lets the start work from a context that is not an Activity; CLEAR_TOP
                // finishes the activities above an existing MusicDetailActivity in the task
                // instead of stacking another copy on top.
                Intent intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                intent.setClass(context, MusicDetailActivity.class);
                context.startActivity(intent);

            }
        });
    }

    @SuppressWarnings("unused")
    private void setCurrItem(MusicModel infoTopicModel) {
        int size = musicList.size();
        for (int i = 0; i < size; i++) {
            MusicModel tMusicModel = musicList.get(i);
            if (infoTopicModel.getTopicId() == tMusicModel.getTopicId()) {
                musicList.get(i).setCurrItem(true);
            } else {
                musicList.get(i).setCurrItem(false);
            }
        }
    }



    public ArrayList<MusicModel> getMusicList() {
        return musicList;
    }

    /**
     * Only swaps the reference; later calls read the new list, but nothing here refreshes the
     * view.
     */
    public void setMusicList(ArrayList<MusicModel> musicList) {
        this.musicList = musicList;
    }

    public int getCurrPosition() {
        return currPosition;
    }

    /**
     * Applies to taps made after the change, because the listener reads the field when clicked.
     */
    public void setCurrPosition(int currPosition) {
        this.currPosition = currPosition;
    }

}
