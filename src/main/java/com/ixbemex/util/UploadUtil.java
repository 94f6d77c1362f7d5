/*
 * Writes drive-track points to text files on external storage, zips the log and offline-track
 * directories, and posts files to ApiUrls.UPLOAD_FILE through RestHttpClient. Every upload goes
 * through postFile, whose callbacks decide by upload type which local files are deleted and
 * whether a Handler gets 101 for success or 102 for failure. Paths combine the external storage
 * root, the driver's job number and a date, and each public method does nothing while
 * AdjApplication has no driver. writeDriveTrack and uploadTrackFile build the same drive_track
 * path, so a trade's points are uploaded from the file they were appended to.
 */
package com.ixbemex.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RestHttpClient;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 日志及行车轨迹上传类
 */
public class UploadUtil {

	private static final String TAG = "UploadUtil";
	/**
	 * These types steer postFile. LOG_ALL and OFFLINE_TRACK zips are deleted after every outcome
	 * except a reply that HttpResponse2 does not count as a success. A DRIVE_TRACK file is kept
	 * when the request fails or is cancelled. A LOG_FILE is never deleted.
	 */
	private static final int UPLOAD_TYPE_LOG_ALL = 1;
	private static final int UPLOAD_TYPE_DRIVE_TRACK = 2;
	private static final int UPLOAD_TYPE_LOG_FILE = 3;
	private static final int UPLOAD_TYPE_OFFLINE_TRACK = 4;
	
	/**
	 * 删除今天之前的离线轨迹文件
	 */
	static void deleteOfflineTrackFile(){
		// Removes each file whose modification time is before the value from DateUtil.getTodayTime
		// and leaves newer files in place.
		File dir = new File(String.format("%s%soffline_track", Environment.getExternalStorageDirectory(),File.separator));
		if(dir.exists()){
			File[] files = dir.listFiles();
			if(files.length > 0){
				long todayLongTime= DateUtil.getTodayTime();
				for (File file : files) {
					if(file.lastModified()<todayLongTime){
						file.delete();
					}
				}
			}
		}
	}
	


