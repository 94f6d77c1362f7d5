/*
 * Records per-order driving distances to text files on external storage and uploads them as a
 * single zip. writeDriveTrack appends a "current,total" line to a file named by date, driver job
 * number and order id inside the drive_log folder. uploadTrackFile zips that folder into its
 * parent directory, and postTrackFile sends the zip as the multipart part "file". The zip is
 * deleted whatever the upload's outcome. On success, track files not modified since the zip was
 * made are removed.
 */
package com.ixbemex.util;

import android.content.Context;
import android.os.Environment;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.MultipartEntity;

import com.ixbemex.application.AdjApplication;
import com.ixbemex.entity.Member;
import com.ixbemex.web.RequestCallback;
import com.ixbemex.web.RequestSender;
import com.ixbemex.web.request.TrackUploadRequest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class DriveTrackUtil {

	/**
	 * Because the zip is deleted on cancel and on failure too, a failed upload leaves the tracks
	 * in drive_log to be zipped again next time.
	 */
	private void postTrackFile(final Context context, final File file) {
		TrackUploadRequest request = new TrackUploadRequest();
		MultipartEntity form = new MultipartEntity();
		form.addPart("file", new FileBody(file));
		RequestSender.getInstance(context).send(context, request, form, new RequestCallback() {
			@Override
			public void onCanceled() {
				file.delete();
			}

			@Override
			public void onFailed(final String msg) {
				file.delete();
			}

			@Override
			public void onSuccess() {
				// The zip sits in the parent of drive_log, so this path leads back to the track
				// folder. lastModified is read before delete, because a deleted file reports 0 and
				// no track would match.
				File parent = new File(file.getParentFile(), "drive_log");
				long zipped = file.lastModified();
				file.delete();
				// After a successful upload the tracks in the zip are deleted; one written to since
				// the zip was made stays for the next upload.
				for (File track : parent.listFiles()) {
					if (track.lastModified() <= zipped) {
						track.delete();
					}
				}
			}
		});
	}

	/**
	 * 将行车信息写入文件
	 * 
	 * @param orderId
	 *            订单编号
	 * @param currentDistance
	 *            当前里程
	 * @param totalDistance
	 *            总里程
	 */
	public static void writeDriveTrack(final String orderId, final double currentDistance,
			final double totalDistance) {
		// Without mounted external storage, the sample is dropped and nothing is written.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		Member member = AdjApplication.getInstance().getMember();
		if (member == null) {
			return;
		}

		String driverId = member.getJobNumber();
		// The name is the day, driver and order, for example yyyyMMdd_D1_O9.txt, so one file per
		// order per day collects every line.
		String unique = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
		String fileuri = String.format("%s%sdrive_log/%s_%s_%s.txt",
				Environment.getExternalStorageDirectory(),
				"/aidaijia/sj/cache/", unique, driverId, orderId);
		File file = new File(fileuri);
		// The folder is created on first write. If it neither exists nor can be made, the line is
		// skipped.
		if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {
			BufferedWriter output = null;
			try {
				output = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(file, true)));
				output.write(currentDistance + ",");
				output.write(String.valueOf(totalDistance));
				output.write("\n");
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (output != null) {
						output.close();
					}
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Instance method, unlike the static writeDriveTrack, so callers need a DriveTrackUtil object.
	 */
	public void uploadTrackFile(final Context context) {
		Member member = AdjApplication.getInstance().getMember();
		if (member == null) {
			return;
		}

		String driverId = member.getJobNumber();
		String dirPath = String.format("%s%sdrive_log", Environment.getExternalStorageDirectory(),
				"/aidaijia/sj/cache/");
		File dir = new File(dirPath);
		if (!dir.exists()) {
			return;
		}

		// Named by day and driver, so a second upload on the same day reuses the same zip name.
		String zipFileName = String.format("%s/%s_%s_track.zip", dir.getParent(),
				DateUtil.format(System.currentTimeMillis(), "yyyyMMdd"), driverId);
		try {
			// The zip is written beside the folder it compresses, never inside it.
			ZipUtils.zip(dir.getAbsolutePath(), zipFileName);

			File zipFile = new File(zipFileName);
			// If zipping produced no file, nothing is sent.
			if (!zipFile.exists()) {
				return;
			}

			postTrackFile(context, zipFile);
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

}
