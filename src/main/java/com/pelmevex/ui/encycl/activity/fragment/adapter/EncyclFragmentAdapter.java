/*
 * Renders topic content items as list rows. Items of type 0 show as text, and every other type
 * shows as an image loaded asynchronously from its formatted URL. getView inflates a new row or
 * reuses a recycled one, initViews binds the holder's views once per new row, and initDatas fills
 * them for each position. Image rows take the full screen width, and ratioMap keeps each loaded
 * height-to-width ratio per position so a row shown again gets its final height before its bitmap
 * arrives. Tapping an image opens a viewer intent that lists every type-1 image and focuses the
 * tapped one.
 */
package com.pelmevex.ui.encycl.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.encycl.activity.fragment.adapter.holder.EncyclFragmentHolder;
import com.mobcent.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.forum.android.model.RichImageModel;
import com.mobcent.forum.android.model.TopicContentModel;
import com.mobcent.forum.android.util.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EncyclFragmentAdapter extends BaseAutogenAdapter{
    private String TAG = "EncyclFragmentAdapter";
    private List<TopicContentModel> topicList;
    /**
     * Height divided by width of each loaded image, keyed by list position rather than by item,
     * and written only in the load callback.
     */
    private Map<Integer,Float> ratioMap = new HashMap<Integer,Float>();
    /**
     * Screen width in pixels from PhoneUtil, used as the width of every image row.
     */
    private float width = 0;
    public EncyclFragmentAdapter(Context context,List<TopicContentModel> topicList) {
        super(context, LayoutInflater.from(context));
        this.topicList = topicList ;
        width = PhoneUtil.getDisplayWidth(context);
    }

    @Override
    public int getCount() {
        return topicList.size();
    }

    @Override
    public Object getItem(int position) {
        return topicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        EncyclFragmentHolder holder ;
        TopicContentModel topicModel = topicList.get(position);
        // A new row has its views looked up once and stored as the view's tag, and a recycled row
        // reuses that holder.
        if(convertView == null){
            convertView = inflater.inflate(mcResource.getLayoutId("encycl_detail_fragment_item"), null);
            holder = new EncyclFragmentHolder();
            initViews(holder, convertView);
            convertView.setTag(holder);
        }else{
            holder = (EncyclFragmentHolder)convertView.getTag();
        }
        initDatas(holder,topicModel,position);
        return  convertView;
    }

    public void initViews(EncyclFragmentHolder holder,View convertView){
        holder.setImg((ImageView) convertView.findViewById(mcResource.getViewId("preview_img")));
        holder.setText((TextView) convertView.findViewById(mcResource.getViewId("describe_text")));
    }

    public void initDatas(EncyclFragmentHolder holder, TopicContentModel topicModel,final int position){
        // Clearing first matters because a recycled row still shows the previous position's text
        // or bitmap.
        holder.getText().setText("");
        holder.getImg().setImageBitmap(null);
        // Applies the remembered ratio before loading, e.g. width 720 and ratio 1.5 give a
        // 720x1080 image area at once.
        if(ratioMap.get(position) != null){
            holder.getImg().setLayoutParams(new LinearLayout.LayoutParams((int)width,(int)(width*ratioMap.get(position))));
        }
        // Type 0 is text, and any other type is treated as an image here.
        if(topicModel.getType() == 0){
            holder.getText().setVisibility(View.VISIBLE);
            holder.getImg().setVisibility(View.GONE);
            holder.getText().setText(topicModel.getInfor());
        }else{
            holder.getText().setVisibility(View.GONE);
            holder.getImg().setVisibility(View.VISIBLE);
            // getBigImgsIntent uses the same size argument, so this url matches one entry of the
            // viewer's list.
            final String url = AsyncTaskLoaderImage.formatUrl(topicModel.getInfor(),"320x480");
            loadImageByUrl(holder.getImg(), url,position);
            holder.getImg().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(getBigImgsIntent(url));
                }
            });
        }

    }

    private void loadImageByUrl(final ImageView img, String url, final int position){
        img.setImageBitmap(null);
        // Tagging the view with its position lets the callback drop a bitmap that arrives after
        // the view was recycled for another position.
        img.setTag(position);
        img.setImageResource(mcResource.getDrawableId("mc_forum_x_img"));
        AsyncTaskLoaderImage.getInstance(context,TAG).loadAsync(url,new AsyncTaskLoaderImage.BitmapImageCallback(){
            @Override
            public void onImageLoaded(final Bitmap bitmap, String url) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is accepted only if the view still belongs to this position,
                        // is on screen and the bitmap is usable; otherwise the placeholder stays.
                        if(Integer.valueOf(position).equals(img.getTag()) && img.isShown() && bitmap != null && !bitmap.isRecycled()){
                            img.setImageBitmap(bitmap);
                            // E.g. a bitmap 320 wide and 480 high gives 1.5, and on a 720-pixel
                            // screen the view becomes 720x1080.
                            float ratio = (float)bitmap.getHeight()/(float)bitmap.getWidth();
                            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams((int)width,(int)(width*ratio));
                            img.setLayoutParams(lps);
                            ratioMap.put(position,ratio);
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取大图模式界面的intent
     */
    private Intent getBigImgsIntent(String focusUrl) {
        ArrayList<RichImageModel> richImageModels = new ArrayList<RichImageModel>();
        // Only type 1 items are collected, while initDatas shows an image for any type other than
        // 0.
        for(TopicContentModel topicModel:topicList){
            if(topicModel.getType() == 1){
                RichImageModel richImageModel = new RichImageModel();
                String url = AsyncTaskLoaderImage.formatUrl(topicModel.getInfor(),"320x480");
                richImageModel.setImageUrl(url);
                richImageModels.add(richImageModel);
            }
        }
        Intent intent = new Intent(context,ImageViewerFragmentActivity.class);
        // The viewer receives the full image list plus the tapped url, so it can open at that
        // image.
        intent.putExtra("richImageList", richImageModels);
        intent.putExtra("imageUrl", focusUrl);
        return intent;
    }
}
