/*
 * Caches the child views of one announcement row. The adapter can then skip repeated findViewById
 * lookups when a row view is recycled. Each view is stored once through its setter when the row is
 * inflated and read back through its getter on every rebind.
 */
package com.pelmevex.ui.announce.activity.fragment.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.holder.BaseAutogenAdapterHolder;

public class AnnounceListFragmentHolder extends BaseAutogenAdapterHolder{

	/**
	 * Every field stays null until its setter runs. Reading a getter before that and calling
	 * setText on the result throws NullPointerException.
	 */
	private TextView titleText; 
	private TextView createDateText; 
	private TextView commentNumText; 
	private TextView favorNumText;
	private TextView sourceNameText;
	private TextView abbreviatedText;
	private ImageView infoListImg;

	public TextView getTitleText() {
		return titleText;
	}
	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}
	public TextView getCreateDateText() {
		return createDateText;
	}
	public void setCreateDateText(TextView createDateText) {
		this.createDateText = createDateText;
	}
	public TextView getCommentNumText() {
		return commentNumText;
	}
	public void setCommentNumText(TextView commentNumText) {
		this.commentNumText = commentNumText;
	}
	public TextView getFavorNumText() {
		return favorNumText;
	}
	public void setFavorNumText(TextView favorNumText) {
		this.favorNumText = favorNumText;
	}
	public ImageView getInfoListImg() {
		return infoListImg;
	}
	public void setInfoListImg(ImageView infoListImg) {
		this.infoListImg = infoListImg;
	}
	public TextView getSourceNameText() {
		return sourceNameText;
	}
	public void setSourceNameText(TextView sourceNameText) {
		this.sourceNameText = sourceNameText;
	}
	public TextView getAbbreviatedText() {
		return abbreviatedText;
	}
	public void setAbbreviatedText(TextView abbreviatedText) {
		this.abbreviatedText = abbreviatedText;
	}
}
