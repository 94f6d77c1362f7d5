/*
 * Title and value TextViews in one LinearLayout, stacked vertically by default or side by side
 * when attribute 6 is false. Text sizes, texts and colors come from SimpleTextView attributes at
 * indexes 0-5; setters change the texts and colors later.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.ResourceIds;

public class SimpleTextView extends LinearLayout {
    private TextView titleView, valueView;

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attri) {
        titleView = new TextView(context);
        valueView = new TextView(context);
        this.setGravity(Gravity.CENTER);
        addView(titleView);
        addView(valueView);
        TypedArray a = context.obtainStyledAttributes(attri, ResourceIds.Styleable.SimpleTextView);
        // The fallbacks 12 and 16 are used as pixel values, since setTextSize below uses
        // COMPLEX_UNIT_PX; attribute values arrive already in pixels from getDimension.
        float titleSize = a.getDimension(0, 12);
        // A missing text attribute gives null, which leaves that TextView empty.
        String title = a.getString(1);
        int titleColor = a.getColor(2, Color.parseColor("#ababab"));

        float valueSize = a.getDimension(3, 16);
        String value = a.getString(4);
        int valueColor = a.getColor(5, Color.parseColor("#686868"));

        // True by default, so the title sits above the value.
        boolean isVertical = a.getBoolean(6, true);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);
        valueView.setText(value);
        valueView.setTextColor(valueColor);
        this.setOrientation(isVertical ? VERTICAL : HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        a.recycle();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setValueColor(int color) {
        valueView.setTextColor(color);
    }

    public void setValueText(String value) {
        valueView.setText(value);
    }
}
