/*
 * Base popup window that keeps its content view and lets subclasses wire it up in initView. A
 * single no-argument click callback can be registered.
 */
package com.ixbemex.base;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗基类：anchor 为弹窗的内容视图，构造时调用 initView
 */
public abstract class BasePopupWindow extends PopupWindow {

	protected View anchor;
	protected ClickCallback listener;

	public interface ClickCallback {
		void onClick();
	}

	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		// Set before initView so that findViewById already works inside it.
		anchor = contentView;
		// This runs before a subclass's field initializers, so those initializers can overwrite
		// values assigned in initView.
		initView();
	}

	public abstract void initView();

	public View findViewById(int id) {
		return anchor.findViewById(id);
	}

	public void showAtCenter(View parent) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void setClickListener(ClickCallback listener) {
		this.listener = listener;
	}
}
