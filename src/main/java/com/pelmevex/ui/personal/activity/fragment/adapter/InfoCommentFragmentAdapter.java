/*
 * Shows the topics the user commented on as rows with a title and two ad boxes, and opens the
 * detail screen when a row is tapped. getView reuses a recycled row only when its tag holds this
 * adapter's holder type. It then fills the title from getTitle, installs the click listener and
 * requests ads for the row. On a tap the clicked topic is flagged as current in the shared list,
 * and the whole list plus currPosition go to InfoDetailActivity as extras.
 */
package com.pelmevex.ui.personal.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.ui.personal.activity.fragment.PersonalCommentInfoFragment;
import com.pelmevex.ui.personal.activity.fragment.adapter.holder.InfoCommentFragmentAdapterHolder;
import com.mobcent.ad.android.model.AdExhibitionModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;

import java.util.ArrayList;

public class InfoCommentFragmentAdapter extends BaseAutogenAdapter implements
		AutogenIntentConstant, AutogenFinalConstant {

	/**
	 * Shared by reference with the caller and passed whole to the detail screen on each tap, so
	 * the current flags set there travel with it.
	 */
	private ArrayList<InfoTopicModel> infoTopicList;
	/**
	 * Sent as listFragmentPosition on every tap; after setCurrPosition, later taps send the new
	 * value.
	 */
	private int currPosition;
	private PersonalCommentInfoFragment infoCommentFragment;
	private int pageSize;

	public InfoCommentFragmentAdapter(Context context,
			ArrayList<InfoTopicModel> infoTopicList, LayoutInflater inflater,
			int currPosition, int pageSize,
			PersonalCommentInfoFragment infoCommentFragment) {
		super(context, inflater);
		this.infoTopicList = infoTopicList;
		this.currPosition = currPosition;
		this.infoCommentFragment = infoCommentFragment;
		this.pageSize = pageSize;
	}

	public int getCount() {
		return infoTopicList.size();
	}

	public InfoTopicModel getItem(int position) {
		return infoTopicList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertItemView, ViewGroup parent) {
		final InfoTopicModel replyModel = infoTopicList.get(position);
		int commentTotalNum = replyModel.getTotalNum();
		// Counts down from the total: with getTotalNum 5, position 0 gives floor 5 and position 4
		// gives floor 1.
		int floor = commentTotalNum - position;
		InfoCommentFragmentAdapterHolder holder = null;
		if (convertItemView == null) {
			convertItemView = inflater.inflate(mcResource
					.getLayoutId("personal_comment_info_activity_fragment_item"),
					null);
			holder = new InfoCommentFragmentAdapterHolder();
			initCommentFragmentAdapterHolder(convertItemView, holder);
			convertItemView.setTag(holder);
		} else {
			// A recycled view may carry a holder of another type, which makes the cast throw; a
			// fresh row is then inflated instead.
			try {
				holder = (InfoCommentFragmentAdapterHolder) convertItemView.getTag();
			} catch (ClassCastException e) {
				convertItemView = inflater.inflate(mcResource
						.getLayoutId("personal_comment_info_activity_fragment_item"),
						null);
				holder = new InfoCommentFragmentAdapterHolder();
				initCommentFragmentAdapterHolder(convertItemView, holder);
				convertItemView.setTag(holder);
			}
		}

		// A recycled view with no tag casts to null without throwing, so this check inflates a
		// fresh row for that case.
		if (null == holder) {
			convertItemView = inflater.inflate(mcResource
					.getLayoutId("personal_comment_info_activity_fragment_item"),
					null);
			holder = new InfoCommentFragmentAdapterHolder();
			initCommentFragmentAdapterHolder(convertItemView, holder);
			convertItemView.setTag(holder);
		}

		updateInfoCommentFragmentAdapterHolder(holder, replyModel, floor);
		onClickInfoCommentFragmentAdapterHolder(convertItemView, holder,
				replyModel);

		// The ad is chosen from the row's page, position and pageSize, keyed to the fragment's
		// toString and placed into the row's head and bottom boxes.
		int page = replyModel.getPage();
		AdExhibitionModel adExhibitionModel = getExhibitionInfo(
				3031, "personal", position, page, pageSize);
		MCExhibitionManager.show3Ad(infoCommentFragment.toString(),
				holder.getHeadBox(), holder.getBottomBox(), adExhibitionModel);

		return convertItemView;
	}

	private void initCommentFragmentAdapterHolder(View convertItemView,
			InfoCommentFragmentAdapterHolder holder) {
		holder.setTitleText((TextView) convertItemView
				.findViewById(mcResource.getViewId("user_my_reply_item_title")));

		holder.setHeadBox((RelativeLayout) convertItemView
				.findViewById(mcResource.getViewId("mc_ad_head_box")));
		holder.setBottomBox((RelativeLayout) convertItemView
				.findViewById(mcResource.getViewId("mc_ad_bottom_box")));
	}

	private void updateInfoCommentFragmentAdapterHolder(
			InfoCommentFragmentAdapterHolder holder,
			final InfoTopicModel infoTopicModel, int floor) {
		holder.getTitleText().setText(infoTopicModel.getTitle());
	}

	private void onClickInfoCommentFragmentAdapterHolder(
			View convertItemView, final InfoCommentFragmentAdapterHolder holder,
			final InfoTopicModel infoTopicModel) {
		convertItemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, InfoDetailActivity.class);
				// Marking happens before the list is attached, so the detail screen receives the
				// list with the tapped topic flagged.
				setCurrItem(infoTopicModel);
				// The ArrayList goes in as a Serializable extra, so every InfoTopicModel in it
				// must be serializable when the intent is delivered.
				intent.putExtra("infoToDetail", infoTopicList);
				intent.putExtra("listFragmentPosition", currPosition);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Flags every topic whose id equals the given one (compared with ==) as current and clears all
	 * others, so exactly the matching entries carry the flag.
	 */
	private void setCurrItem(InfoTopicModel infoTopicModel) {
		int size = infoTopicList.size();
		InfoTopicModel tInfoTopicModel;
		for (int i = 0; i < size; i++) {
			tInfoTopicModel = infoTopicList.get(i);
			if (infoTopicModel.getTopicId() == tInfoTopicModel.getTopicId()) {
				infoTopicList.get(i).setCurrItem(true);
			} else {
				infoTopicList.get(i).setCurrItem(false);
			}
		}
	}

	public ArrayList<InfoTopicModel> getInfoTopicList() {
		return infoTopicList;
	}

	public void setInfoTopicList(ArrayList<InfoTopicModel> infoTopicList) {
		this.infoTopicList = infoTopicList;
	}

	public int getCurrPosition() {
		return currPosition;
	}

	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
	}
}
