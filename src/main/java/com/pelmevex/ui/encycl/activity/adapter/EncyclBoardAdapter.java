/*
 * Adapts a list of category models into rows that each show the category name, a next button and a
 * highlight state. The next button is visible only for categories that are not leaves, and only
 * the row whose id equals selectedCategoryId gets the highlight background. Tapping a row stores
 * its id as the selection, redraws the list and calls listener.itemEvent. Tapping the next button
 * calls listener.nextBtnEvent and leaves the selection unchanged. notifyDataSetChanged(true)
 * refreshes the list and then clears the selection back to 0.
 */
package com.pelmevex.ui.encycl.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.android.encycl.model.EncyclCategoryModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.encycl.activity.adapter.holder.EncyclBoardAdapterHolder;

import java.util.List;

public class EncyclBoardAdapter extends BaseAutogenAdapter {
    /**
     * Receives row taps and next-button taps. While it is null, a row tap still changes the
     * highlight, and a next-button tap does nothing.
     */
    private CategoryListener listener;

    /**
     * Id of the highlighted category. It starts at 0, so a category whose id is 0 also matches
     * before any tap.
     */
    private int selectedCategoryId;

    /**
     * Backs getCount, getItem and getView, and is used as passed in. Changes to it show only after
     * a notify call.
     */
    private List<EncyclCategoryModel> encyclBoardList;

    public EncyclBoardAdapter(Context context,
            LayoutInflater inflater, List<EncyclCategoryModel> encyclBoardList) {
        super(context, inflater);
        this.encyclBoardList = encyclBoardList;
    }

    @Override
    public int getCount() {
        return encyclBoardList.size();
    }

    @Override
    public Object getItem(int position) {
        return encyclBoardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {

        View view = null;
        // Fetched before the view is resolved. An out-of-range position throws here, before
        // anything is inflated.
        final EncyclCategoryModel encyclBoardModel = encyclBoardList.get(position);

        EncyclBoardAdapterHolder holder = null;

        // A fresh row is inflated, its child views are bound into a new holder, and the holder is
        // stored as the tag for later reuse.
        if (convertView == null) {

            view = inflater.inflate(mcResource.getLayoutId("encycl_category_item"), null);
            holder = new EncyclBoardAdapterHolder();
            initEncyclBoardAdapterHolder(view, holder);
            view.setTag(holder);

        } else {
            // A recycled row is reused only when its tag is an EncyclBoardAdapterHolder. A tag of
            // another type falls into the catch branch and gets a new row.
            try {
                holder = (EncyclBoardAdapterHolder) convertView.getTag();
                view = convertView;
            } catch (ClassCastException e) {
                view = inflater.inflate(mcResource.getLayoutId("encycl_category_item"), null);
                holder = new EncyclBoardAdapterHolder();
                initEncyclBoardAdapterHolder(view, holder);
                view.setTag(holder);
            }
        }
        // A recycled view without a holder tag gets a freshly inflated one
        if (holder == null) {
            view = inflater.inflate(mcResource.getLayoutId("encycl_category_item"), null);
            holder = new EncyclBoardAdapterHolder();
            initEncyclBoardAdapterHolder(view, holder);
            view.setTag(holder);
        }
        // Binding and listener wiring run on every call because recycled rows still hold the text
        // and click listeners of the model they showed before. Setting the listeners again points
        // them at this position's model.
        updateEncyclBoardAdapterHodler(holder, encyclBoardModel);
        clickEncyclBoardAdapterHolder(view, holder, encyclBoardModel);

        return view;
    }

    private void initEncyclBoardAdapterHolder(View view,
            EncyclBoardAdapterHolder holder) {

        // Child views are looked up by resource names that mcResource resolves to ids.
        holder.setTitleText((TextView) view.findViewById(mcResource.getViewId("title_text")));
        holder.setNextBtn((ImageButton) view.findViewById(mcResource.getViewId("next_btn")));
        holder.setBox((LinearLayout) view.findViewById(mcResource.getViewId("category_box")));
    }

    private void updateEncyclBoardAdapterHodler(EncyclBoardAdapterHolder holder, EncyclCategoryModel encyclBoardModel) {

        holder.getTitleText().setText(encyclBoardModel.getCategoryName());

        // INVISIBLE rather than GONE keeps the button's space, so titles line up whether or not
        // the category is a leaf.
        if(encyclBoardModel.isLeaf()){
            holder.getNextBtn().setVisibility(View.INVISIBLE);
        }else{
            holder.getNextBtn().setVisibility(View.VISIBLE);
        }

        if (selectedCategoryId == encyclBoardModel.getCategoryId()) {
            holder.getBox().setBackgroundResource(mcResource.getDrawableId("mc_forum_dialog_and_menu_li_d"));
        } else {
            // Clearing the background stops a recycled row from keeping the highlight of the row
            // it showed before.
            holder.getBox().setBackgroundDrawable(null);
        }
    }

    private void clickEncyclBoardAdapterHolder(View view, EncyclBoardAdapterHolder holder, final EncyclCategoryModel encyclBoardModel) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, after tapping a row with id 5, that row gets the highlight drawable
                // and the row with the old id loses it. Passing false keeps the new id instead of
                // resetting it.
                selectedCategoryId = encyclBoardModel.getCategoryId();
                notifyDataSetChanged(false);
                if(listener != null){
                    listener.itemEvent(encyclBoardModel);
                }
            }
        });

        // This listener is separate from the row listener, so tapping the button does not change
        // selectedCategoryId.
        holder.getNextBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.nextBtnEvent(encyclBoardModel);
                }
            }
        });
    }

    public List<EncyclCategoryModel> getEncyclBoardList() {
        return encyclBoardList;
    }

    /**
     * Only swaps the reference. A notify call is still needed before the rows reflect the new
     * list.
     */
    public void setEncyclBoardList(List<EncyclCategoryModel> encyclBoardList) {
        this.encyclBoardList = encyclBoardList;
    }

    /**
     * Invalidates and then notifies the list view. When isReset is true, the selection is set back
     * to 0 after both calls.
     */
    public void notifyDataSetChanged(boolean isReset) {
        notifyDataSetInvalidated();
        notifyDataSetChanged();
        if(isReset){
        	Log.e("", "selectedCategoryId reset");
        	
            selectedCategoryId = 0;
        }
    }

    /**
     * Callback pair: itemEvent for a tap on a row, nextBtnEvent for a tap on its next button.
     */
    public static interface CategoryListener{
        void itemEvent(EncyclCategoryModel encyclCategoryModel);
        void nextBtnEvent(EncyclCategoryModel encyclCategoryModel);
    }

    public CategoryListener getListener() {
        return listener;
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }
}
