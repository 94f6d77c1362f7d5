/*
 * Draws its text itself, one character at a time, with its own Paint. The color comes from
 * styleable index 0 and the size from index 1, defaulting to 15 px. super.onDraw is never called,
 * so only this drawing appears. Text wraps at maxWidth and at each '\n'.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixbemex.ResourceIds;
import com.ixbemex.application.AdjApplication;

/**
 * 要做文字断句自动换行的textview
 *
 */

public class MyTextView extends TextView {
	private float textSize;
	private int textColor;
	private String text;
	private Paint paint = new Paint();
	private float maxWidth;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray t = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.MyTextView);
		text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		textSize = t.getDimension(1, 15);
		textColor = t.getColor(0, Color.BLACK);

		t.recycle();

		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		// Line width defaults to AdjApplication.screenWidth unless setTextMaxWidth is called.
		maxWidth = AdjApplication.screenWidth;
	}

	public void setTextMaxWidth(float width) {
		maxWidth = width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		text = this.getText().toString();
		if (null != text) {
			int line = 0;
			float width = 0;
			char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				float w = paint.measureText(chars, i, 1);
				// A newline is measured but not drawn. It only starts the next line.
				if (chars[i] == '\n') {
					line++;
					width = 0;
				} else {
					// The +1 keeps one pixel spare. Example: maxWidth 100, width 90, w 10 gives
					// 100 - 90 = 10 < 11, so the glyph wraps.
					if (maxWidth - width < w + 1) {
						line++;
						width = 0;
					}
					canvas.drawText(chars, i, 1, width, line * 4 + (line + 1) * textSize, paint);
					width += w;
				}

			}
			setHeight((line + 1) * (int) textSize + line * 4 + 5);
		}
	}
}
