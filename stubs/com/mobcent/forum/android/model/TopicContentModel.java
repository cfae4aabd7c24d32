package com.mobcent.forum.android.model;

/**
 * Stand-in for the outside forum library's rich content block: type 0 text, 1 image (infor is the text or the image path).
 */
public class TopicContentModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int type;
    private String infor;
    private String baseUrl;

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

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
