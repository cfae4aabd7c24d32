/*
 * Holds the views of one video list row: a picture, a favourite icon, and text views for the
 * title, play, favourite, share and comment entries. The getters and setters only store and return
 * these references and keep no other state. Whoever builds the row must set each view before
 * reading it back to fill it, because every getter returns null until its setter has run.
 */
package com.pelmevex.ui.video.activity.fragment.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.holder.BaseAutogenAdapterHolder;

public class  VideoListFragmentAdapterHolder extends BaseAutogenAdapterHolder{

	private ImageView img;
	private ImageView favorImg;
	
	private TextView title;
	private TextView playText;
	private TextView favorText;
	private TextView shareText;
	private TextView commentText;
	public ImageView getImg() {
		return img;
	}
	public void setImg(ImageView img) {
		this.img = img;
	}
	public ImageView getFavorImg() {
		return favorImg;
	}
	public void setFavorImg(ImageView favorImg) {
		this.favorImg = favorImg;
	}
	public TextView getTitle() {
		return title;
	}
	public void setTitle(TextView title) {
		this.title = title;
	}
	public TextView getPlayText() {
		return playText;
	}
	public void setPlayText(TextView playText) {
		this.playText = playText;
	}
	public TextView getFavorText() {
		return favorText;
	}
	public void setFavorText(TextView favorText) {
		this.favorText = favorText;
	}
	public TextView getShareText() {
		return shareText;
	}
	public void setShareText(TextView shareText) {
		this.shareText = shareText;
	}
	public TextView getCommentText() {
		return commentText;
	}
	public void setCommentText(TextView commentText) {
		this.commentText = commentText;
	}
	
	
}
