/*
 * Holds one choice of a FilterModel: its label, and a selected flag that is false until set.
 * Whether selecting one choice clears the others depends on the owning filter's selectType, not on
 * this class.
 */
package com.pelmevex.android.encycl.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * One choice of a filter and whether it is selected.
 */
public class FilterItemModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String itemName;
    private boolean select;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
