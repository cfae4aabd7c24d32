/*
 * Shows one row per filter attribute: a button labelled with the attribute name, and a text
 * listing the names of its selected items. Tapping the button opens a choice dialog, single-choice
 * when selectType is 1 and multi-choice otherwise. When the dialog closes, the row text is rebuilt
 * from the items' select flags. Every open dialog is stored in the single dialog field, which is
 * shared by all rows.
 */
package com.pelmevex.ui.encycl.activity.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevex.android.encycl.model.FilterItemModel;
import com.pelmevex.android.encycl.model.FilterModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.encycl.activity.fragment.adapter.holder.FilterActivityHolder;
import com.pelmevex.ui.encycl.activity.widget.ChoseAlertDialog;

import java.util.List;

public class FilterActivityAdapter extends BaseAutogenAdapter {
    private List<FilterModel> filterList;

    /**
     * Holds the most recently opened dialog. Each button tap replaces it.
     */
    private ChoseAlertDialog dialog = null;

    public FilterActivityAdapter(Context context,List<FilterModel> filterList) {
        super(context,LayoutInflater.from(context));
        this.filterList = filterList;
    }

    @Override
    public int getCount() {
        return filterList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the FilterModel, so callers must index filterList
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final FilterModel filterModel = filterList.get(position);
        FilterActivityHolder holder;
        if(convertView == null){
            view = inflater.inflate(mcResource.getLayoutId("filter_activity_item"), null);
            holder = new FilterActivityHolder();
            initViews(holder,view);
            view.setTag(holder);
        }else{
            // Recycled rows are assumed to carry the FilterActivityHolder tag set at inflation.
            holder = (FilterActivityHolder) convertView.getTag();
            view = convertView;
        }
        initDatas(holder,filterModel);
        return view;
    }

    private void initViews(FilterActivityHolder holder, View view){
        holder.setCategoryBtn((Button) view.findViewById(mcResource.getViewId("category_btn")));
        holder.setContentText((TextView) view.findViewById(mcResource.getViewId("content_text")));
    }

    private void initDatas(final FilterActivityHolder holder, final FilterModel filterModel){
        // The old text is cleared, then recomputed at the end of initDatas from the current select
        // flags.
        holder.getContentText().setText("");
        holder.getCategoryBtn().setText(filterModel.getAttribName());
        // The listener is rebound on every call so a recycled button opens the dialog for this
        // position's model.
        holder.getCategoryBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(filterModel.getSelectType()==1){//单选
                    dialog = ChoseAlertDialog.createChoiceDialog(context,true,filterModel.getItems());
                }
                else{//多选
                    dialog = ChoseAlertDialog.createChoiceDialog(context,false,filterModel.getItems());
                }
                // When the dialog closes, the row text is rebuilt from the item flags, so changes
                // made in the dialog appear in the row.
                dialog.setOnDismissListener(new ChoseAlertDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        setCurrentSelectContent(holder,filterModel);
                    }
                });
                dialog.show();
            }
        });
        setCurrentSelectContent(holder, filterModel);
    }

    private void setCurrentSelectContent(FilterActivityHolder holder,FilterModel filterModel){
        // For example, items A selected, B not selected and C selected give "A C " with a trailing
        // space. With no selection, the text is empty.
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<filterModel.getItems().size();i++){
            // Items are read through a cast, so every element of getItems() must be a
            // FilterItemModel.
            FilterItemModel filterItemModel = (FilterItemModel) filterModel.getItems().get(i);
            if(filterItemModel.isSelect()){
                sb.append(filterItemModel.getItemName() + " ");
            }
        }
        holder.getContentText().setText(sb.toString());
    }
}
