/*
 * Holds the widget references for one comment entry, which callers store through the setters and
 * read back through the getters with no checks or conversion. Each field stays null until its
 * setter is called, so a reader must fill the holder before using its getters.
 */
package com.pelmevex.ui.gallery.activity.adaper.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommentHolder {
	/**
	 * Kept apart from adViewBox, so each RelativeLayout can be reached on its own.
	 */
	private RelativeLayout adViewHeaderBox;
	
	private RelativeLayout adViewBox;
	
    /**
     * The comment's own content container, a LinearLayout held separately from the two
     * RelativeLayout boxes above.
     */
    private LinearLayout commentContentBox;
    
    /**
     * Text view that sits alongside contentText, so the two texts can be filled independently.
     */
    private TextView quoteContextText;
    
    /**
     * The only Button in the holder; any click handling is attached by whoever fills or reads the
     * holder.
     */
    private Button replyBtn;
    
    private ImageView headImg;
    
    private TextView usernameText;
    
    private TextView dateText;
    
    /**
     * Plain TextView like dateText; the holder does no formatting of what either shows.
     */
    private TextView floorText;
    
    private TextView contentText;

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

	public LinearLayout getCommentContentBox() {
		return commentContentBox;
	}

	public void setCommentContentBox(LinearLayout commentContentBox) {
		this.commentContentBox = commentContentBox;
	}

	public TextView getQuoteContextText() {
		return quoteContextText;
	}

	public void setQuoteContextText(TextView quoteContextText) {
		this.quoteContextText = quoteContextText;
	}

	public Button getReplyBtn() {
		return replyBtn;
	}

	public void setReplyBtn(Button replyBtn) {
		this.replyBtn = replyBtn;
	}

	public ImageView getHeadImg() {
		return headImg;
	}

	public void setHeadImg(ImageView headImg) {
		this.headImg = headImg;
	}

	public TextView getUsernameText() {
		return usernameText;
	}

	public void setUsernameText(TextView usernameText) {
		this.usernameText = usernameText;
	}

	public TextView getDateText() {
		return dateText;
	}

	public void setDateText(TextView dateText) {
		this.dateText = dateText;
	}

	public TextView getFloorText() {
		return floorText;
	}

	public void setFloorText(TextView floorText) {
		this.floorText = floorText;
	}

	public TextView getContentText() {
		return contentText;
	}

	public void setContentText(TextView contentText) {
		this.contentText = contentText;
	}
    
}
