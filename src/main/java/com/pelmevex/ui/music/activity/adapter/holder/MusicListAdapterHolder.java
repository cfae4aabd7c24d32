/*
 * Keeps the widgets of one song row so an adapter can look them up once and reuse them when the
 * row is shown again. Each setter stores a reference handed in from outside and the matching
 * getter returns it. Nothing here finds or creates views, so a getter yields null until its setter
 * has run.
 */
package com.pelmevex.ui.music.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.holder.BaseAutogenAdapterHolder;

public class MusicListAdapterHolder extends BaseAutogenAdapterHolder {

	// 图片
	private ImageView img;

	// 歌名
	private TextView title;

	// 播放按钮
	private Button playBtn;

	// 收听文本
	private TextView listenText;

	// 收藏文本
	private TextView favorText;

	// 分享文本
	private TextView shareText;

	// 下载文本
	private TextView downloadText;

	// 演唱者
	private TextView singer;

	// 评论
	private TextView repliesText;

	public ImageView getImg() {
		return img;
	}

	public void setImg(ImageView img) {
		this.img = img;
	}

	public TextView getTitle() {
		return title;
	}

	public void setTitle(TextView title) {
		this.title = title;
	}

	/**
	 * Unlike the text fields, the play control is typed as Button, so callers get button methods
	 * without a cast.
	 */
	public Button getPlayBtn() {
		return playBtn;
	}

	public void setPlayBtn(Button playBtn) {
		this.playBtn = playBtn;
	}

	public TextView getListenText() {
		return listenText;
	}

	public void setListenText(TextView listenText) {
		this.listenText = listenText;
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

	public TextView getDownloadText() {
		return downloadText;
	}

	public void setDownloadText(TextView downloadText) {
		this.downloadText = downloadText;
	}

	public TextView getSinger() {
		return singer;
	}

	public void setSinger(TextView singer) {
		this.singer = singer;
	}

	public TextView getRepliesText() {
		return repliesText;
	}

	/**
	 * Setting a field again replaces the old reference; the holder keeps only the latest view.
	 */
	public void setRepliesText(TextView repliesText) {
		this.repliesText = repliesText;
	}

}
