/*
 * Turns a list of AnnounceListModel entries into rows that show the subject, with an ad box above
 * and below each row. getView reuses a recycled row only when its tag holds this adapter's holder
 * type. Otherwise it inflates a new row. It then fills the title, attaches a click listener and
 * asks the ad helper to fill the two boxes for that row's page and position. The list and the
 * current position are held by reference and can be replaced through the setters.
 */
package com.pelmevex.ui.personal.activity.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.personal.activity.fragment.PersonalCommentAnnounceFragment;
import com.pelmevex.ui.personal.activity.fragment.adapter.holder.AnnounceCommentFragmentAdapterHolder;
import com.mobcent.ad.android.model.AdExhibitionModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;

import java.util.ArrayList;

public class AnnounceCommentFragmentAdapter extends BaseAutogenAdapter
		implements AutogenIntentConstant, AutogenFinalConstant {

	/**
	 * Shared with the caller by reference: getAnnounceList returns this same list and
	 * setAnnounceList replaces it, so changes on either side show up on the next getCount or
	 * getView.
	 */
	private ArrayList<AnnounceListModel> announceList;
	/**
	 * Index given by the creator, readable and replaceable through getCurrPosition and
	 * setCurrPosition.
	 */
	private int currPosition;
	private PersonalCommentAnnounceFragment announceCommentFragment;
	/**
	 * Passed to getExhibitionInfo along with each row's page and position when choosing that row's
	 * ad.
	 */
	private int pageSize;

	public AnnounceCommentFragmentAdapter(Context context,
			ArrayList<AnnounceListModel> announceList, LayoutInflater inflater,
			int currPosition, int pageSize,
			PersonalCommentAnnounceFragment announceCommentFragment) {
		super(context, inflater);
		this.announceList = announceList;
		this.currPosition = currPosition;
		this.announceCommentFragment = announceCommentFragment;
		this.pageSize = pageSize;
	}

	public int getCount() {
		return announceList.size();
	}

	public AnnounceListModel getItem(int position) {
		return announceList.get(position);
	}

	/**
	 * Ids are list positions, so they shift when entries are inserted or removed instead of
	 * staying with one announcement.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertItemView, ViewGroup parent) {
		final AnnounceListModel replyModel = announceList.get(position);
		int commentTotalNum = replyModel.getTotalNum();
		// Counts down from the total: with getTotalNum 10, position 0 gives floor 10 and position
		// 3 gives floor 7.
		int floor = commentTotalNum - position;
		AnnounceCommentFragmentAdapterHolder holder = null;
		if (convertItemView == null) {
			convertItemView = inflater
					.inflate(
							mcResource
									.getLayoutId("personal_comment_announce_activity_fragment_item"),
							null);
			holder = new AnnounceCommentFragmentAdapterHolder();
			initCommentFragmentAdapterHolder(convertItemView, holder);
			convertItemView.setTag(holder);
		} else {
			// A recycled view may carry a holder of another type, which makes the cast throw; a
			// fresh row is then inflated instead of reusing that view.
			try {
				holder = (AnnounceCommentFragmentAdapterHolder) convertItemView
						.getTag();
			} catch (ClassCastException e) {
				convertItemView = inflater
						.inflate(
								mcResource
										.getLayoutId("personal_comment_announce_activity_fragment_item"),
								null);
				holder = new AnnounceCommentFragmentAdapterHolder();
				initCommentFragmentAdapterHolder(convertItemView, holder);
				convertItemView.setTag(holder);
			}
		}

		// A recycled view with no tag casts to null without throwing, so this second check catches
		// that case and inflates a fresh row.
		if (null == holder) {
			convertItemView = inflater
					.inflate(
							mcResource
									.getLayoutId("personal_comment_announce_activity_fragment_item"),
							null);
			holder = new AnnounceCommentFragmentAdapterHolder();
			initCommentFragmentAdapterHolder(convertItemView, holder);
			convertItemView.setTag(holder);
		}

		updateAnnounceCommentFragmentAdapterHolder(holder, replyModel, floor);
		onClickAnnounceCommentFragmentAdapterHolder(convertItemView, holder,
				replyModel);

		// The ad is chosen from the row's page, position and pageSize. The fragment's toString is
		// the key given to show3Ad, and the ads go into the head and bottom boxes found by
		// initCommentFragmentAdapterHolder.
		int page = replyModel.getPage();
		AdExhibitionModel adExhibitionModel = getExhibitionInfo(
				3031, "personal", position, page,
				pageSize);
		MCExhibitionManager.show3Ad(announceCommentFragment.toString(),
				holder.getHeadBox(), holder.getBottomBox(), adExhibitionModel);

		return convertItemView;
	}

	/**
	 * Finds the title view and both ad containers once per inflated row, so reused rows get them
	 * from the tag without another lookup.
	 */
	private void initCommentFragmentAdapterHolder(View convertItemView,
			AnnounceCommentFragmentAdapterHolder holder) {
		holder.setTitleText((TextView) convertItemView
				.findViewById(mcResource.getViewId("user_my_reply_item_title")));

		holder.setHeadBox((RelativeLayout) convertItemView
				.findViewById(mcResource.getViewId("mc_ad_head_box")));
		holder.setBottomBox((RelativeLayout) convertItemView
				.findViewById(mcResource.getViewId("mc_ad_bottom_box")));
	}

	private void updateAnnounceCommentFragmentAdapterHolder(
			AnnounceCommentFragmentAdapterHolder holder,
			final AnnounceListModel announceModel, int floor) {
		holder.getTitleText().setText(announceModel.getSubject());
	}

	private void onClickAnnounceCommentFragmentAdapterHolder(
			View convertItemView,
			final AnnounceCommentFragmentAdapterHolder holder,
			final AnnounceListModel announceModel) {
		convertItemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Flags every entry whose announce id equals the given one (compared with ==) as current and
	 * clears the flag on all others. If the id appears more than once, each matching entry is
	 * flagged.
	 */
	private void setCurrItem(AnnounceListModel announceModel) {
		int size = announceList.size();
		AnnounceListModel tAnnounceModel;
		for (int i = 0; i < size; i++) {
			tAnnounceModel = announceList.get(i);
			if (announceModel.getAnnounceId() == tAnnounceModel.getAnnounceId()) {
				announceList.get(i).setCurrItem(true);
			} else {
				announceList.get(i).setCurrItem(false);
			}
		}
	}

	public ArrayList<AnnounceListModel> getAnnounceList() {
		return announceList;
	}

	public void setAnnounceList(ArrayList<AnnounceListModel> announceList) {
		this.announceList = announceList;
	}

	public int getCurrPosition() {
		return currPosition;
	}

	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
	}
}
