/*
 * A clickable text span that forwards its click to the listener given at construction.
 */
package com.ixbemex.util;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字，点击交给 OnClickListener
 */
public class IntentSpan extends ClickableSpan {

	private final View.OnClickListener listener;

	public IntentSpan(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		listener.onClick(widget);
	}
}
