/*
 * Inflates a home-screen row holding a title, an optional icon, an optional first value, a second
 * value and an arrow, and sets them up from XML attributes read through
 * ResourceIds.Styleable.HomeItemView. After construction, callers change the texts through the
 * update and set methods, which write to the view references looked up during inflation.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.ResourceIds;

public class HomeItemView extends LinearLayout {
    private Context context;

    private TextView titleView;
    private ImageView arrowView;
    private ImageView iconView;
    private TextView firstValueView;
    private TextView secondValueView;

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.adj_home_item_layout, this);

        titleView = (TextView) view.findViewById(R.id.item_title_tv);
        firstValueView = (TextView) view.findViewById(R.id.item_first_value_tv);
        secondValueView = (TextView) view.findViewById(R.id.item_second_value_tv);
        iconView = (ImageView) view.findViewById(R.id.item_icon_iv);
        arrowView = (ImageView) view.findViewById(R.id.item_arrow_iv);

        // attribute indices: 0 icon, 1 arrow icon, 2 title, 3 title color, 4 first value, 5 first value color
        TypedArray sa = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.HomeItemView);

        // A missing title attribute gives null text, and the title color defaults to black.
        titleView.setText(sa.getText(2));
        titleView.setTextColor(sa.getColor(3, Color.BLACK));

        CharSequence firstValue = sa.getText(4);
        // The first value shows only when its attribute holds non-empty text, in gray unless a
        // color is given; otherwise it takes no space.
        if (firstValue != null && firstValue.length() != 0) {
            firstValueView.setVisibility(VISIBLE);
            firstValueView.setText(firstValue);
            firstValueView.setTextColor(sa.getColor(5, Color.GRAY));
        } else {
            firstValueView.setVisibility(GONE);
        }

        // R.drawable.blank doubles as the no-icon default, so an absent icon attribute and an
        // explicit blank drawable both hide the icon.
        int iconResId = sa.getResourceId(0, R.drawable.blank);
        if (iconResId == R.drawable.blank) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(iconResId);
        }

        int arrowResId = sa.getResourceId(1, R.drawable.icon_to_right);
        arrowView.setImageResource(arrowResId);

        // The TypedArray is recycled only after its last read.
        sa.recycle();
    }

    public void updateSecondValue(String value, int color) {
        secondValueView.setText(value);
        // A color of 0 leaves the current text color unchanged.
        if (color != 0) {
            secondValueView.setTextColor(color);
        }
    }

    public void updateFirstValue(String value, boolean autoTurn) {
        firstValueView.setVisibility(View.VISIBLE);
        // autoTurn true renders the string as HTML markup; the view is made visible either way,
        // even if the XML attributes hid it.
        firstValueView.setText(autoTurn ? Html.fromHtml(value) : value);
    }

    public void setFirstValues(String value) {
        updateFirstValue(value, false);
    }

    public void setTitleValues(String value) {
        titleView.setText(value);
    }
}
