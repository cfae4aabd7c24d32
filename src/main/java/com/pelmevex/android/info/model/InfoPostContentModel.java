/*
 * A block carries a type plus two payload fields: infor as a String, and a WeiboModel. Nothing
 * here ties the type to which payload is set, so a reader must switch on type before using either
 * one.
 */
package com.pelmevex.android.info.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * One content block of an article: type 0 text, 1 image path, 2 weibo.
 */
public class InfoPostContentModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int type;
    private String infor;
    private WeiboModel weiboModel;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfor() {
        return infor;
    }

    public void setInfor(String infor) {
        this.infor = infor;
    }

    public WeiboModel getWeiboModel() {
        return weiboModel;
    }

    public void setWeiboModel(WeiboModel weiboModel) {
        this.weiboModel = weiboModel;
    }
}
