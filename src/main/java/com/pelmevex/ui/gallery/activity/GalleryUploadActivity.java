/*
 * Lets the user upload a selected photo to a chosen board with a short description. It reads the
 * picture path and board list from the launching intent, keeps only boards with permission 1 and
 * shows them in a category list that pops up over the form. It then preselects the first board
 * after super.onCreate. The upload button requires a passing login check and a chosen category,
 * then sends the image info through a background task. The boardId field is shared by the default
 * selection, the list click handler and that task. The back key closes an open category box first
 * and otherwise asks before leaving.
 */
package com.pelmevex.ui.gallery.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.gallery.model.ImageUploadInfoModel;
import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.gallery.activity.adaper.GalleryUploadAdapter;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.ImageUtil;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;

public class GalleryUploadActivity extends BasePhotoPreviewActivity implements
		AutogenIntentConstant {

	/**
	 * Target board for the upload; stays 0 until onCreate picks a default or a list item is
	 * clicked, and a 0 here makes the upload task skip the service call.
	 */
	private long boardId;
	/**
	 * Boards the user may upload to; list positions in categoryList index straight into it, so the
	 * adapter and the click handler must share this list. Stays null when the intent carries no
	 * board list.
	 */
	private ArrayList<BoardModel> boardModels;
	private ImageView previewImg;
	private RelativeLayout categoryBox;
	private ImageButton chooseCategoryBtn;
	private EditText descripeEdit;
	private TextView categoryBaseText;
	private ImageButton returnBtn;
	private ListView categoryList;
	private ImageButton uploadBtn;

	private GalleryService galleryService;
	/**
	 * Taken from the "pic_url" extra; getPreviewBitmap loads from this field, not from its own
	 * path argument.
	 */
	private String previewPath;
	/**
	 * Holds the description text, which is sent as both title and description.
	 */
	private String title;
	/**
	 * 描述的最大长度
	 */
	protected final int descMaxLen = 20;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Relies on boardModels and categoryBaseText being set once super.onCreate returns. With
		// an empty filtered list the placeholder label stays, and the upload button then refuses
		// as "no category".
		if (boardModels != null && boardModels.size() > 0) {
			boardId = boardModels.get(0).getBoardId();
			categoryBaseText
					.setText(boardModels.get(0).getBoardName());
		}
	}

	protected Bitmap getPreviewBitmap(String path) {
		return ImageUtil.getBitmapFromMedia(getApplicationContext(),
				previewPath);
	}

	protected void initData() {
		super.initData();
		setImgType();
		previewPath = getIntent().getStringExtra("pic_url");
		ArrayList<BoardModel> boardModelsTemp = (ArrayList<BoardModel>) getIntent()
				.getSerializableExtra("boardList");
		// A missing extra only warns, leaving boardModels null for the adapter and click handler.
		if (boardModelsTemp == null) {
			warnMessageById("mc_forum_mc_gallery_home_page_load_category_error");
		} else {
			boardModels = getUploadAbleBoardModels(boardModelsTemp);
		}
		galleryService = new GalleryServiceImpl(getApplicationContext());
	}

	protected void initExitAlertDialog() {
		// Uses the parent activity as the dialog context when this activity is embedded in another
		// one.
		exitAlertDialog = new AlertDialog.Builder(getParent() == null ? this
				: getParent()).setTitle(
				mcResource
						.getStringId("mc_forum_mc_gallery_dialog_tip"))
				.setMessage(
						mcResource
								.getStringId("mc_forum_mc_gallery_warn_photo_title"));

		exitAlertDialog
				.setNegativeButton(
						mcResource
								.getStringId("mc_forum_mc_gallery_warn_photo_cancel"),
						new DialogInterface.OnClickListener() {

							// Cancel does nothing beyond the dialog's own dismissal.
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});

		exitAlertDialog
				.setPositiveButton(
						mcResource
								.getStringId("mc_forum_mc_gallery_dialog_confirm"),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								exitNoSaveEvent();
							}
						});
	}

	protected void initViews() {
		// The layout must be set before any findViewById below can find these views.
		setContentView(mcResource
				.getLayoutId("gallery_upload_activity"));
		super.initViews();
		doSomethingAfterSelectedPhoto();
		// finish() does not return, so the view lookups below still run for a failed selection.
		if (bitmap == null || !uploadSucc) {
			warnMessageById("mc_forum_mc_gallery_user_photo_select_error");
			finish();
		}

		previewImg = (ImageView) findViewById(mcResource
				.getViewId("mc_gallery_preview_img"));
		categoryBox = (RelativeLayout) findViewById(mcResource
				.getViewId("mc_gallery_category_layout"));
		chooseCategoryBtn = (ImageButton) findViewById(mcResource
				.getViewId("mc_gallery_choose_category_btn"));
		descripeEdit = (EditText) findViewById(mcResource
				.getViewId("mc_gallery_describe_edit"));
		categoryBaseText = (TextView) findViewById(mcResource
				.getViewId("mc_gallery_category_base_text"));
		returnBtn = (ImageButton) findViewById(mcResource
				.getViewId("mc_gallery_return_btn"));
		categoryList = (ListView) findViewById(mcResource
				.getViewId("mc_gallery_category_list"));

		categoryList.setAdapter(new GalleryUploadAdapter(getApplicationContext(),
				boardModels));

		uploadBtn = (ImageButton) findViewById(mcResource
				.getViewId("mc_gallery_upload_btn"));
	}

	protected void initWidgetActions() {
		super.initWidgetActions();

		chooseCategoryBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				chooseCategoryListener();
			}
		});

		categoryList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position is used directly as an index into boardModels,
						// which matches the list the adapter was given.
						BoardModel categoryModel = boardModels.get(position);
						boardId = categoryModel.getBoardId();
						String boardName = categoryModel.getBoardName();
						// Switching to the normal input color marks the label as a real choice
						// rather than the placeholder.
						categoryBaseText.setTextColor(getResources().getColor(
								mcResource
										.getColorId("mc_forum_input_normal_text_color")));
						categoryBaseText.setText(boardName);
						hideUploadCategoryBox();
					}

				});

		returnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitAlertDialog.create().show();
			}
		});

		uploadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing happens unless the login interceptor returns true.
				if (LoginInterceptor.doInterceptor(getApplicationContext(), null, null)) {
					title = descripeEdit.getText().toString();
					// A label still equal to the placeholder string means no board was chosen yet.
					if (categoryBaseText
							.getText()
							.equals(getResources()
									.getString(
											mcResource
													.getStringId("mc_forum_mc_gallery_upload_picture_category")))) {
						warnMessageById("mc_forum_mc_gallery_upload_type_select_error");
					} else if (imageUploadInfoModel == null) {
						warnMessageById("mc_forum_mc_gallery_upload_fail");
						finish();
					} else {
						imageUploadInfoModel.setTitle(title);
						imageUploadInfoModel.setDescription(title);

						(new UploadImageInofAsyncTask()).execute(imageUploadInfoModel);
					}
				}

			}
		});

		categoryBox.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hideUploadCategoryBox();
			}
		});

		categoryBaseText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				chooseCategoryListener();
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Switches both controls to their selected backgrounds, then toggles the box; hiding restores
	 * the normal backgrounds.
	 */
	public void chooseCategoryListener() {
		categoryBaseText.setBackgroundDrawable(getResources().getDrawable(
				mcResource.getDrawableId("mc_forum_input_h")));
		chooseCategoryBtn.setBackgroundDrawable(getResources().getDrawable(
				mcResource.getDrawableId("mc_forum_input_select_d")));
		if (categoryBox.getVisibility() == View.GONE) {
			showUploadCategoryBox();
		} else {
			hideUploadCategoryBox();
		}
	}

	private void showUploadCategoryBox() {
		categoryBox.setVisibility(View.VISIBLE);
	}

	private void hideUploadCategoryBox() {
		categoryBaseText.setBackgroundDrawable(getResources().getDrawable(
				mcResource.getDrawableId("mc_forum_input_n")));
		chooseCategoryBtn.setBackgroundDrawable(getResources().getDrawable(
				mcResource.getDrawableId("mc_forum_input_select_n")));
		categoryBox.setVisibility(View.GONE);
	}

	/**
	 * 获取可以上传的板块信息
	 */
	private ArrayList<BoardModel> getUploadAbleBoardModels(
			ArrayList<BoardModel> baordModelsTemp) {
		// Copies, in order, only boards whose permission equals 1; for permissions [1, 0, 1] the
		// first and third boards are kept.
		ArrayList<BoardModel> boardModels = new ArrayList<BoardModel>();
		int len = baordModelsTemp.size();
		for (int i = 0; i < len; i++) {
			BoardModel baordModel = baordModelsTemp.get(i);
			if (baordModel.getPermission() == 1) {
				boardModels.add(baordModel);
			}
		}

		return boardModels;
	}

	/**
	 * 清除内存
	 */
	@Override
	protected void clearMemory() {
		// The bitmap is detached from the ImageView before being recycled, so the view never draws
		// a recycled bitmap.
		previewImg.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Temp files and bitmaps are released only after the base class has finished its own
		// teardown.
		clearTempFile();
		clearMemory();
	}

	@Override
	protected void exitNoSaveEvent() {
		finish();
	}

	@Override
	protected void exitSaveEvent() {

	}

	@Override
	protected boolean exitCheckChanged() {
		// Always true, so the back key always brings up the exit confirmation unless the category
		// box is open.
		return true;
	}

	@Override
	protected void updateUIAfterUpload() {
		// Skips a bitmap that has already been recycled, for example by clearMemory.
		if (bitmap != null && !bitmap.isRecycled()) {
			previewImg.setImageBitmap(bitmap);
		}
	}

	/**
	 * 重写，隐藏显示版块选择框
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the base back handler returns false, the screen closes without any prompt.
			if (!backEventClickListener()) {
				finish();
			} else if (categoryBox.getVisibility() == View.VISIBLE) {
				hideUploadCategoryBox();
				// After closing the box the key event is reported as not handled.
				return false;
			} else if (exitCheckChanged()) {
				exitAlertDialog.show();
			} else {
				exitNoSaveEvent();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void clearAllBitmap() {

	}
	
	/**
	 * 异步请求, 上传图片信息
	 * 
	 */
	private class UploadImageInofAsyncTask extends
			AsyncTask<ImageUploadInfoModel, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("mc_forum_mc_gallery_warn_upload_img", this);
			// Disabling the button stops a second upload while one is running; onPostExecute
			// enables it again.
			uploadBtn.setEnabled(false);
		}

		@Override
		protected String doInBackground(ImageUploadInfoModel... params) {

			// With boardId 0 no request is made and the result is null.
			return boardId == 0 ? null : galleryService.uploadImgInfo(boardId, params[0]);
					
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			uploadBtn.setEnabled(true);
			// A result that StringUtil.isEmpty rejects is an error code, converted to a message.
			// Only a null result shows the success message and closes the screen.
			if (!StringUtil.isEmpty(result)) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(
						getApplicationContext(), result));
			} else if (result == null) {
				warnMessageByStr(getResources().getString(
						mcResource
								.getStringId("mc_forum_mc_gallery_upload_succ")));
				finish();
			}
		}
	}
}
