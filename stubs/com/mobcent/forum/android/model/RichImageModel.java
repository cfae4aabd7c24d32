package com.mobcent.forum.android.model;

/**
 * Stand-in for the outside forum library's image entry handed to the image viewer.
 */
public class RichImageModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
