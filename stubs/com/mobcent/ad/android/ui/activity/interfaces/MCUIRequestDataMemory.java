package com.mobcent.ad.android.ui.activity.interfaces;

import com.mobcent.ad.android.model.AdModel;

import java.util.List;

/**
 * Stand-in for the outside ad library's callback that receives the ads of a request.
 */
public interface MCUIRequestDataMemory {
    void saveAdToMemory(List<AdModel> adList);
}
