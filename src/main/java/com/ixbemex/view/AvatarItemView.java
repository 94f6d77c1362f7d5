/*
 * Inflates a row holding an icon and two text values into this LinearLayout, and lets callers
 * change each part afterwards. Inflation happens in the constructor, and every setter writes
 * through the view references found there. The set... methods call the update... methods with
 * default arguments.
 */
package com.ixbemex.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;

public class AvatarItemView extends LinearLayout {
    private Context context;

    private ImageView iconView;
    private TextView firstValueView;
    private TextView secondValueView;

    public AvatarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children straight to this layout, so the
        // lookups below search its own subtree.
        View view = inflater.inflate(R.layout.adj_avatar_item_layout, this);

        iconView = (ImageView) view.findViewById(R.id.item_icon_iv);
        firstValueView = (TextView) view.findViewById(R.id.item_first_value_tv);
        secondValueView = (TextView) view.findViewById(R.id.item_second_value_tv);
    }

    public void updateSecondValue(String value, int color) {
        secondValueView.setText(value);
        // A color of 0 keeps the current text color, so fully transparent black can't be applied
        // here; setSecondValues relies on this to change only the text.
        if (color != 0) {
            secondValueView.setTextColor(color);
        }
    }

    public void updateFirstValue(String value, boolean autoTurn) {
        firstValueView.setVisibility(View.VISIBLE);
        // With autoTurn true the string is parsed as HTML markup before display; the view is made
        // visible either way.
        firstValueView.setText(autoTurn ? Html.fromHtml(value) : value);
    }

    public void setFirstValues(String value) {
        updateFirstValue(value, false);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setSecondValueBackground(int drawableResId) {
        secondValueView.setBackgroundResource(drawableResId);
    }

    public void setSecondValues(String value) {
        updateSecondValue(value, 0);
    }
}
