/*
 * Screen for writing a reply to a topic, with an emoji panel. initData reads the board, topic and
 * optional reply-to post ids from the launching intent and loads the face list. initViews builds
 * the editor, the emoji pager from that face list, and an exit confirmation dialog, so initData
 * must run first. Sending checks login, converts the text to publish JSON and posts it in a
 * background task; a null result closes the screen with result code 1. keyboardState is shared by
 * the emoji button, the text field, onResume and back handling, and decides whether the soft
 * keyboard or the emoji panel is shown.
 */
package com.pelmevex.ui.comment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmevex.ui.activity.BaseActivity;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.mobcent.base.android.ui.activity.adapter.FacePagerAdapter;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.MCFaceUtil;
import com.mobcent.forum.android.service.PostsService;
import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class CommentActivity extends BaseActivity implements
		AutogenIntentConstant, AutogenFinalConstant {

	private ImageButton backBtn;
	private Button sendBtn;
	private EditText commentText;
	protected ImageView select1, select2, select3;
	/**
	 * Indicator dots for the emoji pages, in page order; with three entries, only pages 0 to 2 get
	 * a highlighted dot.
	 */
	protected ImageView[] selects;

	protected ImageView chooseFace;// 添加表情

	protected RelativeLayout faceLayout;// 表情栏

	protected ViewPager facePager;// 表情视图

	private long boardId;
	private long topicId;
	/**
	 * -1 means the reply targets the topic itself; doInBackground turns this into the flag
	 * replyPostsId != -1.
	 */
	private long replyPostsId = -1;

	private List<LinkedHashMap> faceList;// 表情List

	protected FacePagerAdapter facePagerAdapter;// 表情适配器

	protected AlertDialog.Builder exitAlertDialog;
	/**
	 * Both characters are passed as strings to createPublishTopicJson as the separator and
	 * image-tag markers.
	 */
	protected final char splitChar = 'ß';// 特殊字符
	protected final char tagImg = 'á';

	protected final int KEYBOARD_STATE_HIDE = 0;

	protected final int KEYBOARD_STATE_SHOW = 1;
	protected final int FACE_STATE_SHOW = 2;
	/**
	 * The three state values pick the branches of changeKeyboardState; the screen starts in
	 * keyboard mode.
	 */
	protected int keyboardState = KEYBOARD_STATE_SHOW;

	private PostsService postsService;// 回复帖子

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back with the emoji panel open switches to keyboard mode, which hides the panel
		// again.
		if (faceLayout != null && faceLayout.getVisibility() == View.VISIBLE) {
			changeKeyboardState(KEYBOARD_STATE_SHOW);
		}
	}

	@Override
	protected void initData() {
		postsService = new PostsServiceImpl(getApplicationContext());
		// Missing extras default to 0 for board and topic and to -1 for the reply post, which
		// means a topic reply.
		boardId = intent.getLongExtra("detailToComentBoardId", 0);
		topicId = intent.getLongExtra("detailToComentTopicId", 0);
		replyPostsId = intent.getLongExtra("detailToComentreplyPostsId", -1);
		faceList = MCFaceUtil.getFaceConstant(this).getFaceList();
	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("info_comment_activity"));
		backBtn = (ImageButton) findViewById(mcResource
				.getViewId("info_comment_back_btn"));
		sendBtn = (Button) findViewById(mcResource
				.getViewId("info_comment_send_btn"));
		commentText = (EditText) findViewById(mcResource
				.getViewId("info_comment_edit_text"));
		select1 = (ImageView) findViewById(mcResource.getViewId("select1"));
		select2 = (ImageView) findViewById(mcResource.getViewId("select2"));
		select3 = (ImageView) findViewById(mcResource.getViewId("select3"));
		selects = new ImageView[] { select1, select2, select3 };
		chooseFace = (ImageView) findViewById(mcResource
				.getViewId("choose_face"));
		faceLayout = (RelativeLayout) findViewById(mcResource
				.getViewId("face_layout"));
		facePager = (ViewPager) findViewById(mcResource
				.getViewId("face_pager"));
		facePagerAdapter = new FacePagerAdapter(this, faceList);
		facePager.setAdapter(facePagerAdapter);

		// When this activity is embedded in a parent activity, the dialog is built on the parent's
		// context.
		exitAlertDialog = new AlertDialog.Builder(getParent() == null ? this
				: getParent());
		exitAlertDialog
				.setTitle(mcResource.getStringId("dialog_title"))
				.setMessage(mcResource.getStringId("dialog_subject"));
		exitAlertDialog
				.setPositiveButton(mcResource.getStringId("dialog_ok"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								finish();
							}
						})
				.setNegativeButton(mcResource.getStringId("dialog_cancel"),
						new DialogInterface.OnClickListener() {
							// Cancel only closes the dialog and leaves the typed text in place.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// inputText shows the confirm dialog and returns true when there is text, so only
				// an empty editor finishes at once.
				if (!inputText()) {
					finish();
				}

			}
		});

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When doInterceptor returns false, nothing is sent.
				if (LoginInterceptor.doInterceptor(CommentActivity.this, null,
						null)) {
					String text = commentText.getText().toString();
					// Empty text shows the minimum-length message instead of starting a request.
					if (!StringUtil.isEmpty(text)) {
						String commentContent = postsService
								.createPublishTopicJson(text,
										String.valueOf(splitChar),
										String.valueOf(tagImg));
						// The message is not cleared or disabled here, so it is read again on each
						// tap.
						new ReplyTextAsyncTask(commentContent).execute();
					} else {
						Toast.makeText(
								getApplicationContext(),
								mcResource
										.getStringId("mc_forum_publish_min_length_error"),
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		facePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Exactly one dot, the one matching the selected page, gets the highlighted
				// drawable; all others get the plain one.
				for (int i = 0; i < selects.length; i++) {
					if (i == position) {
						selects[i].setImageDrawable(getResources()
								.getDrawable(
										mcResource
												.getDrawableId("mc_forum_select2_2")));
					} else {
						selects[i].setImageDrawable(getResources()
								.getDrawable(
										mcResource
												.getDrawableId("mc_forum_select2_1")));
					}
				}

			}

		});

		facePagerAdapter
				.setOnFaceImageClickListener(new FacePagerAdapter.OnFaceImageClickListener() {
					@Override
					public void onFaceImageClick(String faceId,
							Drawable faceDrawable) {

						// The face id stays as the actual text and is only covered by its image.
						// getText still holds the id, and the send step later converts that id.
						SpannableStringBuilder builder = new SpannableStringBuilder(
								faceId);
						ImageSpan span = new ImageSpan(faceDrawable,
								DynamicDrawableSpan.ALIGN_BASELINE);
						builder.setSpan(span, 0, faceId.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The emoji goes in at the cursor end. The trailing space is appended
						// after the span is set, so it falls outside the span's range.
						int index = commentText.getSelectionEnd();
						builder.append(" ");
						commentText.getText().insert(index, builder);

					}
				});

		chooseFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (keyboardState != FACE_STATE_SHOW) {
					changeKeyboardState(FACE_STATE_SHOW);
				} else {
					changeKeyboardState(KEYBOARD_STATE_SHOW);
				}
			}
		});

		commentText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				commentText.requestFocus();
				changeKeyboardState(KEYBOARD_STATE_SHOW);
				// Returning false lets the EditText still handle the touch itself, for example to
				// place the cursor.
				return false;
			}
		});
		
		commentText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentText.requestFocus();
				changeKeyboardState(KEYBOARD_STATE_SHOW);
				
			}
		});
	}

	/**
	 * KEYBOARD_STATE_SHOW hides the panel and shows the keyboard. FACE_STATE_SHOW hides the
	 * keyboard before showing the panel. Any other value, such as KEYBOARD_STATE_HIDE, hides both.
	 * It uses faceLayout and chooseFace, so it only works after initViews.
	 */
	protected void changeKeyboardState(int kbState) {
		keyboardState = kbState;
		switch (keyboardState) {
		case KEYBOARD_STATE_SHOW: {
			faceLayout.setVisibility(View.GONE);
			chooseFace.setImageResource(mcResource
					.getDrawableId("mc_forum_icon1"));
			showSoftKeyboard();
			break;

		}
		case FACE_STATE_SHOW: {
			hideSoftKeyboard();
			chooseFace.setImageResource(mcResource
					.getDrawableId("mc_forum_icon21"));
			faceLayout.setVisibility(View.VISIBLE);
			break;

		}
		default: {
			hideSoftKeyboard();
			faceLayout.setVisibility(View.GONE);
			chooseFace.setImageResource(mcResource
					.getDrawableId("mc_forum_icon1"));
		}
		}
	}

	@Override
	public void onBackPressed() {
		// With the panel open, back only closes it; the next back press goes through the
		// unsent-text check.
		if (faceLayout.getVisibility() == View.VISIBLE) {
			changeKeyboardState(KEYBOARD_STATE_HIDE);

		} else {
			if (!inputText()) {
				super.onBackPressed();
			}
		}
	}

	
	/**
	 * Returns true when the confirm dialog was shown; callers then leave finishing to the dialog's
	 * OK button.
	 */
	private boolean inputText(){
		boolean hasText = false;
		if(commentText.getText().length() != 0){			
			exitAlertDialog.create().show();
			hasText = true;
		}
		return hasText;
	}
	@Override
	protected void clearAllBitmap() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private class ReplyTextAsyncTask extends AsyncTask<Void, Void, String> {

		private String text = null;

		public ReplyTextAsyncTask(String text) {
			this.text = text;
		}

		@Override
		protected void onPreExecute() {
			// A loading dialog covers the screen while the reply is sent and is dismissed in
			// onPostExecute.
			mcLoadDialog.show((String) CommentActivity.this
					.getText(mcResource.getStringId("mc_forum_warn_reply")));
		}

		@Override
		protected String doInBackground(Void... params) {

			// Runs off the main thread. The reply-to post id and the flag saying whether it is set
			// both come from replyPostsId.
			String jsonStr = postsService.replyTopic(boardId, topicId, text,
					null, replyPostsId, replyPostsId != -1, -1);

			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			mcLoadDialog.dismiss();
			// A null response counts as success: result code 1 with the launching intent, a
			// success toast, then finish. Any non-null string shows the send-status message and
			// keeps the screen and its text.
			if (jsonStr == null) {
				CommentActivity.this.setResult(1, getIntent());

				Toast.makeText(
						getApplicationContext(),
						mcResource.getStringId("mc_forum_reply_succ"),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {

				Toast.makeText(
						getApplicationContext(),
						mcResource.getStringId("mc_forum_msg_send_status"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
