/*
 * Two-option radio group whose left and right labels come from the RadioGroupView styleable
 * attributes, index 0 for the left button and index 1 for the right. Check changes go to a
 * RadioCheckedListener built with this view, which can reach the package-visible listener field
 * set through setOnRadioChangeListener.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixbemex.R;
import com.ixbemex.ResourceIds;

public class RadioGroupView extends LinearLayout {
    public RadioGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, final AttributeSet attrs) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.adj_radio_group_layout, this);

        RadioGroup group = (RadioGroup) findViewById(R.id.radio_group_view);
        group.setOnCheckedChangeListener(new RadioCheckedListener(this));

        // Both strings may be null when the attribute is absent, which leaves that button with no
        // text.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RadioGroupView);
        String leftText = a.getString(0);
        String rightText = a.getString(1);
        RadioButton left = (RadioButton) findViewById(R.id.radio_left);
        left.setText(leftText);
        RadioButton right = (RadioButton) findViewById(R.id.radio_right);
        right.setText(rightText);
        // The TypedArray must not be read after recycle, so both labels are taken first.
        a.recycle();
    }

    public void setOnRadioChangeListener(OnRadioChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Stays null until setOnRadioChangeListener is called.
     */
    OnRadioChangeListener listener;

    public static interface OnRadioChangeListener {
        void onLeftChecked();

        void onRightChecked();
    }
}
