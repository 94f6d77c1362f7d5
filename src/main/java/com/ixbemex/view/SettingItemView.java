/*
 * Settings row inflated from a layout, holding a left icon, a title, a value text, a right icon
 * and a divider. All of them are first set from the SettingItemView styleable attributes;
 * afterwards the title and value text and colors can be changed through setters. getValue returns
 * the value text with surrounding whitespace trimmed.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.ResourceIds;

public class SettingItemView extends LinearLayout {

    private ImageView leftIcon, rightIcon;
    private TextView titleView, valueView;
    private View divider;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, final AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.adj_setting_item_layout, this);
        leftIcon = (ImageView) findViewById(R.id.setting_item_left_iv);
        rightIcon = (ImageView) findViewById(R.id.setting_item_right_iv);
        titleView = (TextView) findViewById(R.id.setting_item_title_tv);
        valueView = (TextView) findViewById(R.id.setting_item_value_tv);
        divider = findViewById(R.id.setting_divider);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.SettingItemView);
        // Attribute indexes: 0 title, 1 value, 2 left icon, 3 right icon, 4 title color, 5 value
        // color, 6 divider color.
        titleView.setText(a.getText(0));// 默认左边标题
        // 默认左边标题颜色
        titleView.setTextColor(a.getColor(4, Color.BLACK));
        valueView.setText(a.getText(1));// 默认右边文本
        // 默认右边文本颜色设置
        valueView.setTextColor(a.getColor(5, Color.GRAY));
        /**************************** 左侧图标图标 ***********************************/
        if (a.getResourceId(2, 0) == 0) {
            leftIcon.setVisibility(View.GONE);
        } else {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(a.getResourceId(2, R.drawable.icon_info));// 默认左侧图标
        }
        /*************************** 右侧图标图片 ***********************************/
        rightIcon.setImageResource((a.getResourceId(3, R.drawable.icon_to_right)));// 默认右侧图标
        // The divider falls back to light gray when no color attribute is given.
        divider.setBackgroundColor(a.getColor(6, Color.parseColor("#c6c6c6")));
        a.recycle();
    }

    public String getValue() {
        // The shown text is left as is; only the returned copy is trimmed, so "  abc " returns
        // "abc".
        return valueView.getText().toString().trim();
    }

    public void setRightImageSrc(int res) {
        this.rightIcon.setImageResource(res);
    }

    /**
     * 设置标题文本
     *
     * @param title
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 设置内容文本
     *
     * @param value
     */
    public void setValueText(String value) {
        valueView.setText(value);
    }

    public void setValueTextColor(int color) {
        valueView.setTextColor(color);
    }
}
