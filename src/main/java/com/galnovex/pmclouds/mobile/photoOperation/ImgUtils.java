/*
 * Builds locations for new photo and video files named after the current time in milliseconds.
 * They go either in the app's own external Pictures and Movies folders or in pm subfolders of the
 * shared external storage root. Images come back as file Uris and videos as plain paths, and every
 * builder returns null when external storage is not mounted.
 */
package com.galnovex.pmclouds.mobile.photoOperation;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class ImgUtils {

  // 专用私有目录
  public static Uri createImageUriForPri(Context context)
  {
    if (!isSDCardMounted()) {
      return null;
    }
    File privateFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    if (privateFile == null) {
      return null;
    }
    // Two calls in the same millisecond get the same name, and the file itself is not created
    // here.
    String imgName = System.currentTimeMillis() + ".jpg";
    File imageFile = new File(privateFile, imgName);
    return parUri(context, imageFile);
  }

  public static String createVideoUriForPri(Context context) {
    if (!isSDCardMounted()) {
      return null;
    }
    File privateFile = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    if (privateFile == null) {
      return null;
    }
    String videoName = System.currentTimeMillis() + ".mp4";
    File videoFile = new File(privateFile, videoName);
    return videoFile.getPath();
  }

  public static boolean isSDCardMounted()
  {
    // Compares with the literal value of Environment.MEDIA_MOUNTED, the same test the
    // public-folder builders make.
    return "mounted".equals(Environment.getExternalStorageState());
  }

  // 文件为公共目录
  public static Uri createImageUri(Context context) {
    String status = Environment.getExternalStorageState();
    if (!status.equals(Environment.MEDIA_MOUNTED))// 判断是否有SD卡
      return null;
    File file = getImgFile(Environment.getExternalStorageDirectory());
    // The private builders skip this step because getExternalFilesDir supplies their folder; here
    // the pm folders are created on first use.
    if (!file.exists())
      file.mkdirs();
    String imgName = System.currentTimeMillis() + ".jpg";
    File imageFile = new File(file, imgName);
    return parUri(context, imageFile);
  }

  public static String createVideoUri(Context context) {
    String status = Environment.getExternalStorageState();
    if (!status.equals(Environment.MEDIA_MOUNTED))// 判断是否有SD卡
      return null;
    File file = getVideoFile(Environment.getExternalStorageDirectory());
    if (!file.exists())
      file.mkdirs();
    String videoName = System.currentTimeMillis() + ".mp4";
    File videoFile = new File(file, videoName);
    return videoFile.getPath();
  }

  public static Uri parUri(Context context, File file) {
    Uri uri = Uri.fromFile(file);
    return uri;
  }

  private static File getImgFile(File file) {
    // For a root path R this gives R/pm/picture, and the excel and video helpers follow the same
    // pattern.
    return new File(file.getAbsolutePath() + "/pm/picture/");
  }

  public static File getExcelFile(File file) {
    return new File(file.getAbsolutePath() + "/pm/excel/");
  }

  public static File getVideoFile(File file) {
    return new File(file.getAbsolutePath() + "/pm/video/");
  }
}
