/*
 * Provides the footer row for a gallery list: a frame holding a progress bar and a text line that
 * the public state methods switch between loading, done, more, error and no-data texts. MCListView
 * creates it with itself as the click listener, calls the state methods from setStatus and reacts
 * to taps according to its stored status. Taps are forwarded only when a listener is present, and
 * the listener field is read at tap time, so it can be set or replaced after construction.
 */
package com.pelmevex.ui.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mobcent.base.android.ui.activity.view.MCProgressBar;
import com.mobcent.base.forum.android.util.MCResource;

public class MCFrameLayoutView extends FrameLayout {
    /**
     * Status codes that MCListView passes to setStatus; nothing in this class reads them, each one
     * pairs with one of the public state methods below.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_DONE = 2;
    public static final int STATUS_LOAD_MORE = 3;
    public static final int STATUS_LOAD_ERROR = 4;
    public static final int STATUS_NO_DATA = 5;
    private MCResource mcResource;
    private TextView txtLoading;
    private MCProgressBar progressBar;
    private ViewGroup footerBox;
    private OnFrameLayoutViewClickListener onFrameLayoutViewClickListener;

    public interface OnFrameLayoutViewClickListener {

        void OnFrameLayoutViewClick(View v);
    }

    public MCFrameLayoutView(Context context, OnFrameLayoutViewClickListener onFrameLayoutViewClickListener) {

        // The listener is stored before init so the tap handler can see it, though the handler
        // reads the field only when a tap happens.
        super(context, null);

        this.onFrameLayoutViewClickListener = onFrameLayoutViewClickListener;

        init(context, null);

    }

    public MCFrameLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mcResource = MCResource.getInstance(context);

        // Inflating with this frame as root attaches the layout here and returns the root itself,
        // so footerBox is this view and the click listener covers the whole footer.
        footerBox = (ViewGroup) LayoutInflater.from(context).inflate(mcResource.getLayoutId("gallery_widget_footer_loading"), this);

        txtLoading = (TextView) footerBox.findViewById(mcResource.getViewId("mc_gallery_txt_loading"));

        progressBar = (MCProgressBar) footerBox.findViewById(mcResource.getViewId("mc_gallery_progress_bar"));
        footerBox.setOnClickListener(new OnClickListener() {


            public void onClick(View v) {
                // A null listener makes taps do nothing rather than fail.
                if (onFrameLayoutViewClickListener != null) {
                    onFrameLayoutViewClickListener.OnFrameLayoutViewClick(v);
                }

            }
        });


    }

    public void loading() {
        progressBar.show();
        txtLoading.setText(getStringByName("mc_forum_gallery_detail_loading"));

    }

    public void loadDone() {
        progressBar.hide();
        txtLoading.setText(getStringByName("mc_forum_gallery_loaded"));
    }

    public void loadMore() {
        progressBar.hide();
        txtLoading.setText(getStringByName("mc_forum_gallery_more"));


    }

    public void loadError() {
        progressBar.hide();
        txtLoading.setText(getStringByName("mc_forum_gallery_no_content"));

    }

    /**
     * Shows the same text as loadError, so the two states look identical and differ only in how
     * MCListView handles a tap.
     */
    public void noData() {
        progressBar.hide();
        txtLoading.setText(getStringByName("mc_forum_gallery_no_content"));

    }

    private String getStringByName(String name) {
        String str = getContext().getString(mcResource.getStringId(name));
        return str;
    }

    public OnFrameLayoutViewClickListener getOnFrameLayoutViewClickListener() {
        return onFrameLayoutViewClickListener;
    }

    public void setOnFrameLayoutViewClickListener(
            OnFrameLayoutViewClickListener onFrameLayoutViewClickListener) {
        this.onFrameLayoutViewClickListener = onFrameLayoutViewClickListener;
    }


    /**
     * Replaces the progress bar's background with the drawable resolved from the given resource
     * name.
     */
    public void setProDrawableByName(String rawableName) {
        progressBar.setBackgroundResource(mcResource.getDrawableId(rawableName));
    }
}
