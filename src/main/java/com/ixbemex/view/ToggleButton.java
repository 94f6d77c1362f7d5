/*
 * Slide switch drawn from three bitmaps: an off track, an on track and a knob. Touch events move
 * currentX while dragging, and on release the side of the half-width mark decides on or off, with
 * the listener called only when the state actually changes. onDraw chooses the track and knob
 * position from dragging, on and a one-shot checked flag; onMeasure sizes the view to the on
 * bitmap within the parent's limits. setId stores the id that the listener receives.
 */
package com.ixbemex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixbemex.R;

public class ToggleButton extends View implements View.OnTouchListener {

    /**
     * on is the current state; dragging holds from touch down until up or cancel; checked is a
     * one-shot flag from setCheck that onDraw clears after a single draw.
     */
    private boolean on = false, dragging = false, checked;
    private Bitmap onBitmap, offBitmap, slipBitmap;
    /**
     * currentX follows the finger in view pixels and is reset on release; downX holds where the
     * touch began.
     */
    private float currentX, downX;
    private int bitmapWidth, bitmapHeight, viewId;
    /**
     * Listener calls happen only after setOnChangedListener has set this.
     */
    private boolean hasListener = false;
    private OnToggleChangeListener listener;
    /**
     * Knob positions at the left and right ends of the track; onDraw uses only their left edges.
     */
    private Rect rightRect, leftRect;

    public ToggleButton(Context context) {
        super(context);
        initBitmaps();
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();

    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmaps();
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST the smaller of the two, and any other mode the
     * bitmap size: with a 100-pixel bitmap and AT_MOST 80 the result is 80.
     */
    private int computeSize(int defaultSize, int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        } else {
            result = defaultSize;
        }
        return result;
    }

    private void initBitmaps() {
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_slip_on);
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_slip_off);
        slipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_slip_icon);
        leftRect = new Rect(0, 0, slipBitmap.getWidth(), slipBitmap.getHeight());
        // With a 100-pixel track and a 40-pixel knob, the right rect starts at 60.
        rightRect = new Rect(offBitmap.getWidth() - slipBitmap.getWidth(), 0, offBitmap.getWidth(), slipBitmap.getHeight());
        setOnTouchListener(this);
        bitmapWidth = onBitmap.getWidth();
        bitmapHeight = onBitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x;
        // Integer division: a 100-pixel track gives 50, so currentX below 50 draws the off track.
        if (currentX < (onBitmap.getWidth() / 2))
        // 画关闭时的图
        {
            canvas.drawBitmap(offBitmap, matrix, paint);
            x = currentX - (slipBitmap.getWidth() / 2);
        } else
        // 画打开时的图
        {
            x = onBitmap.getWidth() - slipBitmap.getWidth() / 2;
            canvas.drawBitmap(onBitmap, matrix, paint);
        }
        // 是否是滑动状态
        if (dragging) {
            // While dragging, the knob is centered under the finger: currentX 70 with a 40-pixel
            // knob gives x 50.
            if (currentX >= onBitmap.getWidth()) {
                x = onBitmap.getWidth() - slipBitmap.getWidth() / 2;// 往右滑动超出按钮范围
            } else if (currentX < 0) {
                x = 0;// 往左滑动超出按钮范围
            } else {
                x = currentX - slipBitmap.getWidth() / 2;// 随着用户的拖动改变slipX图片的位置
            }
        } else {
            // 根据当前的状态设置画slipX的位置
            if (on) {
                x = rightRect.left;
                canvas.drawBitmap(onBitmap, matrix, paint);
            } else {
                x = leftRect.left;
            }
        }
        // checked forces the on look for this one draw and is then cleared, so later draws follow
        // on and currentX.
        if (checked) {
            canvas.drawBitmap(onBitmap, matrix, paint);
            x = rightRect.left;
            checked = !checked;
        }
        // 对slipX的位置做处理，小于0用0代替，超出右边界则用右边界代替
        if (x < 0) {
            x = 0;
        } else if (x > onBitmap.getWidth() - slipBitmap.getWidth()) {
            x = onBitmap.getWidth() - slipBitmap.getWidth();
        }
        canvas.drawBitmap(slipBitmap, x, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size from super.onMeasure is replaced by one built from the bitmap size.
        setMeasuredDimension(computeSize(bitmapWidth, widthMeasureSpec),
                computeSize(bitmapHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Touches beyond the bitmap's right or bottom edge are not consumed, so no drag
                // starts.
                if (event.getX() > onBitmap.getWidth()
                        || event.getY() > onBitmap.getHeight()) {
                    return false;
                }
                dragging = true;
                downX = event.getX();
                currentX = downX;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentX = event.getX();// 按住拖动
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;// 控制按钮状态
                boolean o = on;
                // A cancel decides from the last dragged position, since it may carry no useful
                // final point.
                if (currentX >= (onBitmap.getWidth() / 2)) {
                    on = true;
                    currentX = onBitmap.getWidth() - slipBitmap.getWidth() / 2;// 滑块在右
                } else {
                    on = false;
                    currentX = currentX - slipBitmap.getWidth() / 2;// 滑块在左
                }
                if (hasListener && o != on) {
                    listener.onChanged(viewId, on);
                }
                break;
            }
            case MotionEvent.ACTION_UP:// 处理点击事件
            {
                dragging = false;// 控制按钮状态
                boolean o = on;
                // An up decides from the release point: at or past half the width turns on, so a
                // tap on the right half switches on and on the left half switches off.
                if (event.getX() >= (onBitmap.getWidth() / 2)) {
                    currentX = onBitmap.getWidth() - slipBitmap.getWidth() / 2;// 滑块在右
                    on = true;
                } else {
                    on = false;
                    // Once dragging is false, the knob position comes from leftRect; currentX here
                    // only steers onDraw's track choice.
                    currentX = currentX - slipBitmap.getWidth() / 2;// 滑块在左
                }
                if (hasListener && o != on) {
                    listener.onChanged(viewId, on);
                }
                break;
            }
            default:
                break;
        }
        // Every event that gets this far redraws the switch, and returning true consumes it.
        invalidate();// 重画控件
        return true;
    }

    public void setCheck(boolean check) {
        this.checked = check;
        on = checked;
        // currentX is set to match the state so onDraw picks the right track: with 100 and 40 it
        // becomes 80 for on and 0 for off.
        currentX = check ? onBitmap.getWidth() - slipBitmap.getWidth() / 2 : 0;
    }

    @Override
    public void setId(int id) {
        // The id is kept only in viewId for listener calls; View.setId is not called here, so
        // getId does not return it.
        viewId = id;
    }

    public void setOnChangedListener(OnToggleChangeListener listener) {
        // Once set, hasListener stays true, so passing null later leads to onChanged being called
        // on null.
        hasListener = true;
        this.listener = listener;
    }

    public static interface OnToggleChangeListener {
        void onChanged(int resId, boolean isChecked);
    }

}
