/*
 * Process-wide meeting point for two callbacks: one that asks for more list items to be loaded,
 * and one that receives a freshly loaded batch of list models. A component registers itself
 * through a setter on the shared instance, and another fetches it through the getter to trigger
 * it.
 */
package com.pelmevex.ui.encycl.activity.delegate;

import com.pelmevex.android.encycl.model.EncyclListModel;

import java.util.List;

public class EncyclListDelegate {

    private EncyclListListener       encyclListListener;

    private EncyclDetailMoreListener encyclDetailMoreListener;

    private static EncyclListDelegate encyclListDelegate;

    /**
     * Created lazily on the first call and returned by every later call, so listeners set by one
     * caller are seen by all others.
     */
    public static EncyclListDelegate getInstance() {
        if (encyclListDelegate == null) {
            encyclListDelegate = new EncyclListDelegate();
        }
        return encyclListDelegate;
    }

    public interface EncyclListListener {
        public void loadMore();
    }

    public EncyclListListener getEncyclListListener() {
        return encyclListListener;
    }

    /**
     * Replaces any earlier listener. The getter returns null until one has been set.
     */
    public void setEncyclListListener(EncyclListListener encyclListListener) {
        this.encyclListListener = encyclListListener;
    }

    public interface EncyclDetailMoreListener {
        public void onMoreLoaded(List<EncyclListModel> modelList);
    }

    public EncyclDetailMoreListener getEncyclDetailMoreListener() {
        return encyclDetailMoreListener;
    }

    /**
     * As with the list listener, only the most recent registration is kept.
     */
    public void setEncyclDetailMoreListener(EncyclDetailMoreListener encyclDetailMoreListener) {
        this.encyclDetailMoreListener = encyclDetailMoreListener;
    }

}
