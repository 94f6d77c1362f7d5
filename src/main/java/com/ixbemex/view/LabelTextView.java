/*
 * Builds a horizontal row in code from two TextViews: a label, and a value that takes the
 * remaining width. Texts, sizes, colors, value gravity and single-line mode come from XML
 * attributes read through ResourceIds.Styleable.LabelTextView, and the setters change label and
 * value afterwards.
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
import com.ixbemex.util.Utils;

public class LabelTextView extends LinearLayout {
    private TextView labelView;
    private TextView valueView;

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Default size for both texts: 16sp converted to pixels, because the sizes below are
        // applied in pixel units.
        int defaultTextSize = Utils.sp2px(16);

        // attribute indices: 0 label, 1 value, 3 value gravity, 4 single line,
        // 5 label color, 6 label size, 7 value color, 8 value size
        TypedArray sa = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.LabelTextView);
        String labelText = sa.getString(0);
        String valueText = sa.getString(1);
        int valueGravity = sa.getInt(3, Gravity.LEFT);
        boolean valueIsSingleLine = sa.getBoolean(4, true);

        labelView = new TextView(context);
        // getDimension already returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.getDimension(6, defaultTextSize));
        labelView.setTextColor(sa.getColor(5, Color.GRAY));
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        labelView.setLayoutParams(labelParams);

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.getDimension(8, defaultTextSize));
        valueView.setTextColor(sa.getColor(7, Color.parseColor("#808080")));
        valueView.setSingleLine(valueIsSingleLine);
        // Gravity.LEFT equals 3, so both the default and an explicit left value left-align the
        // text; any other value right-aligns it.
        if (valueGravity == 3) {
            valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        LayoutParams valueParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the value fill the width left over after the label.
        valueParams.weight = 1;
        valueView.setLayoutParams(valueParams);

        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.addView(labelView);
        this.addView(valueView);

        labelView.setText(labelText);
        valueView.setText(valueText);
        setOrientation(LinearLayout.HORIZONTAL);

        sa.recycle();
    }

    public void setLabelText(String text) {
        labelView.setText(text);
    }

    public void setLabelTextColor(int color) {
        labelView.setTextColor(color);
    }

    public void setValueRightDrawable(int drawable) {
        // Puts the drawable to the right of the value text with 10px spacing; the argument is a
        // drawable resource id, and 0 shows none.
        valueView.setCompoundDrawablePadding(10);
        valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
    }

    public void setValueText(String text) {
        valueView.setText(text);
    }

    public void setValueTextColor(int color) {
        valueView.setTextColor(color);
    }
}
