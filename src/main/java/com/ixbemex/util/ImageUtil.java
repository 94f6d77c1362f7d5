/*
 * Bitmap helpers for upload and display. They re-encode an image until it falls under a size
 * limit, crop it to a circle, decode it with power-of-two subsampling and then rotate it through
 * ImageHelper, read the EXIF rotation that such a rotation can be given, and write a bitmap to a
 * file.
 */
package com.ixbemex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;

import com.ixbemex.common.ImageHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：压缩、圆形裁剪、缩放、读取旋转角度、保存
 */
public class ImageUtil {

	/**
	 * 按 JPEG 质量逐步压缩到 100KB 以内
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops in steps of 10 and stops at 10 even if the image is still too large.
		// Integer division means anything below 101 × 1024 bytes already counts as within 100 KB.
		while (baos.size() / 1024 > 100 && quality > 10) {
			// Without reset the next compress would append to the earlier bytes.
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The result keeps the original pixel dimensions. Only the JPEG quality, and so the
		// detail, is reduced.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * 取中间的正方形裁成圆形，圆外透明
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The opaque circle is the destination, so SRC_IN keeps bitmap pixels only inside it. The
		// negative offsets centre the longer side: a 200×100 bitmap gives size 100 and an x offset
		// of -50.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	/**
	 * 从文件（data 为 null 时）或字节解码，按 2 的幂缩小到宽（byWidth）或高不小于 size，再旋转 rotate 度
	 */
	public static Bitmap getResizedImage(String path, byte[] data, int size, boolean byWidth, int rotate) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options and allocates no pixels.
		options.inJustDecodeBounds = true;
		decode(path, data, options);
		int side = byWidth ? options.outWidth : options.outHeight;
		int sample = 1;
		// For example, an outWidth of 4000 with size 1000 doubles the sample while 2000 and then
		// 1000 still reach 1000. It stops at 4, so the image decodes about 1000 wide and never
		// smaller than size.
		while (side / (sample * 2) >= size) {
			sample *= 2;
		}
		// The same options are reused, so this flag must be cleared or the second decode would
		// again return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return ImageHelper.rotateBitmap(rotate, decode(path, data, options));
	}

	private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
		return data == null ? BitmapFactory.decodeFile(path, options)
				: BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 读取照片 EXIF 中的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped and transposed orientations fall to the default and count as 0 degrees.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 保存图片，带透明的存 PNG，其余存 JPEG
	 */
	public static void saveImageFile(Bitmap bitmap, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is ignored for PNG and means the highest JPEG quality.
			bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
