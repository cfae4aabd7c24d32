/*
 * Pairs an attribute name with its value as two plain Strings, both null until set.
 * EncyclDetailModel keeps a list of these in attrList.
 */
package com.pelmevex.android.encycl.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * One "name : value" attribute of an encyclopedia entry.
 */
public class AttributeModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
