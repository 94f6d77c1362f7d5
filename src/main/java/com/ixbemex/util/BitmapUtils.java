/*
 * Encodes a string as a QR code in a 250 dp square bitmap, then trims the white border to about 10
 * dp by scanning the pixels for the point where the code starts.
 */
package com.ixbemex.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class BitmapUtils {	
	public static Bitmap createQRImage(String url) {
		Bitmap rs = null;
		int padding = (int)Utils.dip2px(10);
		int barresize = (int)Utils.dip2px(250);
		
		try {
			if (url == null || "".equals(url) || url.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, barresize, barresize, hst);
			
			int[] pixels = new int[barresize * barresize];
			boolean isReadQR = false;
			int startx = 0;
			int starty = 0;
			for (int y = 0; y < barresize; y++) {
				for (int x = 0; x < barresize; x++) {
					if (matrix.get(x, y)) {
						pixels[y * barresize + x] = 0xff000000;
						// The first dark pixel in row-major order is the top-left corner of the
						// code, and it is recorded only once as startx and starty.
						if (!isReadQR) {
							isReadQR = true;
							startx = x;
							starty = y;
						}
					} else {
						pixels[y * barresize + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(barresize, barresize, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, barresize, 0, 0, barresize, barresize);
			Logging.info("BitmapUtils", String.format("start x=%s, y=%s", startx, starty));
			// A border no wider than the padding is kept unchanged.
			if (startx <= padding)
				rs = bitmap;
			else
			{
				int x = startx - padding;
				int y = starty - padding;
				if (x < 0 || y < 0) {
					rs = bitmap;
				} else {
					// The crop assumes equal borders on all sides: with barresize 750, padding 30
					// and a start of 90, x is 60 and the result is 630x630 taken from (60, 60).
					rs = Bitmap.createBitmap(bitmap, x, y,
							barresize - x * 2,
							barresize - y * 2);
				}
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return rs;
	}
}
