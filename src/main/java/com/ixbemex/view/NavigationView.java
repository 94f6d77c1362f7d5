/*
 * Header bar that inflates a layout with left and right icons, left and right texts, and a title,
 * then sets them from XML attributes. Each side shows either its text or its icon. Non-empty text
 * hides the icon. Otherwise the icon's background and image are applied, each only when its
 * resource id is non-zero. Afterwards, setters change single parts, and setItemClickListener sends
 * a listener to one of the four clickable parts by a numeric code.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.ResourceIds;

/**
 * @Description: 头导航栏
 */

public class NavigationView extends LinearLayout {

	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView titleText;
	private TextView leftText;
	private TextView rightText;

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.adj_navigation_layout, this);

		leftIcon = (ImageView) findViewById(R.id.nav_left_iv);
		rightIcon = (ImageView) findViewById(R.id.nav_right_iv);

		titleText = (TextView) findViewById(R.id.nav_title_tv);

		leftText = (TextView) findViewById(R.id.nav_left_tv);
		rightText = (TextView) findViewById(R.id.nav_right_tv);

		// Attribute positions used here: 0 show-back flag, 1 title, 2 left text, 4 right text, 6/7
		// left icon background/image, 8/9 right icon background/image.
		TypedArray t = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.NavigationView);
		// 标题文字设置
		titleText.setText(t.getText(1));

		// 左侧
		CharSequence leftTextValue = t.getText(2);
		// Null and empty text both take the icon branch.
		if (null != leftTextValue && leftTextValue.length() > 0) {
			leftIcon.setVisibility(View.GONE);
			leftText.setVisibility(View.VISIBLE);
			leftText.setText(leftTextValue);
			// The flag defaults to true. Only an explicit false strips leftText's compound
			// drawables and padding, so otherwise whatever drawable the layout gives it stays.
			boolean showLeft = t.getBoolean(0, true);
			if (!showLeft) {
				// 不显示返回图标
				leftText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				leftText.setCompoundDrawablePadding(0);
			}
		} else {
			// Without left text, the left label is emptied and hidden, leaving the icon.
			leftText.setText("");
			leftText.setVisibility(View.GONE);
			int leftIconBgId = t.getResourceId(6, 0);
			setBackgroundResourceIfSet(leftIcon, leftIconBgId);
			int leftIconResId = t.getResourceId(7, 0);
			setImageResourceIfSet(leftIcon, leftIconResId);
		}
	// 右侧
		CharSequence rightTextValue = t.getText(4);
		if (null != rightTextValue && rightTextValue.length() > 0) {
			// The right branch hides the icon and sets the text but does not change rightText's
			// visibility. The else branch only empties the text.
			rightIcon.setVisibility(View.GONE);
			rightText.setText(rightTextValue);
		} else {
			rightText.setText("");
			int rightIconBgId = t.getResourceId(8, 0);
			setBackgroundResourceIfSet(rightIcon, rightIconBgId);
			int rightIconResId = t.getResourceId(9, 0);
			setImageResourceIfSet(rightIcon, rightIconResId);
		}

		t.recycle();
	}

	private void setBackgroundResourceIfSet(View v, int resId) {
		// getResourceId returns 0 when unset, so 0 keeps the view's current background.
		if (0 != resId) {
			v.setBackgroundResource(resId);
		}
	}

	private void setImageResourceIfSet(ImageView iv, int resId) {
		if (0 != resId) {
			iv.setImageResource(resId);
		}
	}

	/**
	 * 设置item点击事件
	 *
	 * @param id
	 *            1:左侧文字 2：左侧按钮 3：右侧文字 4：右侧按钮
	 * @param listener
	 */
	public void setItemClickListener(int id, OnClickListener listener) {
		// Codes: 1 left text, 2 left icon, 3 right text, 4 right icon. Any other code does
		// nothing.
		switch (id) {
		case 1:
			leftText.setOnClickListener(listener);
			break;
		case 2:
			leftIcon.setOnClickListener(listener);
			break;
		case 3:
			rightText.setOnClickListener(listener);
			break;
		case 4:
			rightIcon.setOnClickListener(listener);
			break;
		}
	}

	public void setLeftImageResource(int resId) {
		leftIcon.setImageResource(resId);
	}

	public void setLeftText(String text) {
		// Makes the left text visible and restores icon_back as its left drawable, undoing a
		// showLeft=false clearing. The left icon's visibility is left unchanged.
		leftText.setText(text);
		leftText.setVisibility(VISIBLE);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_back, 0, 0, 0); 
	}

	public void setRightImageResource(int resId) {
		rightIcon.setImageResource(resId);
	}

	public void setRightText(String text) {
		rightText.setText(text);
	}
	
	public void setTitle(String text) {
		titleText.setText(text);
	}
}
