/*
 * Declares one no-argument callback for a board click.
 */
package com.pelmevex.ui.index.activity.delegate;

/**
 * 论坛版块回调接口
 */
public interface BoardCallBack {
	void boardClick();
}
