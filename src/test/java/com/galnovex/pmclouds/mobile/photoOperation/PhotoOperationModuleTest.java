/*
 * Exercises the "FileManager" module through a real MainActivity, with external storage mounted
 * and files of set sizes written in the app's external Pictures and Movies folders. Each method
 * answers through a callback that appends its arguments to received, so the checks read results in
 * call order. The Gallery provider plays the device's media store: it maps a content URI to a file
 * in the cache folder and records each delete.
 */
package com.galnovex.pmclouds.mobile.photoOperation;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.react.bridge.Callback;
import com.galnovex.pmclouds.mobile.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoOperationModuleTest {
  private PhotoOperationModule fileManager;
  private File pictures;
  private File movies;
  private final List<Object> received = new ArrayList<>();
  private final Callback callback = args -> received.addAll(Arrays.asList(args));

  @Before
  public void setUp() {
    // Mounted storage is the default for every test; the video test switches it to removed to get
    // the empty result.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    fileManager = (PhotoOperationModule) activity.getReactApplicationContext().getNativeModule("FileManager");
    pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    movies = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
  }

  /**
   * Makes a file of exactly size bytes with no written content; for example, 3 * 1024 * 1024 / 2
   * gives 1572864 bytes.
   */
  private static File file(File dir, String name, long size) throws Exception {
    File file = new File(dir, name);
    file.getParentFile().mkdirs();
    try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
      out.setLength(size);
    }
    return file;
  }

  @Test
  public void saveFileMovesThePictureIntoThePrivateFolder() throws Exception {
    // The source sits beside the Pictures folder, not in it, so a file that appears in Pictures
    // can only come from the move.
    File source = new File(pictures.getParentFile(), "camera.jpg");
    Files.write(source.toPath(), new byte[]{1, 2, 3});

    fileManager.saveFile(Uri.fromFile(source).toString(), callback);

    // The callback passes the saved file as a URI string, so its path is parsed back before it is
    // compared.
    File saved = new File(Uri.parse((String) received.get(0)).getPath());
    assertEquals(pictures, saved.getParentFile());
    assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
    assertFalse(source.exists());
  }

  /** A gallery provider: each picture's row holds its file path in _data. */
  public static class Gallery extends ContentProvider {
    static final List<Uri> deleted = new ArrayList<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
      cursor.addRow(new Object[]{new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
      return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      deleted.add(uri);
      // Returning 1 reports one row removed for any URI.
      return 1;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  @Test
  public void saveFileFindsTheFileBehindAContentUri() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Registers Gallery under the authority "gallery", which the URI below names.
    Robolectric.setupContentProvider(Gallery.class, "gallery");
    File source = file(context.getCacheDir(), "7.jpg", 5);

    fileManager.saveFile("content://gallery/images/7.jpg", callback);

    File saved = new File(Uri.parse((String) received.get(0)).getPath());
    assertEquals(pictures, saved.getParentFile());
    assertEquals(5, saved.length());
    assertFalse(source.exists());
    // After moving the file, the module also deletes the gallery row, exactly once and for the
    // same URI.
    assertEquals(Arrays.asList(Uri.parse("content://gallery/images/7.jpg")), Gallery.deleted);
  }

  @Test
  public void saveFileCallsBackTheGivenStringWhenTheUriLeadsNowhere() {
    fileManager.saveFile("content://nowhere/images/1", callback);
    fileManager.saveFile("file:///missing/camera.jpg", callback);

    // When no file can be found, the callback gets the input string back unchanged and nothing is
    // copied into Pictures.
    assertEquals(Arrays.asList("content://nowhere/images/1", "file:///missing/camera.jpg"), received);
    assertEquals(0, pictures.list().length);
  }

  @Test
  public void getVideoFileUriGivesANewPathInMoviesAndNothingWithoutStorage() {
    fileManager.getVideoFileUri(callback);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    // The second call runs with storage removed and yields the empty string checked below.
    fileManager.getVideoFileUri(callback);

    File video = new File((String) received.get(0));
    assertEquals(movies, video.getParentFile());
    assertTrue(video.getName().endsWith(".mp4"));
    assertEquals("", received.get(1));
  }

  @Test
  public void deleteFileAndDeleteFilesClearFilesAndFolders() throws Exception {
    File one = file(pictures, "one.jpg", 1);
    File two = file(pictures, "two.jpg", 1);
    File nested = file(new File(movies, "clips"), "clip.mp4", 1);
    File other = file(new File(pictures.getParentFile(), "other"), "keep.txt", 1);

    fileManager.deleteFile(Uri.fromFile(one).toString(), callback);
    assertFalse(one.exists());
    assertTrue(two.exists());

    fileManager.deleteFiles(Uri.fromFile(other.getParentFile()).toString(), callback);
    assertFalse(other.exists());
    // Deleting a folder URI empties that folder but keeps the folder itself.
    assertTrue(other.getParentFile().exists());

    // With null, the files under both Pictures and Movies go, including those in subfolders. Over
    // all three calls, received holds a single true.
    fileManager.deleteFiles(null, callback);
    assertFalse(two.exists());
    assertFalse(nested.exists());
    assertEquals(Arrays.asList((Object) true), received);
  }

  @Test
  public void getFileSizesSumsFoldersForPeople() throws Exception {
    file(pictures, "a.jpg", 1024);
    file(new File(movies, "clips"), "b.mp4", 512);
    File big = file(new File(pictures.getParentFile(), "big"), "c.bin", 3 * 1024 * 1024 / 2);

    // Null sums Pictures and Movies only: 1024 + 512 = 1536 bytes, which is 1.50KB, so the sibling
    // folder "big" is left out.
    fileManager.getFileSizes(null, callback);
    // A folder path sums its files: 1572864 bytes gives 1.50MB. A missing path gives 0B, and a
    // file path gives that file's own size.
    fileManager.getFileSizes(big.getParent(), callback);
    fileManager.getFileSizes(new File(pictures, "missing").getPath(), callback);
    fileManager.getFileSizes(big.getPath(), callback);

    assertEquals(Arrays.asList("1.50KB", "1.50MB", "0B", "1.50MB"), received);
  }
}
