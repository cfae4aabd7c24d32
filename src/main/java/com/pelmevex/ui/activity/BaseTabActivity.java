/*
 * Base for tab-hosting screens: onCreate builds shared helpers (resources, load dialog, keyboard
 * manager, forum key, handler), registers the activity with the application, drops the title bar,
 * then calls initData, initViews and initWidgetActions in that order. onDestroy unregisters it,
 * keeping the application's list to live activities for closeApplication. Toast and soft-keyboard
 * helpers complete it.
 */
package com.pelmevex.ui.activity;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelmevex.application.AutogenApplication;
import com.pelmevex.ui.activity.widget.MCLoadDialog;
import com.mobcent.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;

/**
 * 自定义Activity，扩展的Activity继承自此Activity，方便扩展
 */
public abstract class BaseTabActivity extends TabActivity {

	protected Intent intent;
	protected Handler mHandler;
	protected ProgressDialog myDialog;
	protected String appKey;
	protected MCLoadDialog mcLoadDialog;
	protected MCResource mcResource;
	private InputMethodManager imm;

	// application对象
	public AutogenApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcResource = MCResource.getInstance(this.getApplicationContext());
		// When hosted inside a parent activity, the dialog is built on the parent's window
		// instead.
		mcLoadDialog = new MCLoadDialog(((this.getParent() == null) ? (this)
				: this.getParent()), mcResource.getStyleId("mc_forum_loadDialog"));
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		appKey = new ForumServiceImpl().getForumKey(this);
		mHandler = new Handler();
		// 加载业务逻辑
		application = (AutogenApplication) getApplication();
		application.addAcitvity(this);
		// Window features must be requested before content is added, so this comes before the init
		// hooks.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Subclasses depend on this order: data first (BaseSlidingDrawerActivity creates its
		// gesture detector here), then views, then listeners.
		this.initData();
		this.initViews();
		this.initWidgetActions();
	}

	/**
	 * 方法名称：initViews 功能描述：实现页面控件初始化
	 */
	protected abstract void initViews();

	/**
	 * 方法名称：initWidgetActions 功能描述：实现控件加载事件
	 */
	protected abstract void initWidgetActions();

	/**
	 * 方法名称：initData 功能描述：实现数据的加载和初始化
	 */
	protected abstract void initData();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addAcitvity in onCreate so the application's list drops destroyed activities.
		application.remove(this);
	}

	/**
	 * 方法名称:closeApplication 功能描述:关闭整个应用程序
	 */
	protected void closeApplication() {
		application.finishAllActivity();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 检查receiver
		MCAdExhibitionHelper.checkReceiver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 * Toast show message
	 */
	protected void warnMessageById(String warnMessId) {
		// warnMessId is a resource name, turned into a string id through MCResource.
		Toast.makeText(BaseTabActivity.this, mcResource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
	}

	/*
	 * Toast show message
	 */
	protected void warnMessageByStr(String str) {
		Toast.makeText(BaseTabActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftKeyboard() {
		View focus = getCurrentFocus();
		// With no focused view there is no window token to hide from, so nothing is done.
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 显示输入键盘
	 */
	public void showSoftKeyboard() {
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}
	
	/**
	 * 显示输入键盘
	 */
	public void showSoftKeyboard(View view) {
		// Focus is requested first because the input method attaches to the focused view.
		view.requestFocus();
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
