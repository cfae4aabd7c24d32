package com.pelmevex.android.music.model;

import com.mobcent.forum.android.model.BaseModel;

/**
 * One row of the music download table: status 2 waiting, 3 downloading, 4 done, 5 failed.
 */
public class MusicDownModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
