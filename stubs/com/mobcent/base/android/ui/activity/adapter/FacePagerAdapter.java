package com.mobcent.base.android.ui.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside library's face pager: one row of faces per page (pages from
 * MCFaceUtil.getFaceList()); a tapped face goes to the listener.
 */
public class FacePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<LinkedHashMap> faceList;
    private OnFaceImageClickListener onFaceImageClickListener;

    public FacePagerAdapter(Context context, List<LinkedHashMap> faceList) {
        this.context = context;
        this.faceList = faceList;
    }

    public void setOnFaceImageClickListener(OnFaceImageClickListener listener) {
        onFaceImageClickListener = listener;
    }

    @Override
    public int getCount() {
        return faceList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        Map<String, Drawable> faces = faceList.get(position);
        for (final Map.Entry<String, Drawable> face : faces.entrySet()) {
            ImageView faceView = new ImageView(context);
            faceView.setImageDrawable(face.getValue());
            faceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFaceImageClickListener != null) {
                        onFaceImageClickListener.onFaceImageClick(face.getKey(), face.getValue());
                    }
                }
            });
            page.addView(faceView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnFaceImageClickListener {
        void onFaceImageClick(String faceId, Drawable faceDrawable);
    }
}
