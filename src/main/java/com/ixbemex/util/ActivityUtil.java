/*
 * Static helpers for assets, files and media: copying and unzipping to storage, reading assets,
 * decoding and resizing bitmaps, grabbing video frames and capturing views. Most methods catch
 * their own I/O errors and signal failure with null, -1, an empty string or an empty list, so
 * callers must check those values. copyAssets reaches the application context through
 * AdjApplication, while the other asset readers take a Context.
 */
package com.ixbemex.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.ixbemex.application.AdjApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ActivityUtil {
	/**
	 * Parses str only when every character is an ASCII digit, otherwise returns -1: "42" gives 42,
	 * while "", "-5" and "4a" give -1. A digit string too large for int, such as "99999999999",
	 * makes parseInt throw NumberFormatException.
	 */
	public static int StringToInt(String str) {
		int rs = -1;
		char[] chr = str.toCharArray();
		int index = 0;
		if (chr.length > 0)
		{
			while (index < chr.length && chr[index] <= '9' && chr[index] >= '0')
			{
				index++;
			}
			if (index == chr.length)
				rs = Integer.parseInt(str);
		}
		return rs;
	}

	/**
	 * Writes each zip entry to targetpath plus the entry name, so targetpath needs a trailing
	 * separator. A failure on one entry is printed and the loop moves to the next entry.
	 */
	public static void YAUnzip(String unZipfile, String targetpath) {
		try {
			FileInputStream fis = new FileInputStream(unZipfile);
			BufferedInputStream bis = new BufferedInputStream(fis);
			ZipInputStream zis = new ZipInputStream(bis);
			// Appending "_" and taking the parent yields the canonical target folder: "/data/out/"
			// becomes "/data/out/_", whose parent gives basePath "/data/out/".
			String basePath = new File(targetpath + "_").getCanonicalFile().getParent();
			if (basePath != null && !basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				try {
					byte datas[] = new byte[4096];
					String filename = ze.getName();
					File file = new File(targetpath + filename);
					// An entry whose canonical path does not start with basePath, such as "../x",
					// is skipped and not written.
					if (basePath == null || !file.getCanonicalPath().startsWith(basePath)) {
						continue;
					}
					File expath = new File(file.getParent());
					if (!expath.exists()) {
						expath.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(file);
					BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
					int len;
					// read returns -1 at the end of the current entry, not of the archive, so only
					// this entry's bytes are copied.
					while ((len = zis.read(datas, 0, 4096)) != -1)
						bos.write(datas, 0, len);
					bos.flush();
					bos.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			zis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recursively copies the asset folder assetPath ("" for the asset root) into savePath, which
	 * needs a trailing slash because names are appended to it. Names without a dot are treated as
	 * folders and recursed into. Names containing ".apk" are skipped, and files already present
	 * are left untouched.
	 */
	public static void copyAssets(String assetPath, String savePath) throws Exception {
		Context context = AdjApplication.getInstance().getApplicationContext();
		String fileList[] = context.getResources().getAssets().list(assetPath);

		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		for (String item : fileList) {
			// An I/O error on one item is printed and the loop continues; an error from the first
			// list call propagates to the caller.
			try {
				if (!item.contains(".apk")) {
					if (!item.contains(".")) {
						if (assetPath.length() == 0) {
							copyAssets(item, savePath + item + "/");
						} else {
							copyAssets(assetPath + "/" + item, savePath + item + "/");
						}
						continue;
					}
					File saveFile = new File(file, item);
					if (saveFile.exists()) {
						continue;
					}
					InputStream in = null;
					if (assetPath.length() != 0) {
						in = context.getAssets().open(assetPath + "/" + item);
					} else {
						in = context.getAssets().open(item);
					}
					OutputStream out = new FileOutputStream(saveFile);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					in.close();
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String[] getAssetDir(String path, Context context) {
		String[] filedir = null;
		AssetManager assetMgr = context.getResources().getAssets();
		try {
			filedir = assetMgr.list(path);
		} catch (IOException e) {
		}
		return filedir;
	}

	/**
	 * Collects files directly inside the folder fileName whose names end with fileType, each
	 * returned as fileName followed by the name, so fileName needs a trailing separator.
	 */
	public static ArrayList<String> getFileName(String fileName, String fileType) {

		ArrayList<String> list = new ArrayList<String>();

		File dir = new File(fileName);
		File file[] = dir.listFiles();

		// listFiles returns null when the path is not a readable folder, and an empty list is
		// returned then.
		if (file == null)
			return list;

		for (File f : file) {
			if (f.isDirectory()) {
				getFileName(f.getName(), fileType);
			} else {
				String str = f.getName();
				if (str.endsWith(fileType)) {
					list.add(String.format("%s%s", fileName, str));
				}
			}
		}

		return list;
	}

	/**
	 * Decodes the first asset in folder keyword whose name contains level. Returns null if no name
	 * matches or if listing or opening fails.
	 */
	public static Bitmap getImageFromAssetsFile(String keyword, Context context, String level) {
		Bitmap rs = null;
		AssetManager am = context.getResources().getAssets();
		InputStream is;
		try {
			String[] filename = am.list(keyword);
			for (int i = 0; i < filename.length; i++) {
				if (filename[i].contains(level)) {
					is = am.open(keyword + "/" + filename[i]);
					rs = BitmapFactory.decodeStream(is);
					is.close();
					break;
				}
			}
		} catch (IOException e) {

		}
		return rs;
	}

	public static Bitmap getImageFromAssetsFileName(String fileName, Context context) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha: a 1000x1000 image
			// takes about 2 MB rather than 4 MB.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;

			image = BitmapFactory.decodeStream(is, null, options);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}

	public static Bitmap getImageFromFile(String pathName) {
		Bitmap rs = null;
		InputStream is = null;
		try {
			File file = new File(pathName);
			is = new FileInputStream(file);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			// A sample size of 2 halves each side, so a 2000x1500 photo decodes to 1000x750. A
			// missing file returns null.
			options.inSampleSize = 2;

			rs = BitmapFactory.decodeStream(is, null, options);
			is.close();
		} catch (IOException e) {
			return null;
		}
		return rs;
	}

	/**
	 * Replaces the image at imagePath with a width x height thumbnail. The first decode reads only
	 * the size. The second uses the smaller of the two shrink ratios, so the decoded image still
	 * covers the target before the center crop.
	 */
	public static void getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;

		int h = options.outHeight;
		int w = options.outWidth;
		// Example: a 4000x3000 image with a 200x100 target gives ratios 20 and 30, so be is 20. A
		// width or height of 0 throws ArithmeticException here.
		int beWidth = w / width;
		int beHeight = h / height;

		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		// An image smaller than the target gives a ratio of 0, which is raised to 1 so it decodes
		// at full size.
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;

		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		ImageUtil.saveImageFile(bitmap, imagePath);
	}

	/**
	 * Reads the asset one byte at a time and decodes it as UTF-8, returning null on any failure.
	 */
	public static String getStringFromAssert(String strFileName, Context ctx) {
		String strContentsResult = null;
		try {
			String strContents;
			InputStream inputStream = ctx.getResources().getAssets().open(strFileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] bWrite;
			int nFlag;
			while (true) {
				if ((nFlag = inputStream.read()) != -1) {
					out.write(nFlag);
					continue;
				} else
					break;
			}
			bWrite = out.toByteArray();
			out.close();
			inputStream.close();
			strContents = new String(bWrite, "UTF-8");
			strContentsResult = strContents;
		} catch (Exception ex) {
		}
		return strContentsResult;
	}

	/**
	 * Returns keyword/name for the first entry whose name contains "list". If none matches, the
	 * bare name of the last entry is returned without the folder prefix. An empty or unreadable
	 * folder gives "".
	 */
	public static String getVideoFromAssetsFile(String sdcardPathKeyword, Context context) {

		String fileName = "";
		AssetManager am = context.getResources().getAssets();
		try {
			String[] filename = am.list(sdcardPathKeyword);
			for (int i = 0; i < filename.length; i++) {
				fileName = filename[i];
				if (fileName.contains("list")) {
					fileName = sdcardPathKeyword + "/" + fileName;
					break;
				}
			}
		} catch (IOException e) {

		}
		return fileName;
	}

	public static ArrayList<String> getVideoFromAssetsFile(String keyword, Context context, String level) {
		ArrayList<String> arraylist = new ArrayList<String>();

		AssetManager am = context.getResources().getAssets();
		try {
			String[] filename = am.list(keyword);
			for (int i = 0; i < filename.length; i++) {
				if (filename[i].contains(level))
					arraylist.add(keyword + "/" + filename[i]);
			}
		} catch (IOException e) {

		}
		return arraylist;
	}

	/**
	 * The cropped thumbnail is also saved next to the video as videoPath plus ".jpg".
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind, Context context) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		ImageUtil.saveImageFile(bitmap, videoPath + ".jpg");

		return bitmap;
	}

	public static boolean hasSdCard() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static Bitmap takeFirstVideoFrame(String path) {
		Bitmap frame = null;
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			retr.setDataSource(path);
			// 1000000 microseconds is the one-second mark, and OPTION_CLOSEST_SYNC takes the
			// nearest key frame.
			frame = retr.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		} catch (RuntimeException ex) {
			Log.d("SecVideoWidgetProvider", "getThumbnail localRuntimeException");
		}
		// release sits outside the first try so it runs even after setDataSource fails.
		try { retr.release(); } catch (java.io.IOException e) { }
		return frame;
	}

	/**
	 * Draws the view into a new ARGB_8888 bitmap of its current size, writes it as a PNG to the
	 * path image and returns it. Any exception, including the one thrown for a view with zero
	 * size, makes the result null.
	 */
	public static Bitmap takeScreenByView(View obj, String image) {

		View v = obj;

		Bitmap bmp = null;
		try {
			int w = v.getWidth();
			int h = v.getHeight();
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas();
			c.setBitmap(bmp);
			v.draw(c);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(image);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} catch (FileNotFoundException e) {
				// A path that cannot be opened is rethrown as InvalidParameterException, which the
				// outer catch also turns into null.
				throw new InvalidParameterException();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		} catch (Exception e) {
			Log.i("截屏", "内存不足！");
			e.printStackTrace();
			bmp = null;
		}
		return bmp;
	}

	public static Bitmap takeVideoFrameAtTime(String videoPath, int timeUs) {

		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		Bitmap frame = null;
		try {
			retr.setDataSource(videoPath);
			frame = retr.getFrameAtTime(timeUs);
		} catch (RuntimeException ex) {
			Log.d("SecVideoWidgetProvider", "getThumbnail localRuntimeException");
		}
		try { retr.release(); } catch (java.io.IOException e) { }
		return frame;
	}

	public static ArrayList<Bitmap> takeVideoFrames(String videoPath) {

		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		ArrayList<Bitmap> cacheImage = new ArrayList<Bitmap>(6);
		Bitmap frame = null;
		try {
			retr.setDataSource(videoPath);
			// Duration is in milliseconds: a 3500 ms clip runs the loop 3 times, taking key frames
			// near 1, 2 and 3 seconds. Missing metadata makes parseInt throw, which is caught and
			// leaves the list empty.
			int duration = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			for (int i = 0; i < duration / 1000; i++) {
				frame = retr.getFrameAtTime((i + 1) * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				if (frame != null)
					cacheImage.add(frame);
			}
		} catch (RuntimeException ex) {
			Log.d("SecVideoWidgetProvider", "getThumbnail localRuntimeException");
		}
		try { retr.release(); } catch (java.io.IOException e) { }
		return cacheImage;
	}

}
