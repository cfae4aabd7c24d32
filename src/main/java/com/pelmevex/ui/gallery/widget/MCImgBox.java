/*
 * Shows one gallery image cell: a full-size ImageView with a centred progress bar, an optional GIF
 * badge and a centred error mark stacked over it. Loading runs in two stages:
 * loadImageByUrl200_200 fetches a small version, shows it if it arrived, then calls
 * loadImageByUrl400_600 for a larger one, and the error mark appears only when neither stage
 * produced a usable bitmap. Loader callbacks are posted through the supplied Handler, and each
 * result is applied only while isCurrentImgVisible is true. Every requested URL is recorded so
 * recyleImgBitmap can hand them all back to the loader.
 */
package com.pelmevex.ui.gallery.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmevex.ui.constant.GalleryConstant;
import com.mobcent.ad.android.util.ImageCache;
import com.mobcent.base.android.constant.MCConstant;
import com.mobcent.base.android.ui.activity.view.MCProgressBar;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class MCImgBox extends RelativeLayout implements MCConstant {

    private String TAG = "MCImgBox";
    private ImageView img;
    private MCProgressBar pro;
    private ImageView gifImg;
    private ImageView errorImg;
    private MCResource mcResource;
    private Handler handler;
    private boolean proIsShow;
    /**
     * Checked when each loader result is delivered, not when the request starts; while false,
     * results are dropped and the second loading stage never starts.
     */
    private boolean isCurrentImgVisible = true;
    private String tag = null;
    private float density;
    /**
     * Set when the small image was shown, so a failed large load leaves that image in place
     * instead of covering it with the error mark.
     */
    private boolean smallPicSuccess = false;
    /**
     * Formatted URLs requested by this box, emptied by recyleImgBitmap after their bitmaps are
     * passed to the loader for recycling.
     */
    private List<String> urls = new ArrayList<String>();
    private int progressDrawableId;

    public MCImgBox(Context context, AttributeSet attrs, Handler handler, boolean proIsShow, String tag) {
        super(context, attrs);
        this.handler = handler;
        this.proIsShow = proIsShow;
        this.tag = tag;
        // The context must be an Activity for this cast; the density converts the dp sizes in
        // init, e.g. density 2.0 turns the 24 dp progress bar into 48 px.
        density = PhoneUtil.getDisplayDensity((Activity) getContext());
        init();
    }

    public MCImgBox(Context context, Handler handler, boolean proIsShow, String tag) {
        this(context, null, handler, proIsShow, tag);
    }


    private void init() {

        mcResource = MCResource.getInstance(getContext());

        setBackgroundResource(mcResource
                .getDrawableId("mc_forum_list9_li_bg"));
        img = new ImageView(getContext());
        LayoutParams imgLps = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        addView(img, imgLps);

        float progressWidth = 24 * density;
        if (proIsShow) {
            pro = new MCProgressBar(getContext());

            // progressDrawableId is read only here during construction, so setting it afterwards
            // does not restyle an existing bar; setProrBackground changes a live one.
            if (progressDrawableId == 0) {
                pro.setBackgroundResource(mcResource.getDrawableId("mc_forum_loading1"));
            } else {
                pro.setBackgroundResource(progressDrawableId);
            }

            LayoutParams proLps = new RelativeLayout.LayoutParams((int) progressWidth, (int) progressWidth);

            proLps.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(pro, proLps);

            // When proIsShow is false, neither pro nor gifImg is created, which is why every
            // method that touches them checks for null.
            gifImg = new ImageView(getContext());
            gifImg.setBackgroundResource(mcResource
                    .getDrawableId("mc_forum_gif"));
            RelativeLayout.LayoutParams gifImgLps = new RelativeLayout.LayoutParams(
                    (int) (30 * density), (int) (15 * density));
            // -1 is RelativeLayout.TRUE, which pins the 30x15 dp badge to the bottom-right corner;
            // it stays hidden until showGifImg.
            gifImgLps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            gifImgLps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            addView(gifImg, gifImgLps);
            gifImg.setVisibility(View.GONE);
        }

        errorImg = new ImageView(getContext());

        errorImg.setBackgroundResource(mcResource
                .getDrawableId("mc_forum_list9_x_img"));
        int errorImgWidth = (int) (64 * PhoneUtil.getDisplayDensity((Activity) getContext()));
        RelativeLayout.LayoutParams errorBoxLps = new RelativeLayout.LayoutParams(
                errorImgWidth, errorImgWidth);
        errorBoxLps.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(errorImg, errorBoxLps);
        errorImg.setVisibility(View.GONE);
    }

    public int getProgressDrawableId() {
        return progressDrawableId;
    }

    public void setProgressDrawableId(int progressDrawableId) {
        this.progressDrawableId = progressDrawableId;
    }

    /**
     * 加载本地图片
     *
     * @param drawable
     */
    public void setImageBackground(Drawable drawable) {
        hidePro();
        img.setImageDrawable(drawable);
    }

    /**
     * 清理图片内存
     *
     * @param url
     */
    public void recyleImgBitmap(String url) {

        img.setImageBitmap(null);

        // The url argument is not consulted; every URL this box has requested is recycled, and the
        // list is cleared so the next load starts a fresh record.
        AsyncTaskLoaderImage.getInstance(getContext(), tag).recycleBitmaps(urls);
        urls.clear();


    }

    public void loadImageByUrl200_200(final String urlSource) {
        // A null or empty source returns at once, so neither stage starts and the current picture
        // and indicators stay as they are.
        if (urlSource == null || urlSource.equals("")) {
            return;
        }
        if (pro != null) {
            pro.show();
        }
        errorImg.setVisibility(View.GONE);
        // Reset before each new load so a previous image's success cannot keep the error mark
        // hidden.
        smallPicSuccess = false;
        String url_200_200 = ImageCache.formatUrl(urlSource,
                GalleryConstant.RESOLUTION_200X200);
        urls.add(url_200_200);
        AsyncTaskLoaderImage
                .getInstance(getContext(), tag)
                .loadAsync(url_200_200, new AsyncTaskLoaderImage.BitmapImageCallback() {

                    public void onImageLoaded(final Bitmap image, String url) {
                        handler.post(new Runnable() {

                            public void run() {
                                hidePro();
                                if (isCurrentImgVisible) {
                                    if (image != null && image.isRecycled() != true) {

                                        // Colour 0 is fully transparent, removing the placeholder
                                        // background once a real image is shown.
                                        setBackgroundColor(0);
                                        img.setImageBitmap(image);
                                        smallPicSuccess = true;

                                    }
                                    // The large load is chained even when the small bitmap was
                                    // null or recycled, so a failed thumbnail still gets a second
                                    // attempt.
                                    loadImageByUrl400_600(urlSource);
                                }

                            }
                        });
                    }

                });

    }

    public void loadImageByUrl400_600(final String url) {
        if (url == null || url.equals("")) {
            // Posted rather than applied directly, keeping all view changes on the Handler's
            // thread as the loader callbacks do.
            handler.post(new Runnable() {

                public void run() {
                    hidePro();
                    errorImg.setVisibility(View.VISIBLE);
                }
            });
            return;
        }

        // The RESOLUTION_480X800 constant is used here despite the method's 400_600 name; the
        // formatted URL is what gets recorded and recycled.
        String urlTemp = ImageCache.formatUrl(url, GalleryConstant.RESOLUTION_480X800);

        urls.add(urlTemp);

        AsyncTaskLoaderImage
                .getInstance(getContext(), tag)
                .loadAsync(urlTemp, new AsyncTaskLoaderImage.BitmapImageCallback() {

                    public void onImageLoaded(final Bitmap image, String url) {
                        handler.post(new Runnable() {

                            public void run() {
                                hidePro();
                                // The error mark is cleared first and set again only if the large
                                // bitmap is unusable and the small one never succeeded.
                                errorImg.setVisibility(View.GONE);
                                if (isCurrentImgVisible) {
                                    if (image != null && image.isRecycled() != true) {
                                        img.setImageBitmap(image);

                                    } else if (!smallPicSuccess) {
                                        errorImg.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        });
                    }

                });

    }

    public void showGifImg() {
        // Posted through the Handler like the loader results; does nothing when the box was built
        // without the progress overlay.
        handler.post(new Runnable() {

            public void run() {
                if (gifImg != null) {
                    gifImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void showPro() {
        if (pro != null) {
            pro.show();
        }
    }

    public void hidePro() {
        if (pro != null) {
            pro.hide();
        }
    }

    /**
     * 设置进度条
     *
     * @param drawableName
     */
    public void setProrBackground(String drawableName) {
        if (pro != null) {
            pro.setBackgroundResource(mcResource.getDrawableId(drawableName));
        }
    }

    public void setImgOnclickListener(OnClickListener onClickListener) {
        img.setOnClickListener(onClickListener);
    }

    public void setImgOnTouchListener(OnTouchListener onTouchListener) {
        img.setOnTouchListener(onTouchListener);
    }

    public void setImgMatrix(Matrix matrix) {
        // The ImageView applies its image matrix only in MATRIX scale mode, so the mode is
        // switched before the matrix is set.
        img.setScaleType(ImageView.ScaleType.MATRIX);
        img.setImageMatrix(matrix);
    }

    public ImageView getImg() {
        return img;
    }

    public void setImg(ImageView img) {
        // Only swaps the reference; the given view is not added to this layout, yet later loads
        // and listeners act on it.
        this.img = img;
    }

    public interface BitmapLoadListener {

        public boolean getVisible();
    }

    public boolean isCurrentImgVisible() {
        return isCurrentImgVisible;
    }

    public void setCurrentImgVisible(boolean isCurrentImgVisible) {
        this.isCurrentImgVisible = isCurrentImgVisible;
    }
}
