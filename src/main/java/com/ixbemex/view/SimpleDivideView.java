/*
 * Horizontal rule with a centered title: two views one pixel high, each with weight 1, split the
 * width left over by the title, giving a line on each side. Title text and line color come from
 * SimpleDivideView attributes at indexes 0 and 1; the title is always gray and 14sp with 10dp
 * padding.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.ResourceIds;
import com.ixbemex.util.Utils;

public class SimpleDivideView extends LinearLayout {
    private TextView titleView;

    public SimpleDivideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attri) {
        titleView = new TextView(context);
        TextView leftDivider = new TextView(context);
        TextView rightDivider = new TextView(context);
        // Width 0 with weight 1 lets both lines take equal shares of the leftover width; the
        // height of 1 is in raw pixels.
        LinearLayout.LayoutParams params = new LayoutParams(0, 1, 1);
        leftDivider.setLayoutParams(params);
        // Each line gets its own params object instead of sharing one.
        params = new LayoutParams(0, 1, 1);
        rightDivider.setLayoutParams(params);
        TypedArray a = context.obtainStyledAttributes(attri, ResourceIds.Styleable.SimpleDivideView);
        String title = a.getString(0);
        // A missing or empty title leaves the TextView blank, but its padding still leaves a 20dp
        // gap between the lines.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }
        int color = a.getColor(1, context.getResources().getColor(R.color.main_c6c6c6));
        leftDivider.setBackgroundColor(color);
        rightDivider.setBackgroundColor(color);
        titleView.setTextColor(Color.GRAY);
        // This overload takes the size in sp.
        titleView.setTextSize(14);
        int padding = Utils.dip2px(10);
        titleView.setPadding(padding, padding, padding, padding);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        addView(leftDivider);
        addView(titleView);
        addView(rightDivider);
        a.recycle();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

}
