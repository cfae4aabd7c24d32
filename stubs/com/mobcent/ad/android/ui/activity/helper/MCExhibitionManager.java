package com.mobcent.ad.android.ui.activity.helper;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.mobcent.ad.android.model.AdExhibitionModel;
import com.mobcent.ad.android.model.AdModel;

import java.util.List;

/**
 * Stand-in for the outside ad library's ad drawing: there are no ads, so the ad boxes stay as the
 * layouts have them.
 */
public class MCExhibitionManager {
    public static void showAd(String tag, RelativeLayout adBox, int adPosition, LayoutInflater inflater,
            List<AdModel> adList, String exhibitionType, MCAdHelper mcAdHelper) {
    }

    public static void show3Ad(String tag, RelativeLayout headBox, RelativeLayout bottomBox,
            AdExhibitionModel model) {
    }
}
