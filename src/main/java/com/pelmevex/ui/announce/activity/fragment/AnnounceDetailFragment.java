/*
 * Loads and renders one announcement's detail inside the detail pager. After the activity is
 * created, a background task fetches the detail by board id and announce id. On success it fills
 * in the author and date and appends one view per content block: a TextView for type 0 and an
 * asynchronously loaded ImageView for any other type. Loaded bitmaps are recorded in cacheList and
 * recycled in onDestroyView, which also cancels a fetch that is still running. The stored
 * announceDetailModel is set only after a successful load, and it is what the hosting activity
 * reads when sharing.
 */
package com.pelmevex.ui.announce.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.android.announce.model.AnnounceDetailModel;
import com.pelmevex.android.announce.model.AnnounceInfoModel;
import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.android.service.AnnounceService;
import com.pelmevex.android.service.impl.AnnounceServiceImpl;
import com.pelmevex.ui.activity.fragment.BaseFragment;
import com.pelmevex.ui.constant.GalleryConstant;
import com.mobcent.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.ImageCache;
import com.mobcent.base.forum.android.util.MCDateUtil;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.RichImageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnounceDetailFragment extends BaseFragment {

	private String TAG = "AnnounceDetailFragment";
	/**
	 * Map keys for each cacheList entry: BITMAP holds the loaded Bitmap and IMG the ImageView that
	 * shows it.
	 */
	private String BITMAP = "img_url";
	private String IMG = "img";
	/**
	 * Bitmaps currently shown by this fragment, kept so that recyleAllBitmap can detach and
	 * recycle them.
	 */
	private List<Map<String, Object>> cacheList = new ArrayList<Map<String, Object>>();

	private AnnounceService announceService;
	private AnnounceListModel announceListModel;
	private Handler handler;
	private int position;
	private AsyncTask getInfoTask;

	/**
	 * Stays null until a load succeeds and is left null on an error code or a null result, so
	 * callers must handle null.
	 */
	private AnnounceDetailModel announceDetailModel = null;

	// views
	private LinearLayout rootView;
	private TextView titleText;
	private TextView authorText;
	private TextView dateText;
	private LinearLayout contextBox;

	public AnnounceDetailFragment(AnnounceListModel announceListModel,
			Handler handler, int position) {
		this.announceListModel = announceListModel;
		this.handler = handler;
		this.position = position;
	}

	@Override
	protected void initData() {
		announceService = new AnnounceServiceImpl(getActivity());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (LinearLayout) inflater.inflate(
				mcResource
						.getLayoutId("announce_detail_fragment"), null);
		titleText = (TextView) rootView.findViewById(mcResource
				.getViewId("announce_title_text"));
		authorText = (TextView) rootView.findViewById(mcResource
				.getViewId("announce_author_text"));
		dateText = (TextView) rootView.findViewById(mcResource
				.getViewId("announce_date_text"));
		contextBox = (LinearLayout) rootView.findViewById(mcResource
				.getViewId("announce_content_layout"));

		return rootView;
	}

	@Override
	protected void initWidgetActions() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new fetch starts each time the activity is created for this fragment; the task
		// reference is kept so that onDestroyView can cancel it.
		getInfoTask = new GetAnnounceDetailTask().execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling keeps onPostExecute from running against views that are gone, because a
		// cancelled AsyncTask reports through onCancelled instead.
		if (getInfoTask != null && !getInfoTask.isCancelled()) {
			getInfoTask.cancel(true);
		}
		recyleAllBitmap();
	}
	
	/**
	 * 下载图片
	 * 
	 * @param imgUrl
	 */
	private void loadImageByUrl(final ImageView img, String imgUrl) {
		// Requests the image at the 640x480 resolution variant, which is the same formatted URL
		// the click handler later passes to the image viewer.
		String url = ImageCache.formatUrl(imgUrl,
				GalleryConstant.RESOLUTION_640X480);
		AsyncTaskLoaderImage.getInstance(getActivity(), TAG).loadAsync(url,
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(final Bitmap image, String url) {
						// The result is posted through the handler so that view changes run on
						// that handler's thread. If the fragment is no longer visible by then, the
						// bitmap is recycled at once instead of being shown and tracked.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (isVisible()) {
									// A null or already recycled bitmap is ignored, leaving the
									// placeholder drawable in place.
									if (image != null && !image.isRecycled()) {
										img.setImageBitmap(image);
										Map<String, Object> bitmapMap = new HashMap<String, Object>();
										bitmapMap.put(IMG, img);
										bitmapMap.put(BITMAP, image);
										cacheList.add(bitmapMap);
									}
								} else {
									if (image != null && !image.isRecycled()) {
										image.recycle();
									}
								}
							}

						});
					}
				});
	}

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
		return null;
	}

	@Override
	protected void cleanBitmapByUrl(List<String> urlStrs) {

	}

	private void recyleAllBitmap() {
		// Removing an entry shifts the later ones down, so i is stepped back to look at the
		// shifted entry next; entries whose bitmap is null or already recycled are skipped and
		// stay in the list.
		for (int i = 0; i < cacheList.size(); i++) {
			Map<String, Object> map = cacheList.get(i);
			ImageView img = (ImageView) map.get(IMG);
			Bitmap bitmap = (Bitmap) map.get(BITMAP);
			if (bitmap != null && !bitmap.isRecycled()) {
				// The view is cleared before recycling so that it never draws a recycled bitmap.
				img.setImageBitmap(null);
				bitmap.recycle();
				cacheList.remove(i);
				i--;
			}
		}
	}

	class GetAnnounceDetailTask extends
			AsyncTask<Void, Void, AnnounceDetailModel> {

		@Override
		protected AnnounceDetailModel doInBackground(Void... params) {
			return announceService.getAnnounceDetailModel(
					announceListModel.getBoardId(),
					announceListModel.getAnnounceId());
		}

		@Override
		protected void onPostExecute(AnnounceDetailModel result) {
			if (result != null) {
				// A non-empty error code is turned into a warning message, and the content area is
				// left empty.
				if (result.getErrorCode() != null
						&& !"".equals(result.getErrorCode())) {
					String errorMsg = MCForumErrorUtil.convertErrorCode(
							getActivity(), result.getErrorCode());
					warnMessageByStr(errorMsg);
				} else {
					authorText.setText(result.getAuthor());
					dateText.setText(MCDateUtil.convertTime(getActivity(),
							result.getStartData(), mcResource));
					if (result.getInfoModels().size() > 0) {
						LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						// Blocks are added in list order, so the content reads in the order the
						// service returned it.
						for (int i = 0; i < result.getInfoModels().size(); i++) {
							final AnnounceInfoModel infor = (AnnounceInfoModel) result
									.getInfoModels().get(i);
							if (infor.getType() == 0) {
								TextView textView = new TextView(getActivity());
								textView.setText(infor.getInfor());
								textView.setTextSize(18);
								textView.setTextColor(mcResource
										.getColor("mc_forum_text_normal_color"));
								textView.setLineSpacing(1, 1.2f);
								contextBox.addView(textView, lps);
							} else {
								ImageView img = new ImageView(getActivity());
								// The placeholder drawable shows until the asynchronous load
								// replaces it.
								img.setImageResource(mcResource
										.getDrawableId("mc_forum_x_img"));
								loadImageByUrl(img, infor.getInfor());
								contextBox.addView(img, lps);
								img.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String imgLoadUrl = ImageCache
												.formatUrl(
														infor.getInfor(),
														GalleryConstant.RESOLUTION_640X480);

										Intent intent = new Intent(
												getActivity(),
												ImageViewerFragmentActivity.class);
										// The viewer receives a one-item image list plus the same
										// URL as "imageUrl", so only this image is handed to it.
										ArrayList<RichImageModel> richImageModels = new ArrayList<RichImageModel>();
										RichImageModel richImageModel = new RichImageModel();
										richImageModel
												.setImageUrl(imgLoadUrl);
										richImageModels.add(richImageModel);
										intent.putExtra("richImageList",
												richImageModels);

										intent.putExtra("imageUrl", imgLoadUrl);
										startActivity(intent);
									}
								});
							}
						}
					}
					// Set last, after rendering, which makes the share button usable for this
					// page.
					announceDetailModel = result;
				}
			} else {
				// A null result is reported with a generic load-error string.
				String errorMsg = getResources().getString(
						mcResource
								.getStringId("mc_forum_announce_detail_get_info_error"));
				warnMessageByStr(errorMsg);
			}
		}

	}

	public AnnounceDetailModel getCurrentAnnounceDetailModel() {
		return announceDetailModel;
	}
}
