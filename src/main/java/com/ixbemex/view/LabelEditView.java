/*
 * Inflates a labelled text field and sets its title, title width, colors, hint and length limit
 * from XML attributes read through ResourceIds.Styleable.LabelEditView. Callers then read or write
 * the field through the accessors, and getInputText returns the entry trimmed.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import com.ixbemex.ResourceIds;

public class LabelEditView extends LinearLayout {
    private TextView titleView;
    private EditText inputView;

    public LabelEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.adj_label_edit_layout, this);

        titleView = (TextView) findViewById(R.id.title_tv);
        inputView = (EditText) findViewById(R.id.input_et);

        // attribute indices: 0 title width, 1 title, 2 title color, 3 hint, 5 max length
        TypedArray sa = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.LabelEditView);
        String title = sa.getString(1);
        int titleColor = sa.getColor(2, Color.BLACK);
        float titleWidth = sa.getDimension(0, 0f);

        titleView.setText(title);
        titleView.setTextColor(titleColor);
        // A width of 0 or less, which includes the absent-attribute default, keeps the layout's
        // own width; otherwise the title gets a fixed pixel width and a wrap-content height.
        if (titleWidth > 0) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = (int) titleWidth;
            titleView.setLayoutParams(params);
        }

        String editHint = sa.getString(3);
        inputView.setHint(editHint);
        inputView.setTextColor(sa.getColor(2, Color.BLACK));
        int maxLength = sa.getInt(5, 0);
        // A limit is installed only for positive values and replaces the field's input filters;
        // for example 11 stops input after 11 characters.
        if (maxLength > 0) {
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        sa.recycle();
    }

    public EditText getInputEdit() {
        return inputView;
    }

    public String getInputText() {
        // Leading and trailing whitespace is trimmed, so an entry of only spaces returns an empty
        // string.
        return inputView.getText().toString().trim();
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setText(String text) {
        inputView.setText(text);
    }
}
