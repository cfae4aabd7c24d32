package com.pelmevex.android.encycl.model;

import com.mobcent.forum.android.model.BaseModel;

import java.util.List;

/**
 * A filter of an encyclopedia category with its choices; select type 1 is single choice, any other
 * multiple.
 */
public class FilterModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String attribName;
    private List<FilterItemModel> items;
    private int selectType;

    public String getAttribName() {
        return attribName;
    }

    public void setAttribName(String attribName) {
        this.attribName = attribName;
    }

    public List<FilterItemModel> getItems() {
        return items;
    }

    public void setItems(List<FilterItemModel> items) {
        this.items = items;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }
}
