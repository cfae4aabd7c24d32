/*
 * Shows a topic list as rows of four. getCount gives the number of rows, dealData slices out one
 * row's topics, and initHolderData fills a recycled four-slot row view. The first slot is a large
 * headline cell. With an image it loads the topic image at 130dp; without one it shows one of six
 * background drawables, picked at random once per row and kept in colorMap, at 110dp. Images load
 * through the host activity the context turns out to be. Tapping a slot marks that topic current
 * across the shared list and opens InfoDetailActivity with the whole list.
 */
package com.pelmevex.ui.info.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.ui.info.activity.InfoListActivity;
import com.pelmevex.ui.info.activity.adapter.holder.InfoListHolder;
import com.pelmevex.ui.info.activity.fragment.RecommendFragment;
import com.pelmevex.ui.recommend.activity.RecommendActivity;
import com.mobcent.base.forum.android.util.MCDateUtil;
import com.mobcent.base.forum.android.util.MCPhoneUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class InfoListAdapter extends BaseAutogenAdapter implements
        AutogenIntentConstant {
    /**
     * Group size used by getCount, dealData and the click index. The switch in initHolderData only
     * fills slots 0 to 3, so any topics past the fourth in a row would not be shown.
     */
    private int itemLength = 4;//每组的数量

    private List<InfoTopicModel> infoTopicList;

    private RecommendFragment recommendFragment;

    /**
     * Row position to index into drawableIds. It keeps a row's random colour stable each time that
     * row is rebound. It is keyed by row, not by topic, and is never cleared, so a row keeps its
     * colour after setInfoTopicList.
     */
    private Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();

    private LayoutInflater inflater;

    private Context context;

    /**
     * Six background drawables; the bound passed to nextInt(6) must match this length.
     */
    private int[] drawableIds;

    public InfoListAdapter(String TAG, Context context,
                           List<InfoTopicModel> infoTopicList) {
        super(context, LayoutInflater.from(context));
        this.context = context;
        this.infoTopicList = infoTopicList;
        inflater = LayoutInflater.from(context);
        // Drawable ids are resolved by name once, through mcResource, rather than on every bind.
        drawableIds = new int[]{getDrawableId("mc_forum_li_s1"),getDrawableId("mc_forum_li_s2"),
                getDrawableId("mc_forum_li_s3"),getDrawableId("mc_forum_li_s4"),
                getDrawableId("mc_forum_li_s5"),getDrawableId("mc_forum_li_s6")};
    }

    @Override
    public int getCount() {
        // Ceiling division of list size by itemLength. For example, 10 topics gives 10/4 = 2 with
        // a remainder, so 3 rows; 8 topics gives exactly 2 rows; a null list gives 0.
        int count = 0;
        if (infoTopicList != null) {
            if ((infoTopicList.size()) % itemLength == 0) {
                count = infoTopicList.size() / itemLength;
            } else {
                count = infoTopicList.size() / itemLength + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The row index itself stands in for the item; a row's topics come from dealData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoListHolder holder;
        // Slices the row's topics before view reuse; this needs a non-null list, which holds
        // whenever getCount reported this row.
        List<InfoTopicModel> infoTopicModels = dealData(position);
        // Standard recycling: views are inflated and looked up once, and the holder is stored in
        // the view's tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(
                    mcResource.getLayoutId("info_list_activity_item"), null);

            holder = new InfoListHolder();

            initHolder(convertView, holder);

            convertView.setTag(holder);

        } else {
            holder = (InfoListHolder) convertView.getTag();

        }

        // Binding runs on both paths, so a recycled view is always refilled with this row's data.
        initHolderData(holder, infoTopicModels, position);
        return convertView;
    }

    private void initHolder(View convertView, InfoListHolder holder) {
        holder.setItem1Img((ImageView) convertView
                .findViewById(mcResource.getViewId("item1_img")));
        holder.setItem2Img((ImageView) convertView
                .findViewById(mcResource.getViewId("item2_img")));
        holder.setItem3Img((ImageView) convertView
                .findViewById(mcResource.getViewId("item3_img")));
        holder.setItem4Img((ImageView) convertView
                .findViewById(mcResource.getViewId("item4_img")));
        holder.setItem1Title((TextView) convertView
                .findViewById(mcResource.getViewId("item1_title_text")));
        holder.setItem2Title((TextView) convertView
                .findViewById(mcResource.getViewId("item2_title_text")));
        holder.setItem3Title((TextView) convertView
                .findViewById(mcResource.getViewId("item3_title_text")));
        holder.setItem4Title((TextView) convertView
                .findViewById(mcResource.getViewId("item4_title_text")));

        holder.setItem1Date((TextView) convertView
                .findViewById(mcResource.getViewId("item1_date_text")));
        holder.setItem2Date((TextView) convertView
                .findViewById(mcResource.getViewId("item2_date_text")));
        holder.setItem3Date((TextView) convertView
                .findViewById(mcResource.getViewId("item3_date_text")));
        holder.setItem4Date((TextView) convertView
                .findViewById(mcResource.getViewId("item4_date_text")));

        holder.setItem1TextBox((LinearLayout) convertView
                .findViewById(mcResource.getViewId("item1_text_layout")));

        holder.setItem1Box((RelativeLayout) convertView
                .findViewById(mcResource.getViewId("item1_layout")));
        holder.setItem2Box((RelativeLayout) convertView
                .findViewById(mcResource.getViewId("item2_layout")));
        holder.setItem3Box((RelativeLayout) convertView
                .findViewById(mcResource.getViewId("item3_layout")));
        holder.setItem4Box((RelativeLayout) convertView
                .findViewById(mcResource.getViewId("item4_layout")));

        holder.setItem2Line(convertView.findViewById(mcResource
                .getViewId("item2_line")));
        holder.setItem3Line(convertView.findViewById(mcResource
                .getViewId("item3_line")));
        holder.setItem4Line(convertView.findViewById(mcResource
                .getViewId("item4_line")));
    }

    private void initHolderData(InfoListHolder holder,
                                List<InfoTopicModel> infoTopicModels, int position) {
        int size = infoTopicModels.size();
        // Slots 2 to 4 and their lines are hidden first because a recycled view may have shown
        // more slots. The loop re-shows only the slots it reaches, so a last row of 2 topics keeps
        // slots 3 and 4 hidden.
        holder.getItem2Box().setVisibility(View.GONE);
        holder.getItem3Box().setVisibility(View.GONE);
        holder.getItem4Box().setVisibility(View.GONE);

        holder.getItem2Line().setVisibility(View.GONE);
        holder.getItem3Line().setVisibility(View.GONE);
        holder.getItem4Line().setVisibility(View.GONE);

        // Clears images left over from an earlier row before new loads start.
        // setImageDrawable(null) also drops a background resource set on slot 1 by
        // setImageResource.
        holder.getItem1Img().setImageBitmap(null);
        holder.getItem1Img().setImageDrawable(null);
        holder.getItem2Img().setImageBitmap(null);
        holder.getItem3Img().setImageBitmap(null);
        holder.getItem4Img().setImageBitmap(null);
        // i is the slot within the row, and the topic's overall index is itemLength * position +
        // i. For example, row 2, slot 1 gives 4*2+1 = 9.
        for (int i = 0; i < size; i++) {
            InfoTopicModel infoModel = infoTopicModels.get(i);
            switch (i) {
                case 0:
                    holder.getItem1Title().setText(infoModel.getTitle());
                    //判断图片地址是否为空 为空使用背景颜色
                    if (!StringUtil.isEmpty(infoModel.getImageUrl())) {
                        // The headline cell is 130dp tall when it carries an image, converted to
                        // raw size for the current screen.
                        holder.getItem1Box().getLayoutParams().height = MCPhoneUtil
                                .getRawSize(context,
                                        TypedValue.COMPLEX_UNIT_DIP, 130f);

                       // The image URL is the base URL joined with the image path. Only the two
                       // known activities can load it; any other context leaves the slot without
                       // an image.
                       if (context instanceof InfoListActivity) {
                            ((InfoListActivity) context).loadImageByUrl(
                                    infoModel.getBaseUrl()
                                            + infoModel.getImageUrl(),
                                    holder.getItem1Img(), true);
                        } else if (context instanceof RecommendActivity) {
                            ((RecommendActivity) context).loadImageByUrl(
                                    infoModel.getBaseUrl()
                                            + infoModel.getImageUrl(),
                                    holder.getItem1Img(), true);
                        }

                        // For an image headline, the date is hidden, the text box sits at the
                        // bottom of the cell, and both texts get a black shadow.
                        holder.getItem1Date().setVisibility(View.GONE);

                        holder.getItem1TextBox().setGravity(Gravity.BOTTOM);
                        //设置文字阴影
                        holder.getItem1Date().setShadowLayer(2, 2, 2,
                                Color.BLACK);

                        holder.getItem1Title().setShadowLayer(2, 2, 2,
                                Color.BLACK);
                    } else {
                        //随机背景颜色
                        if (colorMap.get(position) == null) {
                            int random = new Random().nextInt(6);
                            colorMap.put(position, random);
                        }
                        holder.getItem1Img().setImageResource(
                                drawableIds[colorMap.get(position)]);

                        //设置日期
                        holder.getItem1Date().setText(
                                MCDateUtil.convertTime(context, infoModel.getCreateTime(), mcResource));

                        // Without an image the cell is 110dp and shows a centred date. The shadow
                        // is reset to zero radius because a recycled view may still carry the one
                        // set in the image case.
                        holder.getItem1Box().getLayoutParams().height = MCPhoneUtil
                                .getRawSize(context,
                                        TypedValue.COMPLEX_UNIT_DIP, 110f);
                        holder.getItem1Date().setVisibility(View.VISIBLE);
                        holder.getItem1TextBox().setGravity(Gravity.CENTER);
                        holder.getItem1Date().setShadowLayer(0, 0, 0,
                                Color.BLACK);
                        holder.getItem1Title().setShadowLayer(0, 0, 0,
                                Color.BLACK);
                    }

                    // The listener is rebuilt on every bind so a recycled view opens this row's
                    // topic, not a previous one.
                    holder.getItem1Box().setOnClickListener(
                            new OnItemClick(infoModel, itemLength * position
                                    + i));
                    break;
                case 1:
                    // The small image is shown and loaded only when the topic has an image URL;
                    // otherwise it is hidden. Because the view is reused, both branches must set
                    // visibility.
                    if (!StringUtil.isEmpty(infoModel.getImageUrl())) {
                        holder.getItem2Img().setVisibility(View.VISIBLE);
                        if (context instanceof InfoListActivity) {
                            ((InfoListActivity) context).loadImageByUrl(
                                    infoModel.getBaseUrl()
                                            + infoModel.getImageUrl(),
                                    holder.getItem2Img(), false);
                        } else if (context instanceof RecommendActivity) {
                            ((RecommendActivity) context).loadImageByUrl(
                                    infoModel.getBaseUrl()
                                            + infoModel.getImageUrl(),
                                    holder.getItem2Img(), false);
                        }
                    } else {
                        holder.getItem2Img().setVisibility(View.GONE);
                    }
                    // The separator line and box are shown together; both were hidden at the start
                    // of the bind.
                    holder.getItem2Line().setVisibility(View.VISIBLE);

                    holder.getItem2Box().setVisibility(View.VISIBLE);
                    holder.getItem2Title().setText(infoModel.getTitle());

                    holder.getItem2Date().setText(
                            MCDateUtil.convertTime(context, infoModel.getCreateTime(), mcResource));

                    holder.getItem2Box().setOnClickListener(
                            new OnItemClick(infoModel, itemLength * position
                                    + i));
                    break;
                case 2:
                    if (!StringUtil.isEmpty(infoModel.getImageUrl())) {
                        holder.getItem3Img().setVisibility(View.VISIBLE);

                        if (context instanceof InfoListActivity) {
                            ((InfoListActivity) context).loadImageByUrl(
                                    infoModel.getBaseUrl()
                                            + infoModel.getImageUrl(),
                                    holder.getItem3Img(), false);
                        } else if (context instanceof RecommendActivity) {
                            ((RecommendActivity) context).loadImageByUrl(
                                    infoModel.getBaseUrl()
                                            + infoModel.getImageUrl(),
                                    holder.getItem3Img(), false);
                        }
                    } else {
                        holder.getItem3Img().setVisibility(View.GONE);
                    }
                    holder.getItem3Line().setVisibility(View.VISIBLE);

                    holder.getItem3Box().setVisibility(View.VISIBLE);
                    holder.getItem3Title().setText(infoModel.getTitle());

                    holder.getItem3Date().setText(
                            MCDateUtil.convertTime(context, infoModel.getCreateTime(), mcResource));
                    holder.getItem3Box().setOnClickListener(
                            new OnItemClick(infoModel, itemLength * position
                                    + i));
                    break;
                case 3:
                    if (!StringUtil.isEmpty(infoModel.getImageUrl())) {
                        holder.getItem4Img().setVisibility(View.VISIBLE);
                        if (context instanceof InfoListActivity) {
                            ((InfoListActivity) context).loadImageByUrl(
                                    infoModel.getBaseUrl()
                                            + infoModel.getImageUrl(),
                                    holder.getItem4Img(), false);
                        } else if (context instanceof RecommendActivity) {
                            ((RecommendActivity) context).loadImageByUrl(
                                    infoModel.getBaseUrl()
                                            + infoModel.getImageUrl(),
                                    holder.getItem4Img(), false);

                        }
                    } else {
                        holder.getItem4Img().setVisibility(View.GONE);
                    }

                    holder.getItem4Line().setVisibility(View.VISIBLE);

                    holder.getItem4Box().setVisibility(View.VISIBLE);
                    holder.getItem4Title().setText(infoModel.getTitle());

                    holder.getItem4Date().setText(
                            MCDateUtil.convertTime(context, infoModel.getCreateTime(), mcResource));
                    holder.getItem4Box().setOnClickListener(
                            new OnItemClick(infoModel, itemLength * position
                                    + i));
                    break;
            }
        }

    }

    /**
     * Click handler bound to one topic; everything it sends comes from that topic and the
     * adapter's current list.
     */
    class OnItemClick implements OnClickListener {
        private InfoTopicModel infoModel;

        public OnItemClick(InfoTopicModel infoModel, int position) {
            this.infoModel = infoModel;
        }

        @Override
        public void onClick(View v) {
            // The topic is marked current before the intent is built, so the list handed to the
            // detail screen carries which topic was tapped.
            setCurrItem(infoModel);
            // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
            // CLEAR_TOP reuses an existing detail activity in the task, clearing anything above
            // it.
            Intent intent = new Intent(context.getApplicationContext(),
                    InfoDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The cast requires the list to be an ArrayList; any other List type throws
            // ClassCastException here.
            intent.putExtra("infoToDetail", (ArrayList<InfoTopicModel>) infoTopicList);
            // Passes 0 from the list activity and -1 from the recommend activity; any other
            // context adds no such extra.
            if (context instanceof InfoListActivity) {
                intent.putExtra("listFragmentPosition", 0);
            } else if (context instanceof RecommendActivity) {
                intent.putExtra("listFragmentPosition", -1);
            }

            context.getApplicationContext().startActivity(intent);

        }

    }

    private int getDrawableId(String name) {
        return mcResource.getDrawableId(name);
    }

    /**
     * 取出第position组的数据，每组itemLength条
     */
    private List<InfoTopicModel> dealData(int position) {
        List<InfoTopicModel> infoTopicModels = new ArrayList<InfoTopicModel>();
        // Row 2 with 4 per row spans indices 8 to 12. Only the last row stops at the list size, so
        // with 10 topics row 2 yields indices 8 and 9, and every earlier row is full.
        int start = position * itemLength;
        int end = (position + 1) * itemLength;
        for (int i = start; i < (position == getCount() - 1 ? (infoTopicList
                .size()) : end); i++) {
            infoTopicModels.add(infoTopicList.get(i));
        }
        return infoTopicModels;
    }

    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged to redraw, and
     * colorMap is not reset.
     */
    public void setInfoTopicList(List<InfoTopicModel> infoTopicList) {
        this.infoTopicList = infoTopicList;
    }

    public RecommendFragment getRecommendFragment() {
        return recommendFragment;
    }

    public void setRecommendFragment(RecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }

    private void setCurrItem(InfoTopicModel infoTopicModel) {
        // Walks the whole list comparing topic ids: every entry whose id matches is flagged
        // current and every other entry is cleared. The list has at most one current topic only if
        // ids are unique.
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

}
