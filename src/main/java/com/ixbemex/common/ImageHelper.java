/*
 * Helpers that rotate bitmaps, start the system camera aimed at a new file, and save bitmaps as
 * JPEG files, all in one cache folder on external storage. Both file-writing methods create the
 * folder first, name the file with a random UUID and return its full path, so the caller keeps
 * that path to find the image later.
 */
package com.ixbemex.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixbemex.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageHelper {
	/**
	 * Computed once at class load from the external storage root; both writers put every file in
	 * this one folder.
	 */
	private static final String imageDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + "anxing/sj/cache/" + File.separator + "Images" + File.separator;
	
	/**
	 * Orientation is in degrees for Matrix.postRotate; a null photo or 0 returns the argument
	 * itself, otherwise a new filtered bitmap built from the whole source is returned.
	 */
	public static Bitmap rotateBitmap(int orientation, Bitmap photo) {
		if (photo != null && orientation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
					photo.getHeight(), matrix, true);
		}
		return photo;
	}
	public static String startCameraCapture(Activity activity) {
		FileUtil.createDirFile(imageDirectory);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = UUID.randomUUID().toString()+"jpg";
		String newFile = imageDirectory + fileName;
		File file  = FileUtil.createNewFile(newFile);
		if(file!=null){
			Uri imageUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		}
		// Request code 1 is what the activity receives in onActivityResult; the path is returned
		// before the camera has written anything to it.
		activity.startActivityForResult(intent, 1);
		return newFile;
	}
	
	public static String saveBitmap(Bitmap bitmap, int quality){
		if(FileUtil.isSdcardExist()) {
			FileUtil.createDirFile(imageDirectory);
			
			String fileName = UUID.randomUUID().toString() + ".jpg";
			String newFile = imageDirectory + fileName;
			File file  = FileUtil.createNewFile(newFile);
			if(file != null) {
				FileOutputStream fos = null;
				
				try {
					fos = new FileOutputStream(newFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				} catch (FileNotFoundException e) {
					// No external storage, a file that could not be created, or an open failure
					// all give null instead of a path.
					return null;
				} finally {
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						// A return inside finally replaces the pending result, so a failed flush
						// or close discards the path.
						return null;
					}
				}
				return newFile;
			}
		}
		return null;
	}
	
}
