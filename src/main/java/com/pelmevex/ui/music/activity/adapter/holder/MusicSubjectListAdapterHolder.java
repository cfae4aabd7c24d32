/*
 * Keeps the widgets of one topic row, a cover image plus four text views, so an adapter can fill
 * them without searching the layout again. Setters store references given by the caller and
 * getters return them, null until set.
 */
package com.pelmevex.ui.music.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.holder.BaseAutogenAdapterHolder;

public class MusicSubjectListAdapterHolder extends BaseAutogenAdapterHolder {

	// 封面
	private ImageView imagView;

	// 专题名称
	private TextView name;

	// 专题简介
	private TextView desc;

	// 作者
	private TextView author;

	// 数量
	private TextView num;

	public ImageView getImagView() {
		return imagView;
	}

	public void setImagView(ImageView imagView) {
		this.imagView = imagView;
	}

	public TextView getName() {
		return name;
	}

	public void setName(TextView name) {
		this.name = name;
	}

	public TextView getDesc() {
		return desc;
	}

	public void setDesc(TextView desc) {
		this.desc = desc;
	}

	public TextView getAuthor() {
		return author;
	}

	public void setAuthor(TextView author) {
		this.author = author;
	}

	/**
	 * Holds the view only; the count text itself is written by the caller.
	 */
	public TextView getNum() {
		return num;
	}

	public void setNum(TextView num) {
		this.num = num;
	}

}
