/*
 * Base screen for choosing a photo, previewing it in an overlay with left and right rotation, and
 * uploading it either as a user icon or as a gallery image. When the base class reports a selected
 * photo, doSomethingAfterSelectedPhoto decodes it into the shared bitmap field and opens the
 * overlay. The rotate buttons replace that bitmap, and the confirm button starts UploadAsyncTask,
 * which uploads compressPath through UserService or GalleryService depending on uploadType.
 * Subclasses supply the post-upload refresh and the exit hooks. The back key first closes an open
 * preview, and only then asks the subclass whether leaving needs confirmation.
 */
package com.pelmevex.ui.gallery.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmevex.android.gallery.model.ImageUploadInfoModel;
import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.service.UserService;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.mobcent.forum.android.util.ImageUtil;

public abstract class BasePhotoPreviewActivity extends BasePhotoActivity{
    
    /**
     * Quarter-turn angles that the right and left rotate buttons pass to ImageUtil.rotateBitmap.
     */
    private static final int rightDegrees = 90;
    private static final int leftDegrees = -90;
    
    
    
    /**
     * Codes for uploadType that pick the service call in UploadAsyncTask.doInBackground. Any other
     * value makes the task return null, which onPostExecute reports as a failure.
     */
    private int ICON_UPLOAD = 1;
    private int IMG_UPLOAD = 2;
    /**
     * Defaults to icon upload, so a subclass that never calls setImgType sends its picture to
     * UserService.uploadIcon.
     */
    private int uploadType = ICON_UPLOAD;
    
    protected MCResource mcResource;
    protected String iconPath;
    protected ImageUploadInfoModel imageUploadInfoModel;;

    /**
     * Starts true and is only ever set to false here, by onPostExecute when the upload returns
     * null or an error code. Subclasses can read it in updateUIAfterUpload.
     */
    protected boolean uploadSucc = true;
    
    /**
     * The image currently previewed. Rotations replace it, and after an upload it is swapped for
     * the result of getUploadedBitmap.
     */
    protected Bitmap bitmap;
    
    protected AlertDialog.Builder exitAlertDialog;
    
    private RelativeLayout previewBox;
    private ImageView previewImg;
    private ImageButton leftRotateBtn;
    private ImageButton rightRotateBtn;
    protected ImageButton closeBtn;
    private ImageButton sureBtn;
    

    
    /**
     * @return the uploadType
     */
    public int getUploadType() {
        return uploadType;
    }
    
    
    /**
     * Must be called before the confirm button is tapped, because the background task reads
     * uploadType only when it runs.
     */
    public void setIconType() {
        this.uploadType = ICON_UPLOAD;
    }


    /**
     * Routes the next upload through GalleryService.uploadImg instead of the icon call.
     */
    public void setImgType() {
        this.uploadType = IMG_UPLOAD;
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initData() {
        super.initData();
        // Resolves resource ids by name. initViews and initExitAlertDialog both depend on it, so
        // it must be set before initViews runs.
        mcResource = MCResource.getInstance(this);
        
    }
    

    @Override
    protected void initViews() {
        super.initViews();
        
        previewBox = (RelativeLayout) findViewById(mcResource.getViewId("mc_gallery_user_preview_box"));
        previewImg = (ImageView) findViewById(mcResource.getViewId("mc_gallery_user_preview_img"));
        
        leftRotateBtn = (ImageButton) findViewById(mcResource.getViewId("mc_gallery_rotate_left_btn"));
        rightRotateBtn = (ImageButton) findViewById(mcResource.getViewId("mc_gallery_rotate_right_btn"));
        closeBtn = (ImageButton) findViewById(mcResource.getViewId("mc_gallery_close_btn"));
        sureBtn = (ImageButton) findViewById(mcResource.getViewId("mc_gallery_sure_btn"));
        // The dialog is only built here. onKeyDown shows it later, when the subclass reports
        // unsaved changes.
        initExitAlertDialog();
    }

    
    protected void initExitAlertDialog() {
        // When this activity is hosted inside a parent activity, the builder takes the parent as
        // its context; otherwise it uses this activity.
        exitAlertDialog = new AlertDialog.Builder((getParent() == null) ? this : getParent())
        .setTitle(mcResource.getStringId("mc_forum_mc_gallery_dialog_tip"))
        .setMessage(mcResource.getStringId("mc_forum_mc_gallery_warn_photo_title"));
        // Cancel leaves without saving and OK leaves after saving, each through its subclass hook.
        exitAlertDialog.setNegativeButton(mcResource.getStringId("mc_forum_mc_gallery_warn_photo_cancel"),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                exitNoSaveEvent();
            }
        });
        
