/*
 * Holds the app's layout as five String slots of module ids plus a formatId. The class only stores
 * the strings. Splitting a slot into ids and acting on formatId is left to the code that reads it.
 */
package com.pelmevex.android.base.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * The app's layout: module1 to module4 are the bottom tabs, module0 the centre slot, each a list
 * of module ids; formatId 2 is a local app.
 */
public class ConfigModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Each slot stays null until set. A caller reading an unset slot gets null, not an empty
     * string or list.
     */
    private String module0;
    private String module1;
    private String module2;
    private String module3;
    private String module4;
    /**
     * Defaults to 0. Only the value 2 has a meaning given here, and any other value is stored
     * without a check.
     */
    private int formatId;

    public String getModule0() {
        return module0;
    }

    public void setModule0(String module0) {
        this.module0 = module0;
    }

    public String getModule1() {
        return module1;
    }

    public void setModule1(String module1) {
        this.module1 = module1;
    }

    public String getModule2() {
        return module2;
    }

    public void setModule2(String module2) {
        this.module2 = module2;
    }

    public String getModule3() {
        return module3;
    }

    public void setModule3(String module3) {
        this.module3 = module3;
    }

    public String getModule4() {
        return module4;
    }

    public void setModule4(String module4) {
        this.module4 = module4;
    }

    public int getFormatId() {
        return formatId;
    }

    public void setFormatId(int formatId) {
        this.formatId = formatId;
    }
}
