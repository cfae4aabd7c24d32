package com.pelmevex.android.announce.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * One content block of an announcement: type 0 is text, any other type an image URL.
 */
public class AnnounceInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int type;
    private String infor;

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
}
