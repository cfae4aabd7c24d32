/*
 * Caches the root EncyclCategoryModel in a lazily created singleton. The context given on the
 * first getInstance call is kept for the life of the instance, and contexts passed on later calls
 * are not stored.
 */
package com.pelmevex.ui.activity.helper;

import android.content.Context;

import com.pelmevex.android.encycl.model.EncyclCategoryModel;

public class EncyclCacheHelper {

	private Context context;
	private static EncyclCacheHelper encyclCacheHelper;
	private EncyclCategoryModel root;

	private EncyclCacheHelper(Context context) {
		this.context = context;
	}

	public static EncyclCacheHelper getInstance(Context context) {
		if (encyclCacheHelper == null) {
			encyclCacheHelper = new EncyclCacheHelper(context);
		}
		return encyclCacheHelper;
	}

	public void setEncyclCategoryModel(EncyclCategoryModel root) {
		// A null root is ignored, so the tree cached earlier stays available.
		if(root != null){
			this.root = root;
		}
	}

	public EncyclCategoryModel getEncyclCategoryModel() {
		return root;
	}

}
