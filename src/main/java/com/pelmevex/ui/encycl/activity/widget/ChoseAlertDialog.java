/*
 * Builds a single-choice or multi-choice dialog over a list of FilterItemModel items and writes
 * each choice straight into those items' select flags, so the caller reads the result from its own
 * list. createChoiceDialog constructs the builder and calls setStyle, which supplies the items and
 * listeners and so has to run before the dialog is shown. Every closing path dismisses the dialog
 * and then calls the listener given to setOnDismissListener, so that listener has to be set before
 * the user can pick.
 */
package com.pelmevex.ui.encycl.activity.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelmevex.android.encycl.model.FilterItemModel;
import com.mobcent.base.forum.android.util.MCResource;

import java.util.List;

/**
 * 单选、多选对话框
 */
public class ChoseAlertDialog extends AlertDialog.Builder{

    private List<FilterItemModel> itemList;
    private Context context ;

    private MCResource mcResource;



    public static interface OnDismissListener{
        public void onDismiss(DialogInterface dialogInterface);
    }
    private OnDismissListener dismissListener ;

    public void setOnDismissListener(OnDismissListener onDismissListener){
        dismissListener = onDismissListener ;
    }
    /**
     * 优先使用此方法来创建对话框
     */
    public static ChoseAlertDialog createChoiceDialog(Context context,boolean isSingleSel,List<FilterItemModel> selectList){
        ChoseAlertDialog dialog = new ChoseAlertDialog(context);
        dialog.setStyle(isSingleSel, selectList);
        return dialog ;
    }

    public ChoseAlertDialog(Context context) {
        super(context);
        this.context = context ;
        mcResource = MCResource.getInstance(context);
    }

    private String[] getItems(){
        String[] names = new String[itemList.size()] ;
        int len = itemList.size();
        for (int i = 0; i < len; i++) {
            names[i] = itemList.get(i).getItemName() ;
        }
        return names ;
    }

    /**
     * 设置弹出是单选还是多选
     * @param isSingleSel
     * @param selectList
     */
    public void setStyle(boolean isSingleSel,List<FilterItemModel> selectList){
        this.create();
        // The list is kept by reference, not copied, so selections change the caller's items.
        this.itemList = selectList ;
        if(isSingleSel){
            // Single choice checks the first selected item and closes on the first tap, so it
            // needs no buttons.
            this.setSingleChoiceItems(getItems(), getSingleSelected(), singleListener);
        }else{
            // Multi choice starts from each item's current flag and updates the flags on every
            // tap, while OK and cancel only close the dialog.
            this.setMultiChoiceItems(getItems(), getMultiSelected(), multiListener);
            this.setPositiveButton(mcResource.getStringId("dialog_ok"),sureListener);
            this.setNegativeButton(mcResource.getStringId("dialog_cancel"),cancelListener);
        }

    }

    /**
     * 设置单选时选中
     * @param which
     */
    private void setSingleSelected(int which){
        // Leaves exactly one item selected: the one at which is set and all others are cleared.
        for (int i = 0; i < itemList.size(); i++) {
            if(i == which){
                itemList.get(i).setSelect(true);
            }else{
                itemList.get(i).setSelect(false);
            }
        }
    }
    private DialogInterface.OnClickListener singleListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            setSingleSelected(i);
            dialogInterface.dismiss();
            dismissListener.onDismiss(dialogInterface);
        }
    };

    private DialogInterface.OnMultiChoiceClickListener multiListener = new DialogInterface.OnMultiChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i, boolean b) {
            // The toggle is written immediately, so closing with cancel does not restore the
            // earlier flags.
            itemList.get(i).setSelect(b);
        }
    };

    private boolean[] getMultiSelected(){
        boolean[] choses = new boolean[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            choses[i] = itemList.get(i).isSelect();
        }
        return  choses;
    }

    /**
     * Returns the index of the first selected item, or 0 when none is selected; whenever the
     * result is 0, item 0 is marked selected so the checked row and the list agree.
     */
    private int getSingleSelected(){
        int selectPos = 0;
        for (int i = 0; i < itemList.size(); i++) {
            FilterItemModel item = itemList.get(i);
            if (item.isSelect()) {
                selectPos = i ;
                break;
            }
        }
        if(selectPos == 0){
            itemList.get(0).setSelect(true);
        }
        return selectPos;
    }

    private DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            dismissListener.onDismiss(dialogInterface);
        }
    };

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Cancel behaves like OK here, and toggles already made stay in the items.
            dialogInterface.dismiss();
            dismissListener.onDismiss(dialogInterface);
        }
    };
}
