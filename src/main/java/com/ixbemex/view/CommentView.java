/*
 * Draws a progress gauge as a 270-degree ring: a translucent white track, with an opaque white arc
 * over it whose length follows the value given to setProgress, which also triggers the redraw.
 */
package com.ixbemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixbemex.R;
import com.ixbemex.util.Utils;

public class CommentView extends View {
    private float progress;
    private Paint paint;
    private int size;
    private int padding;

    public CommentView(Context context) {
        super(context);
        initView(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The arc box runs from padding to size minus padding on both axes, so size must exceed
        // twice the 20dp padding for anything to show.
        size = (int) context.getResources().getDimension(R.dimen.adj_good_comment_size);
        padding = Utils.dip2px(20);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.parseColor("#88ffffff"));
        RectF rectf = new RectF(padding, padding, size - padding, size - padding);
        // Canvas angles start at three o'clock and grow clockwise, so starting at 135 and sweeping
        // 270 leaves the gap at the bottom.
        canvas.drawArc(rectf, 135, 270, false, paint);

        paint.setColor(Color.WHITE);
        // Progress is read as a percentage: 50 gives a sweep of 270 × 0.5 = 135 degrees, half the
        // track.
        canvas.drawArc(rectf, 135, 270 * (progress * 0.01f), false, paint);
    }
}
