package com.mobcent.ad.android.model;

import android.view.LayoutInflater;

import com.mobcent.ad.android.ui.activity.helper.MCAdHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the outside ad library's description of the ad slots of one list row, handed to
 * MCExhibitionManager.show3Ad.
 */
public class AdExhibitionModel {
    private int adPosition;

    private List<AdModel> adList;

    private String exhibitionName;

    private LayoutInflater inflater;

    private int listViewItem;

    private MCAdHelper mcAdHelper;

    private int page;

    private HashMap<Integer, Integer> pageContentSizes;

    private int pageSize;

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdList(List<AdModel> adList) {
        this.adList = adList;
    }

    public void setExhibitioinName(String exhibitionName) {
        this.exhibitionName = exhibitionName;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setListViewItem(int listViewItem) {
        this.listViewItem = listViewItem;
    }

    public void setMcAdHelper(MCAdHelper mcAdHelper) {
        this.mcAdHelper = mcAdHelper;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageContentSizes(HashMap<Integer, Integer> pageContentSizes) {
        this.pageContentSizes = pageContentSizes;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
