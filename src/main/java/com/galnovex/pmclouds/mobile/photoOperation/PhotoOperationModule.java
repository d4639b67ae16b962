/*
 * Gives JavaScript, under the name FileManager, file operations around the app's private Pictures
 * and Movies folders. These cover moving a picked image into them, reserving a video path,
 * deleting files or folders and reporting sizes as formatted strings. Each bridge method answers
 * through its callback. A null argument to deleteFiles or getFileSizes means both private media
 * folders.
 */
package com.galnovex.pmclouds.mobile.photoOperation;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Keep;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class PhotoOperationModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext reactContext;

  public PhotoOperationModule(ReactApplicationContext reactContext) {
    super(reactContext); //required by React Native
    this.reactContext = reactContext;
  }

  @ReactMethod
  @Keep
  public void saveFile(String fileName,final Callback callback) {
    // The original is deleted only after the copy reports success. On any failure the callback
    // gets the given name back unchanged, so the caller receives either the new file Uri or its
    // own input.
    Uri oldPath = Uri.parse(fileName);
    Uri targetPath = ImgUtils.createImageUriForPri(reactContext);
    String oldRealFilePath = FileUtils.getRealFilePath(reactContext, oldPath);
    String targetRealFilePath = FileUtils.getRealFilePath(reactContext, targetPath);
    if (oldRealFilePath != null && targetRealFilePath!=null && FileUtils.copyFile(oldRealFilePath,targetRealFilePath)){
      FileUtils.deleteUri(reactContext,oldPath);
      // A file Uri string for a new timestamped .jpg under the private Pictures folder.
      callback.invoke(targetPath.toString());
      Log.e("新路径",targetPath.toString());
    }else{
      Log.e("旧路径",fileName);
      callback.invoke(fileName);
    }
  }

  @ReactMethod
  @Keep
  public void getVideoFileUri(final Callback callback) {
    String uri = ImgUtils.createVideoUriForPri(reactContext);
    if (uri!=null){
      // A plain file path, not a Uri; an empty string tells the caller no folder was available.
      callback.invoke(uri);
      Log.e("视频路径",uri);
    } else
      callback.invoke("");
  }

  @ReactMethod
  @Keep
  public void deleteFile(String fileName,final Callback callback) {
    Uri uri = Uri.parse(fileName);
    if (uri!=null){
      FileUtils.deleteUri(reactContext,uri);
      callback.invoke(true);
    } else {
      callback.invoke(false);
    }
  }

  @ReactMethod
  @Keep
  public void deleteFiles(String dir,final Callback callback) {
    if(dir == null){
      deleteMediaFiles();
      // The callback gets no arguments on either branch.
      callback.invoke();
    } else {
      Uri uri = Uri.parse(dir);
      if (uri!=null){
        FileUtils.deleteFiles(reactContext,uri);
      }
      callback.invoke();
    }
  }

  private void deleteMediaFiles(){
    File privateImageFile = reactContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    File privateVideoFile = reactContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    FileUtils.deleteFolderFile(privateImageFile);
    FileUtils.deleteFolderFile(privateVideoFile);
  }

  @ReactMethod
  @Keep
  public void getFileSizes(String fileName,final Callback callback) {
    long fileSize = 0;
    if (fileName == null){
      fileSize = getMediaFileSize();
    } else {
      File file = new File(fileName);
      // A plain file is measured directly. Anything else is summed by walking its tree, and a
      // missing path gives 0.
      fileSize = file.isFile() ? FileUtils.getFileSize(file) : countFileSizes(file);
    }
    callback.invoke(FileUtils.formatFileSize(fileSize));
  }

  private long getMediaFileSize(){
    long imageFileSize = 0l;
    long videoFileSize = 0l;
    long totalSize = 0l;
    File privateImageFile = reactContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    File privateVideoFile = reactContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    // getExternalFilesDir gives null when storage is unavailable, and that folder then counts as
    // zero.
    if (privateImageFile != null)
      imageFileSize = countFileSizes(privateImageFile);
    if (privateVideoFile != null)
      videoFileSize = countFileSizes(privateVideoFile);
    totalSize = imageFileSize + videoFileSize;
    return totalSize;
  }

  private long countFileSizes(File file) {
    long fileSize = 0;
    try {
      // listFiles returns null for a non-directory or unreadable path. The resulting exception is
      // caught and the sum so far is returned, so a failure gives a partial total rather than an
      // error.
      File[] fileList = file.listFiles();
      for (int i = 0; i < fileList.length; i++) {
        if (fileList[i].isDirectory()) {
          fileSize = fileSize + countFileSizes(fileList[i]);
        } else {
          fileSize = fileSize + FileUtils.getFileSize(fileList[i]);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return fileSize;
  }

// 获取文件大小
  @ReactMethod
  @Keep
  private void getFileSize(File file, final Callback callback) {
    // On an exception the stack trace is printed and the callback is never invoked.
    try {
        long fileS = FileUtils.getFileSize(file);
        callback.invoke(FileUtils.formatFileSize(fileS));
      } catch (Exception e) {
        e.printStackTrace();
    }
  }


  @Override
  public String getName() {
    return "FileManager";
  }

}
