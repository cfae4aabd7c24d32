package com.mobcent.ad.android.ui.activity.helper;

import android.content.Context;

import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataInterface;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside ad library's ad request: there is no ad server, so every request hands
 * back an empty ad list at once (the app runs its own MCUIRequestDataInterface steps itself).
 */
public class MCRequestDataManager {
    public static void getAdData(Context context, String tag, boolean isRefresh,
            List<Integer> adPositions, MCAdHelper mcAdHelper,
            MCUIRequestDataInterface requestInterface, MCUIRequestDataMemory memory) {
        memory.saveAdToMemory(new ArrayList<AdModel>());
    }
}
