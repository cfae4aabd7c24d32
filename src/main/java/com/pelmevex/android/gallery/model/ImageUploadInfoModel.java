package com.pelmevex.android.gallery.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * An uploaded image, then published into a board with its title and description; a null error code
 * means success.
 */
public class ImageUploadInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String imageId;
    private String title;
    private String description;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
