/*
 * Inflates a row layout into this LinearLayout and fills its icon, title, value, unread-count and
 * flag child views from XML attributes. initView binds each child once. The public setters then
 * change one child each, using those references. The only constructor takes an AttributeSet, so
 * the view is built through XML inflation.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.ResourceIds;
import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 我的item
 */

public class MyItemView extends LinearLayout {
	private ImageView iconView;
	private TextView valueView;
	private TextView titleView;
	private TextView unreadView;
	private View flagView;

	public MyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.adj_my_item_layout, this);

		iconView = (ImageView) findViewById(R.id.icon_iv);
		valueView = (TextView) findViewById(R.id.value_tv);
		titleView = (TextView) findViewById(R.id.title_tv);
		unreadView = (TextView) findViewById(R.id.unread_num_tv);
		flagView = (View) findViewById(R.id.flag_tv);

		// Attributes are read by position in ResourceIds.Styleable.MyItemView: 0 icon, 1 value, 2
		// title, 3 title color (default gray), 4 value color (default main_color).
		TypedArray t = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.MyItemView);
		int imageId = t.getResourceId(0, 0);
		String valueStr = t.getString(1);
		String titleStr = t.getString(2);
		int titleColor = t.getColor(3, Color.GRAY);
		int valueColor = t.getColor(4,context.getResources().getColor(R.color.main_color));

		titleView.setTextColor(titleColor);
		valueView.setTextColor(valueColor);

		// A resource id of 0 means the icon attribute was absent, so the layout's own image is
		// kept.
		if (imageId > 0) {
			iconView.setImageResource(imageId);
		}

		titleView.setText(titleStr);
		valueView.setText(valueStr);

		// With no title, the bottom margins of the icon and value are set to zero. The casts
		// require their layout params to be FrameLayout.LayoutParams; any other type throws
		// ClassCastException.
		if (StringUtils.isEmpty(titleStr)) {
			((FrameLayout.LayoutParams) iconView.getLayoutParams()).bottomMargin = 0;
			((FrameLayout.LayoutParams) valueView.getLayoutParams()).bottomMargin = 0;
		}

		// Recycle only after every attribute read, because a recycled TypedArray must not be used
		// again.
		t.recycle();
	}

	public void setFlagVisible(boolean flag) {
		// GONE rather than INVISIBLE, so the hidden flag takes no space.
		flagView.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	public void setFlagImage(int resId) {
		flagView.setBackgroundResource(resId);
	}

	public void setImageResource(int resId) {
		iconView.setImageResource(resId);
	}

	public void setValue(String value) {
		valueView.setText(value);
	}

	public void setValueColor(int color) {
		valueView.setTextColor(color);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setUnreadNumber(int length) {
		// A positive count shows the badge, so 3 displays "3". Zero or a negative count hides it.
		if (length > 0) {
			unreadView.setText(String.valueOf(length));
			unreadView.setVisibility(View.VISIBLE);
		} else {
			unreadView.setVisibility(View.GONE);
		}
	}
}
