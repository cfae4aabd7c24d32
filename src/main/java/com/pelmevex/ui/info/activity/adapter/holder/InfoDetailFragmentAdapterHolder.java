/*
 * Holds references to the widgets of one comment row so an adapter can reach them through getters
 * instead of finding them again. The row has an avatar image, username, time and floor texts, and
 * a quoted block with its own username, time, floor and content texts plus a layout. It also has a
 * content layout and a share button. Every setter only assigns its field without checks, so each
 * getter returns null until its setter has run, and whatever fills the holder must set each widget
 * it later reads.
 */
package com.pelmevex.ui.info.activity.adapter.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.holder.BaseAutogenAdapterHolder;

public class InfoDetailFragmentAdapterHolder extends BaseAutogenAdapterHolder{

    private ImageView commentsHead;

    private TextView commentsUsername;

    private TextView commentsTime;

    private TextView commentsFloor;

    private TextView commentsQuoteUsername;

    private TextView commentsQuoteTime;

    private TextView commentsQuoteFloor;

    private TextView commentsQuoteContent;

    /**
     * Kept as a LinearLayout apart from the four quote text fields; nothing in this class links it
     * to them, so callers must set the layout and the texts separately.
     */
    private LinearLayout commentsQuoteLayout;

    /**
     * A LinearLayout rather than a TextView, so the comment body is stored as a container, not as
     * a single text widget.
     */
    private LinearLayout commentsContent;
    
    private ImageButton commentsShareItemBtn;

    public ImageView getCommentsHead() {
        return commentsHead;
    }

    /**
     * Stores the given view in commentsHead; the parameter name differs from the field, but the
     * value is assigned unchanged.
     */
    public void setCommentsHead(ImageView commentsHeadr) {
        this.commentsHead = commentsHeadr;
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

    public ImageButton getCommentsShareItemBtn() {
        return commentsShareItemBtn;
    }

    public void setCommentsShareItemBtn(ImageButton commentsShareItemBtn) {
        this.commentsShareItemBtn = commentsShareItemBtn;
    }
    
    

}
