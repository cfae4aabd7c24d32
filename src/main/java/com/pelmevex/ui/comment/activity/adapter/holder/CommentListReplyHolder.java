/*
 * Keeps references to the views of one reply row in a comment list: the poster's avatar, name,
 * time and floor texts, a quoted block with its own name, time, floor and content texts inside a
 * container layout, a content container, a reply button and two RelativeLayout boxes. The class
 * only stores and returns these references; it inflates, binds and listens to nothing. Every field
 * starts null, and each getter returns null until its matching setter has run, so the code that
 * fills the holder must set a view before any code reads it.
 */
package com.pelmevex.ui.comment.activity.adapter.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

//回复评论数据区
public class CommentListReplyHolder {
	/**
	 * These two boxes are the only RelativeLayout references here, and nothing in this class shows
	 * or hides them, so that is left to the caller.
	 */
	private RelativeLayout adViewHeaderBox;
	private RelativeLayout adViewBox;
	private ImageView commentsHead;
	private TextView commentsUsername;
	private TextView commentsTime;
	/**
	 * Name, time and floor each have a plain field and a Quote field, so a caller must pick the
	 * pair that belongs to the part of the row it fills.
	 */
	private TextView commentsFloor;
	private TextView commentsQuoteUsername;
	private TextView commentsQuoteTime;
	private TextView commentsQuoteFloor;
	private TextView commentsQuoteContent;
	/**
	 * The quote texts sit in their own LinearLayout, so a caller can reach the whole quoted block
	 * through this one reference.
	 */
	private LinearLayout commentsQuoteLayout;
	/**
	 * Content is held as a LinearLayout rather than a TextView, so whatever fills it adds child
	 * views instead of setting text.
	 */
	private LinearLayout commentsContent;
	private ImageButton commentsReplyItemBtn;


	public RelativeLayout getAdViewHeaderBox() {
		return adViewHeaderBox;
	}

	public void setAdViewHeaderBox(RelativeLayout adViewHeaderBox) {
		this.adViewHeaderBox = adViewHeaderBox;
	}

	public RelativeLayout getAdViewBox() {
		return adViewBox;
	}

	public void setAdViewBox(RelativeLayout adViewBox) {
		this.adViewBox = adViewBox;
	}

	public ImageView getCommentsHead() {
		return commentsHead;
	}

	public void setCommentsHead(ImageView commentsHead) {
		this.commentsHead = commentsHead;
	}

	public TextView getCommentsUsername() {
		return commentsUsername;
	}

	public void setCommentsUsername(TextView commentsUsername) {
		this.commentsUsername = commentsUsername;
	}

	public TextView getCommentsTime() {
		return commentsTime;
	}

	public void setCommentsTime(TextView commentsTime) {
		this.commentsTime = commentsTime;
	}

	public TextView getCommentsFloor() {
		return commentsFloor;
	}

	public void setCommentsFloor(TextView commentsFloor) {
		this.commentsFloor = commentsFloor;
	}

	public TextView getCommentsQuoteUsername() {
		return commentsQuoteUsername;
	}

	public void setCommentsQuoteUsername(TextView commentsQuoteUsername) {
		this.commentsQuoteUsername = commentsQuoteUsername;
	}

	public TextView getCommentsQuoteTime() {
		return commentsQuoteTime;
	}

	public void setCommentsQuoteTime(TextView commentsQuoteTime) {
		this.commentsQuoteTime = commentsQuoteTime;
	}

	public TextView getCommentsQuoteFloor() {
		return commentsQuoteFloor;
	}

	public void setCommentsQuoteFloor(TextView commentsQuoteFloor) {
		this.commentsQuoteFloor = commentsQuoteFloor;
	}

	public TextView getCommentsQuoteContent() {
		return commentsQuoteContent;
	}

	public void setCommentsQuoteContent(TextView commentsQuoteContent) {
		this.commentsQuoteContent = commentsQuoteContent;
	}

	public LinearLayout getCommentsQuoteLayout() {
		return commentsQuoteLayout;
	}

	public void setCommentsQuoteLayout(LinearLayout commentsQuoteLayout) {
		this.commentsQuoteLayout = commentsQuoteLayout;
	}

	public LinearLayout getCommentsContent() {
		return commentsContent;
	}

	public void setCommentsContent(LinearLayout commentsContent) {
		this.commentsContent = commentsContent;
	}

	public ImageButton getCommentsReplyItemBtn() {
		return commentsReplyItemBtn;
	}

	/**
	 * Setters only replace the stored reference; a view set here keeps any listeners or state it
	 * already had.
	 */
	public void setCommentsReplyItemBtn(ImageButton commentsReplyItemBtn) {
		this.commentsReplyItemBtn = commentsReplyItemBtn;
	}

}
