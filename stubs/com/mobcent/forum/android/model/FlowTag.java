package com.mobcent.forum.android.model;

/**
 * Stand-in for the outside forum library's waterfall cell: an image and its height/width ratio.
 */
public class FlowTag extends BaseModel {
    private static final long serialVersionUID = 1L;

    private float ratio;
    private String thumbnailUrl;

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
