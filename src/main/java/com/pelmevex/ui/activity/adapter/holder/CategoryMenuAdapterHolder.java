/*
 * Holds one Button reference, set and read back with no other logic.
 */
package com.pelmevex.ui.activity.adapter.holder;

import android.widget.Button;

public class CategoryMenuAdapterHolder {
	private Button menuBtn;

	public Button getMenuBtn() {
		return menuBtn;
	}

	public void setMenuBtn(Button menuBtn) {
		this.menuBtn = menuBtn;
	}
}
