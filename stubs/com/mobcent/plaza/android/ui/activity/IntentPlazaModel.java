package com.mobcent.plaza.android.ui.activity;

import java.io.Serializable;

/**
 * Stand-in for the outside plaza library's start parameters of PlazaActivity (Intent extra
 * "plazaIntentModel"); the stand-in searches the modules of searchTypes.
 */
public class IntentPlazaModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private long forumId;
    private String forumKey;
    private long userId;
    private int[] searchTypes;

    public void setForumId(long forumId) {
        this.forumId = forumId;
    }

    public void setForumKey(String forumKey) {
        this.forumKey = forumKey;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int[] getSearchTypes() {
        return searchTypes;
    }

    public void setSearchTypes(int[] searchTypes) {
        this.searchTypes = searchTypes;
    }
}
