/*
 * Saves bitmaps as full-quality JPEGs in shared external storage, grabs a frame from a video file,
 * and launches the system camera or video recorder with an output file. getVideoThumbnailPath
 * chains the frame grab into writeBitmap, so a video thumbnail is saved in DCIM/Camera. The camera
 * launchers return the target path at once. The capture itself arrives later in the activity's
 * result callback with the given request code.
 */
package com.cyvevex.funny.funny.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;

import com.cyvevex.funny.funny.picture_select.model.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class BitmapUtils {

	/**
	 * Saves bmp as a full-quality JPEG under DCIM/Video and returns its path. It returns an empty
	 * string when external storage is not mounted or the file cannot be opened.
	 */
	public static  String writeVideoBitmap(Bitmap bmp) {
	    String filename = "";
	    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        Log.e("SD card", "SD card is not avaiable/writeable right now.");
	        return filename;
	    }

	    // The name comes from the current time, to the second, in a China-locale calendar. Two
	    // saves within the same second get the same name, and the later one overwrites the
	    // earlier.
	    DateFormat df = new DateFormat();
	    // 存储名
	    String dir_name = df.format("yyyyMMdd_kkmmss", Calendar
	            .getInstance(Locale.CHINA)) + ".jpg";
	    String name1 = "IMG_" + dir_name;
	    Log.e("writeBitmap", name1);
	    // 存储路径
	    File file = new File(Environment.getExternalStorageDirectory()
	            .getPath() + "/DCIM/Video");
	    // If the folder cannot be created, the FileOutputStream below throws FileNotFoundException
	    // and the method returns the empty string.
	    file.mkdirs();
	    FileOutputStream fos = null;
	    try {// 创建文件名
	        fos = new FileOutputStream(file.getPath() + "/" + name1);
	        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	    } catch (FileNotFoundException e1) {
	        e1.printStackTrace();
	        return filename;
	    } finally {
	        // This runs both on success and on the FileNotFoundException return. An IOException
	        // while flushing or closing is only logged, and the path is still returned.
	        try {
	            if (fos != null) {
	                fos.flush();
	                fos.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return file.getPath() + "/" + name1;

	}
	
	
	
	/**
	 * Works the same as writeVideoBitmap except that the folder is DCIM/Camera. It returns the
	 * saved file's path, or the empty string when storage is not mounted or the file cannot be
	 * opened.
	 */
	public static  String writeBitmap(Bitmap bmp) {
		    String filename = "";
		    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		        Log.e("SD card", "SD card is not avaiable/writeable right now.");
		        return filename;
		    }

		    DateFormat df = new DateFormat();
		    // 存储名
		    String dir_name = df.format("yyyyMMdd_kkmmss", Calendar
		            .getInstance(Locale.CHINA)) + ".jpg";
		    String name1 = "IMG_" + dir_name;
		    Log.e("writeBitmap", name1);
		    // 存储路径
		    File file = new File(Environment.getExternalStorageDirectory()
		            .getPath() + "/DCIM/Camera");// 系统相机默认路径
		    file.mkdirs();
		    FileOutputStream fos = null;
		    try {// 创建文件名
		        fos = new FileOutputStream(file.getPath() + "/" + name1);
		        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		    } catch (FileNotFoundException e1) {
		        e1.printStackTrace();
		        return filename;
		    } finally {
		        try {
		            if (fos != null) {
		                fos.flush();
		                fos.close();
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
		    return file.getPath() + "/" + name1;

	}

	
	
	/**
	 * Returns a representative frame of the video at filePath, or null when the source cannot be
	 * set or no frame can be extracted. The finally block releases the retriever whichever way the
	 * try ends.
	 */
	public static Bitmap getVideoThumbnail(String filePath){
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
	    try {  
	        retriever.setDataSource(filePath);  
	        bitmap = retriever.getFrameAtTime();  //获得视频的一帧Bitmap对象
	    } catch(IllegalArgumentException e) {  
	    	e.printStackTrace();
	    } catch (RuntimeException e) {  
	    	e.printStackTrace();  
	    } finally {  
	        try {  
	            retriever.release();  
	        } catch (Exception e) {  
	        	e.printStackTrace();  
	        }  
	    }  
		return bitmap;
	}
	
	/**
	 * Returns the empty string when no frame could be taken. Otherwise it returns the path from
	 * writeBitmap, which can itself be empty.
	 */
	public static String getVideoThumbnailPath(String filePath){
		Bitmap bitmap = getVideoThumbnail(filePath);
		if (bitmap == null) {
			return "";
		}
		return writeBitmap(bitmap);
	}



	/**
	 * 打开相机<br>
	 *
	 * @param activity
	 *            activity
	 * @param CODE_CAMERA
	 *            打开相机请求码
	 * @param type
	 *            中转中的类型
	 */
	public static String openCamera(Activity activity, int CODE_CAMERA, int type) {
		String path = "";
		// 跳转到调用系统相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no installed app handles the capture intent, nothing is launched and the empty path
		// is returned.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			File tempFile = FileUtils.createCameraFile(activity, type);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri uriForFile = FileProvider.getUriForFile(activity, "com.cyvevex.funny.funny.fileProvider", tempFile);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
			}
			activity.startActivityForResult(intent, CODE_CAMERA);

			// The path is returned as soon as the camera starts. The file holds the photo only
			// after the camera app finishes and the result comes back with CODE_CAMERA.
			path = tempFile.getAbsolutePath();
		}
		return path;
	}
	
	
	/**
	 * Follows the same flow as openCamera but with the video capture action, so the recorder is
	 * asked to write the video to the returned path.
	 */
	public static String openVideoCamera(Activity activity, int CODE_CAMERA, int type) {
		String path = "";
		// 跳转到调用系统相机
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			File tempFile = FileUtils.createCameraFile(activity, type);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri uriForFile = FileProvider.getUriForFile(activity, "com.cyvevex.funny.funny.fileProvider", tempFile);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
			} else {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
			}

			activity.startActivityForResult(intent, CODE_CAMERA);

			path = tempFile.getAbsolutePath();
		}
		return path;
	}

}
