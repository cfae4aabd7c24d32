/*
 * Shows a list of announcements and opens a detail screen for the tapped one. Each row view is
 * inflated once from a named layout, and its child views are cached in a holder kept as the view's
 * tag. The holder is refilled from the model at that position on every getView call. Tapping a row
 * starts AnnounceDetailActivity with the whole list and the tapped index as extras. Callers share
 * the same list reference through the getter and setter.
 */
package com.pelmevex.ui.announce.activity.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.announce.activity.AnnounceDetailActivity;
import com.pelmevex.ui.announce.activity.fragment.adapter.holder.AnnounceListFragmentHolder;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.mobcent.base.forum.android.util.MCDateUtil;
import com.mobcent.forum.android.util.MCLogUtil;

import java.util.ArrayList;
import java.util.List;

public class AnnounceListFragmentAdapter extends BaseAutogenAdapter implements
		AutogenIntentConstant {
	private String TAG = "AnnounceListFragmentAdapter";
	/**
	 * Backing list for every adapter method. It must not be null, or getCount throws. As an
	 * ArrayList it is passed whole into the detail intent as a Serializable extra.
	 */
	private ArrayList<AnnounceListModel> announceModels;

	public AnnounceListFragmentAdapter(Context context,
			LayoutInflater inflater, ArrayList<AnnounceListModel> announceModels) {
		super(context, inflater);
		this.announceModels = announceModels;
	}

	@Override
	public int getCount() {
		return announceModels.size();
	}

	@Override
	public Object getItem(int position) {
		return announceModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is the id, so ids change when items are inserted or removed before a
		// row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AnnounceListModel announceModel = announceModels.get(position);
		AnnounceListFragmentHolder holder = null;
		// Fresh views get a new holder attached as their tag, while recycled views reuse the tag.
		// Any convertView handed in must therefore come from this adapter's own layout, or the
		// cast fails.
		if (convertView == null) {
			convertView = inflater
					.inflate(
							mcResource
									.getLayoutId("announce_list_activity_fragment_item"),
							null);
			holder = new AnnounceListFragmentHolder();
			initFragmentHolder(convertView, holder);

			convertView.setTag(holder);
		} else {
			holder = (AnnounceListFragmentHolder) convertView.getTag();
		}
		// Data is rebound on both paths, because a recycled view still shows the values of the row
		// it last displayed.
		initFragmentHolderData(announceModel, holder);
		// A new listener is set on every call so that it captures the current position; a recycled
		// view then opens the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent(context, AnnounceDetailActivity.class);
				data.putExtra("announceModels", announceModels);

				// The detail screen gets the index into the list sent above; tapping the third row
				// sends currentItem 2.
				data.putExtra("currentItem", position);
				MCLogUtil.e(TAG, "" + position);
				context.startActivity(data);
			}
		});
		return convertView;
	}

	// 初始化ViewHolder的相关控件
	private void initFragmentHolder(View convertView,
			AnnounceListFragmentHolder holder) {
		// Each child is found by resource name through mcResource, so these ids must exist in
		// announce_list_activity_fragment_item.
		holder.setSourceNameText((TextView) convertView
				.findViewById(mcResource
						.getViewId("announce_list_activity_fragment_sourcename")));
		holder.setTitleText((TextView) convertView.findViewById(mcResource
				.getViewId("announce_list_activity_fragment_title_text")));
		holder.setCreateDateText((TextView) convertView.findViewById(mcResource
				.getViewId("announce_list_activity_fragment_create_time_text")));
		holder.setCommentNumText((TextView) convertView.findViewById(mcResource
				.getViewId("announce_list_activity_fragment_comment_num_text")));
		holder.setFavorNumText((TextView) convertView.findViewById(mcResource
				.getViewId("announce_list_activity_fragment_favor_num_text")));
		holder.setInfoListImg((ImageView) convertView.findViewById(mcResource
				.getViewId("announce_list_activity_fragment_img")));
	}

	// 填充Viewholder的数据
	private void initFragmentHolderData(AnnounceListModel announceModel,
			AnnounceListFragmentHolder holder) {
		// Reads the cached views from the holder, so initFragmentHolder must have filled them
		// first or these calls throw NullPointerException.
		holder.getTitleText().setText(announceModel.getSubject());
		holder.getCreateDateText().setText(
				MCDateUtil.convertTime(context,
						announceModel.getStartDate(), mcResource));
		// The int is concatenated with an empty string to pick setText(CharSequence); passing it
		// directly would call setText(int) and treat the number as a resource id.
		holder.getCommentNumText().setText(
				"" + announceModel.getSortNum());
		holder.getFavorNumText().setText(
				"" + announceModel.getSortNum());
		// String concatenation turns a null author into the text "null" instead of failing.
		holder.getSourceNameText().setText("" + announceModel.getAuthor());
	}

	public List<AnnounceListModel> getAnnounceModels() {
		return announceModels;
	}

	public void setAnnounceModels(ArrayList<AnnounceListModel> announceModels) {
		// Nothing here redraws the list; the new list is only read on the next getCount and
		// getView pass.
		this.announceModels = announceModels;
	}

}
