/*
 * An ImageView that paints a bitmap drawable as a centre-cropped circle inside its bounds. It
 * reads the border width and colour from XML attributes in the constructor, and onDraw scales the
 * bitmap through a shader, fills the circle and strokes a ring just outside it.
 */
package com.ixbemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixbemex.ResourceIds;

/**
 * 圆形头像：图片居中裁成圆形，外面画一圈边框（border_color、border_width）
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The TypedArray must be recycled after reading, which the code does once both values are
		// taken.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(ResourceIds.Styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(ResourceIds.Styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// A null drawable or any non-bitmap drawable falls back to ordinary ImageView drawing with
		// no circle.
		if (!(drawable instanceof BitmapDrawable)) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The radius is inset by the border so the ring stays inside the view.
		float radius = Math.min(cx, cy) - borderWidth;
		// 按短边缩放到直径，居中
		float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// For example, a 100×100 view with border 4 gives radius 46. A 200×100 bitmap then scales
		// by 0.92 to 184×92 and shifts by (-42, 4), which centres it.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			// A stroke is centred on its path, so radius plus half the width covers the band from
			// radius out to radius plus borderWidth.
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
		}
	}
}
