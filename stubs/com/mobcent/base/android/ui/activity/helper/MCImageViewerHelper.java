package com.mobcent.base.android.ui.activity.helper;

import com.mobcent.forum.android.model.RichImageModel;

import java.util.ArrayList;

/**
 * Stand-in for the outside library's link between a gallery screen and the image viewer. The
 * stand-in viewer neither turns pages nor takes a new image list, so no size listener is set.
 */
public class MCImageViewerHelper {
    private static final MCImageViewerHelper instance = new MCImageViewerHelper();

    public static MCImageViewerHelper getInstance() {
        return instance;
    }

    /** The stand-in viewer turns no pages, so the listener is never called. */
    public void setListener(ImageViewerListener listener) {
    }

    public OnViewSizeListener getOnViewSizeListener() {
        return null;
    }

    public interface ImageViewerListener {
        void onViewerPageSelect(int position);
    }

    public interface OnViewSizeListener {
        void onViewerSizeListener(ArrayList<RichImageModel> richImageModels);
    }
}
