/*
 * Holds two RelativeLayout references, a head box and a bottom box, with plain getters and setters
 * and no other logic; subclasses add further fields.
 */
package com.pelmevex.ui.activity.adapter.holder;

import android.widget.RelativeLayout;

public abstract class BaseAutogenAdapterHolder {

	private RelativeLayout headBox;
	
	private RelativeLayout bottomBox;

	public RelativeLayout getHeadBox() {
		return headBox;
	}

	public void setHeadBox(RelativeLayout headBox) {
		this.headBox = headBox;
	}

	public RelativeLayout getBottomBox() {
		return bottomBox;
	}

	public void setBottomBox(RelativeLayout bottomBox) {
		this.bottomBox = bottomBox;
	}
}
