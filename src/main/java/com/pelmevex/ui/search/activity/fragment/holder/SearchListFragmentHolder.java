/*
 * Holds the title and description text views and the thumbnail image view of one search result
 * row, each set and read through its own accessor.
 */
package com.pelmevex.ui.search.activity.fragment.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class SearchListFragmentHolder {
	
	private TextView titleText;
	private TextView describeText;
	private ImageView thumbImg;
	
	public TextView getTitleText() {
		return titleText;
	}
	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}
	public TextView getDescribeText() {
		return describeText;
	}
	public void setDescribeText(TextView describeText) {
		this.describeText = describeText;
	}
	public ImageView getThumbImg() {
		return thumbImg;
	}
	public void setThumbImg(ImageView thumbImg) {
		this.thumbImg = thumbImg;
	}
	
	

}
