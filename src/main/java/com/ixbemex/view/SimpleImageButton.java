/*
 * Icon and text in a LinearLayout, stacked vertically or side by side according to attributes.
 * initView reads the SimpleImageButton attributes by index: 0 orientation, 1 icon width, 2 icon
 * height, 3 gap padding, 4 icon, 5 text size, 6 text, 7 text color. After construction the setters
 * replace the icon, by resource id or bitmap, and the text.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.ResourceIds;

public class SimpleImageButton extends LinearLayout {
    private ImageView iconView;
    private TextView textView;

    public SimpleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        iconView = new ImageView(context);
        textView = new TextView(context);
        this.setGravity(Gravity.CENTER);
        addView(iconView);
        addView(textView);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.SimpleImageButton);
        // A default of 0 marks the dimension as absent, which the check below relies on.
        float width = a.getDimension(1, 0);
        float height = a.getDimension(2, 0);
        int icon = a.getResourceId(4, 0);
        // Default text size is 12sp, converted to pixels with the display metrics.
        float textSize = a.getDimension(5, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        String text = a.getString(6);
        int textColor = a.getColor(7, Color.parseColor("#888888"));
        // The default 1 equals LinearLayout.VERTICAL, so the icon sits above the text unless told
        // otherwise.
        int orientation = a.getInt(0, 1);
        float padding = a.getDimension(3, 0);
        // A given width or height replaces the icon's wrap_content; a missing dimension stays
        // wrap_content.
        if (width > 0 || height > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (width > 0) params.width = (int) width;
            if (height > 0) params.height = (int) height;
            iconView.setLayoutParams(params);
        }
        // Id 0 means no icon attribute, and the ImageView then stays empty.
        if (icon > 0) {
            iconView.setImageResource(icon);
        }
        // The padding opens a gap between icon and text: top padding on the text when vertical,
        // left padding when horizontal.
        if (padding != 0) {
            if (orientation == LinearLayout.VERTICAL) {
                textView.setPadding(textView.getPaddingLeft(), (int) padding, textView.getPaddingRight(), textView.getCompoundPaddingBottom());
            } else {
                textView.setPadding((int) padding, textView.getPaddingTop(), textView.getPaddingRight(), textView.getCompoundPaddingBottom());
            }
        }
        // getDimension has already resolved the size to pixels, so it is set as pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(text);
        textView.setTextColor(textColor);
        // Applied after both children are added; the order of icon then text is fixed either way.
        this.setOrientation(orientation);
        a.recycle();
    }

    public void setIcon(int id) {
        iconView.setImageResource(id);
    }

    public void setImageBitmap(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(String str) {
        textView.setText(str);
    }

}