	/**
	 * 将指定的文件上传到服务器，上传成功后删除本地文件
	 * @param type 文件类别
	 * @param handler 接收上传结果的消息
	 * @param file 要上传的文件
	 */
	private static void postFile(final int type, final Handler handler, final File file) {
		// Taken before the request so that, after a successful LOG_ALL upload, logs modified after
		// the zip was written are kept for the next upload.
		final long zipped = file.lastModified();
		try {
			// 设置请求参数
			HttpRequestParams params = new HttpRequestParams();
			params.addFile("file", file);
			params.addParam("action", "updateFile");

			// The server gets Type 1 for both log kinds and for offline tracks, and Type 2 for
			// drive tracks.
			if (type == UPLOAD_TYPE_LOG_FILE || type == UPLOAD_TYPE_OFFLINE_TRACK) {
				params.addParam("Type", ""+1);
			}else{
				params.addParam("Type", "" + type);
			}

			RestHttpClient.post(ApiUrls.UPLOAD_FILE, params, new BaseRequestCallback<String>() {
				
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					
					processError(TAG, error, msg);
					// A single log file gets neither cleanup nor a message. For the other types
					// the handler gets 102.
					if (type != UPLOAD_TYPE_LOG_FILE) {
						if (type != UPLOAD_TYPE_DRIVE_TRACK) {
							file.delete();// 只删除打包的zip，行车轨迹留待下次上传
						}

						if (handler != null) {
							handler.sendEmptyMessage(102);// 上传失败
						}
					}
				}

				@Override
				public void onCancelled() {
					// A cancelled upload sends no message; only the zips are removed.
					if (type != UPLOAD_TYPE_LOG_FILE && type != UPLOAD_TYPE_DRIVE_TRACK) {
						file.delete();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					HttpResponse2 httpResponse2 = new HttpResponse2(responseInfo);

					// A reply that is not a success per HttpResponse2 is only logged: the file
					// stays and the handler gets nothing.
					if (httpResponse2.isSuccess()) {
						Logging.info(TAG, "Upload Success");
						if (type != UPLOAD_TYPE_LOG_FILE) {
							file.delete();

							if (handler != null) {
								handler.sendEmptyMessage(101);// 上传成功
							}
							
							if (type == UPLOAD_TYPE_LOG_ALL) {
								String dirPath = String.format("%s%slog", Environment.getExternalStorageDirectory(),File.separator);
								// 只删除已打包的日志，打包后又写入的留待下次上传
								for (File log : new File(dirPath).listFiles()) {
									if (log.lastModified() <= zipped) {
										FileUtil.deleteFile(log);
									}
								}
							}else if(type == UPLOAD_TYPE_OFFLINE_TRACK){
								// Files modified since the DateUtil.getTodayTime value stay behind
								// for a later upload.
								deleteOfflineTrackFile();
							}
						}
					}else{
						Logging.info(TAG, "Upload error");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将缓存根目录下的所有日志文件打包成zip文件上传到服务器
	 * @param context
	 * @param handler
	 */
	public static void uploadLogFile(final Context context, final Handler handler) {
		final String dirPath = String.format("%s%slog", Environment.getExternalStorageDirectory(),File.separator);
		final File dirFile = new File(dirPath);
		if (dirFile.exists() && AdjApplication.getInstance().getDriver() != null) {
			String jobNumber = AdjApplication.getInstance().getDriver().getJobNumber();
			String date = DateUtil.format(System.currentTimeMillis(),"");
			// The zip goes in the directory above log, so it is not among the log files deleted
			// after a successful upload.
			String zippedFilePath = String.format("%s/%s_%s_log.zip", dirFile.getParent(), jobNumber, date);
			try {
				ZipUtils.zip(dirFile.getAbsolutePath(), zippedFilePath);
				File file = new File(zippedFilePath);
				if (file.exists()) {
					postFile(UPLOAD_TYPE_LOG_ALL, handler, file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传指定的日志文件到服务器
	 * @param tag
	 */
	public static void uploadLogFile(String tag) {
		// Posts one tag's log file for the current day without zipping, as LOG_FILE, so it stays
		// on disk and no handler is told of the result.
		if(AdjApplication.getInstance().getDriver() !=null){
			String jnum = AdjApplication.getInstance().getDriver().getJobNumber();
			String datestr = DateUtil.format(System.currentTimeMillis(),"yyyy_MM_dd");
			String path = String.format("%s%slog/%s_%s_%s.txt", Environment.getExternalStorageDirectory(),File.separator,jnum,tag,datestr);
			File file = new File(path);
			if (file.exists()) {
				postFile(UPLOAD_TYPE_LOG_FILE, null, file);
			}
		}
	}
	
	/**
	 * 上传离线轨迹信息到服务器
	 */
	public static void uploadOfflineTrackFiles(){
		if(AdjApplication.getInstance().getDriver() !=null){
			String jnum = AdjApplication.getInstance().getDriver().getJobNumber();
			File dir = new File(String.format("%s%soffline_track", Environment.getExternalStorageDirectory(),File.separator));
			// Zips the whole offline_track directory into the storage root; an empty directory
			// uploads nothing.
			if(dir.exists() && dir.listFiles().length>0) {
				try {
					String datestr = DateUtil.format(System.currentTimeMillis(),"yyyy_MM_dd");
					String zippedFilePath = String.format("%s/offline_track_%s_%s.zip", dir.getParent(), jnum,datestr);
					ZipUtils.zip(dir.getAbsolutePath(), zippedFilePath);
					File file = new File(zippedFilePath);
					if (file.exists()) {
						postFile(UPLOAD_TYPE_OFFLINE_TRACK, null, file);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 上传行车轨迹到服务器
	 * @param tradeNo 交易单号
	 */
	public static void uploadTrackFile(String tradeNo) {
		if(AdjApplication.getInstance().getDriver() !=null){
			String jnum = AdjApplication.getInstance().getDriver().getJobNumber();
			
			// This is the same path that writeDriveTrack appends to for this trade number.
			String path = String.format("%s%sdrive_track/%s_%s.txt", Environment.getExternalStorageDirectory(),File.separator,tradeNo,jnum);
			File file = new File(path);
			if (file.exists()) {
				postFile(UPLOAD_TYPE_DRIVE_TRACK, null, file);
			}
		}
	}
	
	/**
	 * 将行车日志写入到指定tradeNo命名的文件中
	 * @param tradeNo 交易单号
	 * @param longitude 经度
	 * @param latitude 纬度
	 */
	public static void writeDriveTrack(String tradeNo, double longitude, double latitude) {
		// If external storage is not mounted, the point is dropped without notice.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否已挂载
			
			if(AdjApplication.getInstance().getDriver() !=null){
				String jnum = AdjApplication.getInstance().getDriver().getJobNumber();
				
				String path = String.format("%s%sdrive_track/%s_%s.txt", Environment.getExternalStorageDirectory(),File.separator,tradeNo,jnum);
				// An empty or null tradeNo sends the point to a per-day offline file, which
				// uploadOfflineTrackFiles later zips.
				if (StringUtils.isEmpty(tradeNo)) { // 如果传入的参数为空，则将数据写入到离线轨迹文件
					path = String.format("%s%soffline_track/offline_track_%s_%s.txt", Environment.getExternalStorageDirectory(),File.separator,jnum,DateUtil.format(System.currentTimeMillis(),"yyyy_MM_dd"));
				}
				
				File file = new File(path);
				// Parent directories are created on the first write; if that fails, the point is
				// dropped.
				if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {
					BufferedWriter bw = null;
					try {
						// The file is opened in append mode, and each call adds one
						// "longitude,latitude|" record with no line break, for example
						// "116.4,39.9|".
						bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
						bw.write(longitude + "," + latitude);
						bw.write("|");// 坐标点之间的分隔符
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (bw != null) {
							try {
								bw.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}
}
