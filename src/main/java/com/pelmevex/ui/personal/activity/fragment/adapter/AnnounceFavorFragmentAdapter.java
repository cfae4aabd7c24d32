/*
 * Lists the user's favorite announcements as rows with a title and a delete button, and removes a
 * favorite in the background when that button is pressed. getView reuses a recycled row only when
 * its tag holds this adapter's holder type, then fills the title and wires the row and button
 * listeners. A press creates a FavorAsyncTask, registers it with the fragment and runs it. The
 * task disables the button and calls the favorite service off the main thread. Back on the main
 * thread it either shows an error or tells the fragment to drop the entry, then enables the button
 * again.
 */
package com.pelmevex.ui.personal.activity.fragment.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmevex.android.announce.model.AnnounceListModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.personal.activity.fragment.PersonalFavorAnnounceFragment;
import com.pelmevex.ui.personal.activity.fragment.adapter.holder.AnnounceFavorFragmentAdapterHolder;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.service.FavoriteService;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;

import java.util.ArrayList;

public class AnnounceFavorFragmentAdapter extends BaseAutogenAdapter
		implements AutogenIntentConstant, AutogenFinalConstant {

	/**
	 * Shared with the caller by reference: getAnnounceList returns this same list and
	 * setAnnounceList replaces it, so changes show up on the next getCount or getView.
	 */
	private ArrayList<AnnounceListModel> announceList;
	/**
	 * Index given by the constructor's currPosition argument and exposed through getCurrPosition
	 * and setCurrPosition.
	 */
	private int position;
	private PersonalFavorAnnounceFragment announceFavorFragment;
	private int pageSize;

	public AnnounceFavorFragmentAdapter(Context context,
			ArrayList<AnnounceListModel> announceList, LayoutInflater inflater,
			int currPosition, int pageSize,
			PersonalFavorAnnounceFragment announceFavorFragment) {
		super(context, inflater);
		this.announceList = announceList;
		this.position = currPosition;
		this.announceFavorFragment = announceFavorFragment;
		this.pageSize = pageSize;
	}

	public int getCount() {
		return announceList.size();
	}

	public AnnounceListModel getItem(int position) {
		return announceList.get(position);
	}

	/**
	 * Ids are list positions, so they shift when entries are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertItemView, ViewGroup parent) {
		final AnnounceListModel replyModel = announceList.get(position);
		int commentTotalNum = replyModel.getTotalNum();
		// Counts down from the total: with getTotalNum 8, position 0 gives floor 8 and position 2
		// gives floor 6.
		int floor = commentTotalNum - position;
		AnnounceFavorFragmentAdapterHolder holder = null;
		if (convertItemView == null) {
			convertItemView = inflater
					.inflate(
							mcResource
									.getLayoutId("personal_favor_announce_activity_fragment_item"),
							null);
			holder = new AnnounceFavorFragmentAdapterHolder();
			initFavorFragmentAdapterHolder(convertItemView, holder);
			convertItemView.setTag(holder);
		} else {
			// A recycled view may carry a holder of another type, which makes the cast throw; a
			// fresh row is then inflated instead.
			try {
				holder = (AnnounceFavorFragmentAdapterHolder) convertItemView
						.getTag();
			} catch (ClassCastException e) {
				convertItemView = inflater
						.inflate(
								mcResource
										.getLayoutId("personal_favor_announce_activity_fragment_item"),
								null);
				holder = new AnnounceFavorFragmentAdapterHolder();
				initFavorFragmentAdapterHolder(convertItemView, holder);
				convertItemView.setTag(holder);
			}
		}

		// A recycled view with no tag casts to null without throwing, so this check inflates a
		// fresh row for that case.
		if (null == holder) {
			convertItemView = inflater
					.inflate(
							mcResource
									.getLayoutId("personal_favor_announce_activity_fragment_item"),
							null);
			holder = new AnnounceFavorFragmentAdapterHolder();
			initFavorFragmentAdapterHolder(convertItemView, holder);
			convertItemView.setTag(holder);
		}

		updateAnnounceFavorFragmentAdapterHolder(holder, replyModel, floor);
		onClickAnnounceFavorFragmentAdapterHolder(convertItemView, holder,
				replyModel);

		return convertItemView;
	}

	/**
	 * Finds the title, time and delete button views once per inflated row so reused rows get them
	 * through the tag.
	 */
	private void initFavorFragmentAdapterHolder(View convertItemView,
			AnnounceFavorFragmentAdapterHolder holder) {
		holder.setTitleText((TextView) convertItemView
				.findViewById(mcResource.getViewId("user_my_favor_item_title")));
		holder.setTimeText((TextView) convertItemView
				.findViewById(mcResource.getViewId("user_my_favor_item_time")));
		holder.setDelBtn((ImageButton) convertItemView
				.findViewById(mcResource.getViewId("user_my_favor_item_del_btn")));
	}

	private void updateAnnounceFavorFragmentAdapterHolder(
			AnnounceFavorFragmentAdapterHolder holder,
			final AnnounceListModel announceModel, int floor) {
		holder.getTitleText().setText(announceModel.getSubject());
	}

	private void onClickAnnounceFavorFragmentAdapterHolder(
			View convertItemView,
			final AnnounceFavorFragmentAdapterHolder holder,
			final AnnounceListModel announceModel) {
		convertItemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		// Each press builds a new task. The task is handed to the fragment through addAsyncTask
		// before execute, so the fragment holds a reference to it while it runs.
		holder.getDelBtn().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FavorAsyncTask favorAsyncTask = new FavorAsyncTask(context,
						announceModel, holder);
				announceFavorFragment.addAsyncTask(favorAsyncTask);
				favorAsyncTask.execute();
			}
		});
	}

	/**
	 * Deletes one favorite. onPreExecute and onPostExecute run on the main thread and change the
	 * holder's delete button, while doInBackground only calls the service.
	 */
	private class FavorAsyncTask extends AsyncTask<Void, Void, String> {

		private AnnounceListModel announceModel;
		private FavoriteService favoriteService;
		private AnnounceFavorFragmentAdapterHolder holder;

		public FavorAsyncTask(Context context,
				AnnounceListModel announceModel,
				AnnounceFavorFragmentAdapterHolder holder) {
			this.announceModel = announceModel;
			// The service is built when the task is created, which happens in the click handler on
			// the main thread, and doInBackground then uses it.
			this.favoriteService = new FavoriteServiceImpl(context);
			this.holder = holder;
		}

		@Override
		protected void onPreExecute() {
			holder.getDelBtn().setEnabled(false);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Identifies the favorite by announce id and board id; the returned string goes
			// unchanged to onPostExecute.
			return favoriteService.delFavoriteTopic(
					announceModel.getAnnounceId(), announceModel.getBoardId());
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			onFavorPostExecute(jsonStr);
			// Enabling the button only after the result is handled keeps it disabled for the whole
			// request, so it cannot start a second delete while one is pending.
			holder.getDelBtn().setEnabled(true);
		}

		private void onFavorPostExecute(String jsonStr) {
			// A null result removes the entry through the fragment. Any other string goes through
			// convertErrorCode and is shown by the fragment.
			if (jsonStr != null) {
				announceFavorFragment.warnMessageByStr(MCForumErrorUtil
						.convertErrorCode(context, jsonStr));
			} else {
				announceFavorFragment.updateFavorList(announceModel);
			}
		}

	}

	/**
	 * Flags every entry whose announce id equals the given one (compared with ==) as current and
	 * clears the flag on all others.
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
		return position;
	}

	public void setCurrPosition(int currPosition) {
		this.position = currPosition;
	}
}
