/*
 * Runs MessageResDownloadTask against file routes registered in FileRoutes, with a session user
 * logged in before each test and logged out after. Each test calls a download entry point, then
 * checks the bytes on disk, the progress and result reported to a recording callback, and the
 * columns the task writes into the message, file and combined-message tables. Message rows are
 * inserted first and their ids set back on the message, since the task's updates and the test's
 * queries both go through that row id.
 */
package com.galnovex.sns.im.util.message;

import static com.galnovex.sns.im.SdkTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.db.CombineMessageDBTable;
import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.MessageResDownloadTask.DownloadMark;
import com.galnovex.stub.FileRoutes;
import com.galnovex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Attachment downloads against the server stand-in's file routes.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageResDownloadTaskTest {

    /** Records what a download reports. */
    static class Result implements ResHttpCallBack.ResDownloadCallBack {
        /**
         * One [done, total] pair per progress report, in order of arrival.
         */
        final List<int[]> progress = new ArrayList<>();
        String path;
        Throwable error;

        @Override
        public void onProgress(int progress, int total) {
            this.progress.add(new int[]{progress, total});
        }

        @Override
        public void onSuccess(String localPath) {
            path = localPath;
        }

        @Override
        public void onFailure(Request request, Throwable t) {
            error = t;
        }
    }

    private final MessageResDownloadTask task = MessageResDownloadTask.getInstance();

    /** Logs alice in through the app's token provider, with requests going to the stand-in. */
    static void loginAlice() throws Exception {
        SdkTestSupport.logIn("alice", new SdkTestSupport.RecordingCallBack<>());
    }

    /**
     * Fills n bytes with i * 31 cut to a byte, a repeatable pattern that is not all zeros, so
     * byte-for-byte comparisons catch misplaced or missing ranges; the upload test reuses it.
     */
    static byte[] bytes(int n) {
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) {
            data[i] = (byte) (i * 31);
        }
        return data;
    }

    @Before
    public void setUp() throws Exception {
        loginAlice();
    }

    @After
    public void tearDown() throws Exception {
        // Logging out and clearing the server setting keep the session and that setting from
        // carrying into the next test.
        SdkTestSupport.logOut();
        YYIMSettings.getInstance().setStandInServer(null);
    }

    private YYMessage storedImageMessage(String attachId) {
        YYMessage message = new YYMessage();
        // A group-chat message of type 8 in chat g1 whose content names the attach id and a jpg
        // extension.
        message.initChatAddedMessage(null, "g1", "alice", "bob", 8, 1000L, YYMessage.CHAT_TYPE_GROUPCHAT);
        YYMessageContent content = new YYMessageContent("", 8);
        content.setAttachId(attachId);
        content.setFileExtension("jpg");
        message.setChatContent(content);
        Uri row = YYIMDBHandler.getInstance().insert(MessageDBTable.CONTENT_URI, message.toContentValues());
        // The inserted row's id is set on the message so the task's result updates reach that row.
        message.set_id((int) ContentUris.parseId(row));
        return message;
    }

    private Cursor row(Uri uri, String selection, String... args) {
        Cursor cursor = YYIMDBHandler.getInstance().query(uri, null, selection, args, null);
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    @Test
    public void downloadsAMessageAttachmentWithTheTokenAndStoresItsPath() throws Exception {
        byte[] data = bytes(20000);
        FileRoutes.putFile("att-1", data);
        YYMessage message = storedImageMessage("att-1");
        Result result = new Result();

        // DOWNLOAD_COMPRESS is passed as its ordinal; the assertions read the callback's fields
        // right after the call, so it has already reported by the time it returns.
        task.doDownLoad(message, DownloadMark.DOWNLOAD_COMPRESS.ordinal(), result);

        assertNull(result.error);
        assertArrayEquals(data, Files.readAllBytes(new File(result.path).toPath()));
        int[] last = result.progress.get(result.progress.size() - 1);
        // The last progress report is the full length over the full length, 20000 of 20000.
        assertArrayEquals(new int[]{data.length, data.length}, last);
        Cursor cursor = row(MessageDBTable.getContentURI(message.get_id()), null);
        assertEquals(result.path, cursor.getString(cursor.getColumnIndex("res_local")));
        // res_local holds the saved path and res_status 1 marks success; the failure test expects
        // 2.
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("res_status")));
        cursor.close();
        cursor = row(FileDBTable.CONTENT_URI, "file_path=?", result.path);
        // The file table maps the local path back to the attach id in file_url.
        assertEquals("att-1", cursor.getString(cursor.getColumnIndex("file_url")));
        cursor.close();
    }

    @Test
    public void aFailedDownloadMarksTheMessageFailed() throws Exception {
        // No file is registered for this attach id, so the request fails.
        YYMessage message = storedImageMessage("att-missing");
        Result result = new Result();

        task.doDownLoad(message, DownloadMark.DOWNLOAD_ORIGINAL.ordinal(), result);

        assertNull(result.path);
        assertNotNull(result.error);
        Cursor cursor = row(MessageDBTable.getContentURI(message.get_id()), null);
        assertEquals(2, cursor.getInt(cursor.getColumnIndex("res_status")));
        // On failure nothing is written to res_original_local.
        assertNull(cursor.getString(cursor.getColumnIndex("res_original_local")));
        cursor.close();
    }

    @Test
    public void downloadsACombinedMessageThumbnailFromItsAbsoluteUrl() throws Exception {
        byte[] thumb = bytes(300);
        // The thumbnail is registered under the path of the absolute attach URL with .thumb.jpg
        // appended, and the download succeeding shows that is where the video-thumbnail mark
        // fetches from.
        FileRoutes.putFile("/v/clip.mp4.thumb.jpg", thumb);
        ContentValues values = new ContentValues();
        values.put("pid", "p1");
        values.put("id", "c1");
        values.put("user_id", YYIMSessionManager.getInstance().getFullUserId());
        // Gives the task a row with id c1, under the session's full user id, to record thumb_path
        // on.
        YYIMDBHandler.getInstance().insert(CombineMessageDBTable.CONTENT_URI, values);
        YYCombineMessage combined = new YYCombineMessage();
        combined.setId("c1");
        YYMessageContent content = new YYMessageContent("", 10);
        content.setAttachId("https://files.example/v/clip.mp4");
        content.setFileExtension("jpg");
        combined.setMessageContent(content);
        final AtomicInteger notified = new AtomicInteger();
        // Counts COMBINE_MESSAGE broadcasts; the test expects exactly one.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notified.incrementAndGet();
            }
        }, new IntentFilter(YYIMDBNotifier.COMBINE_MESSAGE));
        Result result = new Result();

        task.downLoad("g1", combined, DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal(), result);

        assertNull(result.error);
        assertArrayEquals(thumb, Files.readAllBytes(new File(result.path).toPath()));
        Cursor cursor = row(CombineMessageDBTable.CONTENT_URI, "id=?", "c1");
        assertEquals(result.path, cursor.getString(cursor.getColumnIndex("thumb_path")));
        // Only the thumbnail column is set; res_path stays null.
        assertNull(cursor.getString(cursor.getColumnIndex("res_path")));
        cursor.close();
        // The broadcast can arrive after the download call returns, so the count is polled rather
        // than checked once.
        await(() -> notified.get() == 1);
    }

    @Test
    public void resumesFromAPartlyDownloadedFile() throws Exception {
        byte[] data = bytes(50000);
        FileRoutes.putFile("att-2", data);
        int mark = DownloadMark.DOWNLOAD_VIDEO.ordinal();
        // The path comes from JUMPHelper for the same chat, attach id, type, extension and mark
        // the task is given, so the 12000 bytes written there look like an interrupted download of
        // this file.
        File partial = new File(JUMPHelper.getLocalPathByAttachId("g1", "att-2", 10, "mp4", mark));
        partial.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(Arrays.copyOf(data, 12000));
        }
        Result result = new Result();

        // This overload takes the chat id, attach id, extension, type 10 and mark directly instead
        // of a message.
        task.doDownLoad("g1", "att-2", "mp4", 10, mark, result);

        assertNull(result.error);
        assertEquals(partial.getAbsolutePath(), result.path);
        assertArrayEquals(data, Files.readAllBytes(partial.toPath()));
        List<Object> downloads = StubServer.records("downloads");
        // The server's last recorded download began at offset 12000, so only the missing 38000
        // bytes were requested.
        assertEquals(12000L, ((Map<?, ?>) downloads.get(downloads.size() - 1)).get("offset"));
        // Progress counts the bytes already on disk, so the first report is past 12000.
        assertTrue(result.progress.get(0)[0] > 12000);
    }
}
