/*
 * Shows a swipeable series of announcement details, one page per AnnounceListModel passed in the
 * intent under "announceModels", starting at the index given by "currentItem". initData reads the
 * list and the index, and initViews binds the pager to an adapter that caches one detail fragment
 * per position. The page-change listener keeps currentItem and the header title in step with the
 * visible page. Sharing reads the detail that the current fragment has already loaded, so it does
 * nothing until that fragment's load has finished.
 */
package com.pelmevex.ui.announce.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevex.android.announce.model.AnnounceDetailModel;
import com.pelmevex.android.announce.model.AnnounceInfoModel;
import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.ui.activity.BaseFragmentActivity;
import com.pelmevex.ui.activity.helper.MCAutogenShareHelper;
import com.pelmevex.ui.announce.activity.adapter.AnnounceActivityDetailAdapter;
import com.pelmevex.ui.announce.activity.fragment.AnnounceDetailFragment;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.mobcent.forum.android.util.MCLogUtil;

import java.util.ArrayList;
import java.util.List;

public class AnnounceDetailActivity extends BaseFragmentActivity implements
		AutogenIntentConstant, AutogenFinalConstant {

	private String TAG = "AnnounceDetailActivity";

	private ArrayList<AnnounceListModel> announceListModels;
	private AnnounceActivityDetailAdapter viewPagerAdapter;
	/**
	 * Index of the visible page, set from the intent and updated on each page change; setTitle and
	 * getCurrentFragment use it to pick the list entry and the fragment.
	 */
	private int currentItem;

	private Button backBtn;
	private Button shareBtn;
	private ViewPager viewPager;
	private TextView titleText;

	@Override
	protected void initData() {
		announceListModels = (ArrayList<AnnounceListModel>) getIntent()
				.getSerializableExtra("announceModels");
		currentItem = getIntent().getIntExtra("currentItem", 0);// 起始位置
		MCLogUtil.e(TAG, currentItem + "");

	}

	@Override
	protected void initViews() {
		this.setContentView(mcResource
				.getLayoutId("announce_detail_activity"));
		backBtn = (Button) findViewById(mcResource.getViewId("back_btn"));
		shareBtn = (Button) findViewById(mcResource.getViewId("share_btn"));
		titleText = (TextView) findViewById(mcResource
				.getViewId("announce_detail_title_text"));
		viewPager = (ViewPager) findViewById(mcResource
				.getViewId("announce_pager"));
		viewPagerAdapter = new AnnounceActivityDetailAdapter(
				getSupportFragmentManager(), announceListModels);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(currentItem);

	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				setTitle();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AnnounceDetailModel announceDetailModel = getCurrentFragment()
						.getCurrentAnnounceDetailModel();
				// detail not loaded yet
				if (announceDetailModel == null) {
					return;
				}
				List<AnnounceInfoModel> announceDetailModelList = announceDetailModel
						.getInfoModels();
				// Builds the share text from text blocks only (type 0), skipping null entries,
				// then drops newlines and keeps at most the first 70 characters; for example, two
				// blocks of 50 characters give a 100-character string that is cut to 70.
				StringBuffer announceContentBuffer = new StringBuffer();
				for (int i = 0; i < announceDetailModelList.size(); i++) {
					AnnounceInfoModel announceInfoModel = announceDetailModelList
							.get(i);
					if (announceInfoModel != null) {
						int type = announceInfoModel.getType();
						if (type == 0) {
							announceContentBuffer.append(announceInfoModel
									.getInfor());
						}
					}
				}
				String announceContent = announceContentBuffer.toString()
						.replaceAll("\n", "");
				if (announceContent.length() > 70) {
					announceContent = announceContent.substring(0, 70);
				}

				// The share id is the announce id with "-1" appended, so id 42 becomes "42-1".
				MCAutogenShareHelper.shareAnnounce(announceDetailModel.getTitle(),
						announceContent, getCurrentFragment()
								.getCurrentAnnounceDetailModel().getAnnounceId() + "-1",
						AnnounceDetailActivity.this);
			}
		});
	}

	@Override
	protected void clearAllBitmap() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTitle reads announceListModels and titleText, so both must already be set when
		// super.onCreate returns.
		setTitle();

	}

	/**
	 * Shows the subject of the entry at currentItem; an empty list, or a null or empty subject,
	 * leaves the header text unchanged. When the list is non-empty, currentItem must be a valid
	 * index into it.
	 */
	public void setTitle() {
		String title = null;
		if (!announceListModels.isEmpty()) {
			title = announceListModels.get(currentItem).getSubject();
		}
		if (null != title && !title.equals("")) {
			titleText.setText(title);
		}
	}

	/**
	 * Returns the adapter's cached fragment for currentItem, creating and caching one if none
	 * exists yet, so the share button reads the detail loaded by that same instance.
	 */
	private AnnounceDetailFragment getCurrentFragment() {
		return (AnnounceDetailFragment) viewPagerAdapter.getItem(currentItem);
	}
}