        exitAlertDialog.setPositiveButton(mcResource.getStringId("mc_forum_mc_gallery_warn_photo_ok"),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    exitSaveEvent();
                }
        });
    }
    
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        
        // An empty listener still makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views underneath.
        previewBox.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
            }
        });
        leftRotateBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // The field takes rotateBitmap's result only when it is usable. On null or recycled
                // output the previous image stays on screen.
                Bitmap rotated = ImageUtil.rotateBitmap(bitmap, leftDegrees);
                if ((rotated != null) && !rotated.isRecycled()) {
                    bitmap = rotated;
                    previewImg.setImageBitmap(bitmap);
                }
            }
        });
        
        rightRotateBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Bitmap rotated = ImageUtil.rotateBitmap(bitmap, rightDegrees);
                if ((rotated != null) && !rotated.isRecycled()) {
                    bitmap = rotated;
                    previewImg.setImageBitmap(bitmap);
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Closing discards the preview: the overlay is hidden and the temporary file is
                // cleared.
                previewBox.setVisibility(View.GONE);
                clearTempFile();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A new task is created on each tap, since an AsyncTask instance can be executed
                // only once.
                new UploadAsyncTask().execute();
            }
        });
        
    }
    
    protected abstract void updateUIAfterUpload();
    
    protected abstract boolean exitCheckChanged();
    
    protected abstract void exitNoSaveEvent();
    
    protected abstract void exitSaveEvent();
    
    
    @Override
    protected void doSomethingAfterSelectedPhoto() {
        
        // path is set by the base class for the selected photo. A null bitmap shows an error; a
        // recycled one leaves the overlay hidden and shows no message.
        bitmap = getPreviewBitmap(path);
        if ((bitmap != null)) {
            if(!bitmap.isRecycled()){
                previewBox.setVisibility(View.VISIBLE);
                previewImg.setImageBitmap(bitmap);
            }
        } else {
            warnMessageById("mc_forum_mc_gallery_user_photo_select_error");
        }
        
    }
    
    /**
     * Uploads the previewed photo off the main thread. onPreExecute and onPostExecute run on the
     * UI thread around doInBackground.
     */
    class UploadAsyncTask extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            showProgressDialog("mc_forum_mc_gallery_warn_upload_img",this);
        }

        @Override
        protected Object doInBackground(String... params) {

            // Runs first, with the current and possibly rotated bitmap, before compressPath is
            // passed to either service.
            getUploadingBitmap(bitmap);
            UserService userService = new UserServiceImpl(BasePhotoPreviewActivity.this);
            GalleryService galleryService = new GalleryServiceImpl(BasePhotoPreviewActivity.this);
            if (getUploadType() == IMG_UPLOAD) {
                return galleryService.uploadImg(compressPath);
            } else if (getUploadType() == ICON_UPLOAD) {
                return userService.uploadIcon(compressPath);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            hideProgressDialog();
            
            // A String result is either a path or a '#'-prefixed error code, and an
            // ImageUploadInfoModel carries its own error code. Any other non-null type falls
            // through with no message.
            if (result != null) {
                if (result instanceof String) {
    
                    String path = (String) result;
                    if (path.startsWith("#")) {// 上传头像获得的codename为字符串
                        // Everything after the first '#' is taken as the code. '#' followed by a
                        // code yields that code, while '#' alone yields an empty code, which is
                        // neither flagged nor shown.
                        String errorCode = path.substring(path.indexOf("#") + 1,
                                path.length());
                        if (errorCode != null && !errorCode.equals("")) {
                            uploadSucc = false;
                            warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePhotoPreviewActivity.this,
                                    errorCode));
                        }
                    }
                    iconPath = path;
                } else if (result instanceof ImageUploadInfoModel) {
                    imageUploadInfoModel = (ImageUploadInfoModel) result;
                    // A non-null error code marks failure even when it is empty, but only a
                    // non-empty one is turned into a message. A null code means success.
                    if (imageUploadInfoModel.getErrorCode() != null) {
                        uploadSucc = false;
                        if (!imageUploadInfoModel.getErrorCode().equals("")) {
                            warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePhotoPreviewActivity.this,
                                    imageUploadInfoModel.getErrorCode()));
                        }
                    } else {
                        warnMessageById("mc_forum_mc_gallery_upload_succ");
                    }
    
                }
            } else {
                uploadSucc = false;
                warnMessageById("mc_forum_mc_gallery_user_photo_select_error");
            }
            // Whatever the outcome, the overlay closes, the bitmap is replaced through
            // getUploadedBitmap, and the subclass refreshes its UI.
            previewBox.setVisibility(View.GONE);
            
            bitmap = getUploadedBitmap(bitmap);
            
            updateUIAfterUpload();
        }

    }
    
    /**
     * Returns false when it has consumed the back press by closing an open preview and freeing its
     * file and memory. Returns true when the caller should go on to the exit flow.
     */
    protected boolean backEventClickListener() {
        if (previewBox.getVisibility() == View.VISIBLE) {
            previewBox.setVisibility(View.GONE);
            clearTempFile();
            clearMemory();
            return false;
        }
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always returns true, so the system never finishes the activity on its own; leaving
        // happens only through exitNoSaveEvent or the dialog's buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backEventClickListener()) {
                if (exitCheckChanged()) {
                    exitAlertDialog.show();
                } else {
                    exitNoSaveEvent();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
