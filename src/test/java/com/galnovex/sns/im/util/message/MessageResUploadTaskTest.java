/*
 * Runs MessageResUploadTask against FileRoutes after logging the session user in, writing a
 * 7000-byte file into the app cache before each test. Tests can seed an upload record in
 * FileHttpDBTable keyed by a random id with an MD5 and a state, then check the callback's attach
 * id or error, the server's last recorded upload and the record's STATE afterwards. tearDown drops
 * any upload.refusal entry so a refusal set by one test does not reach the next.
 */
package com.galnovex.sns.im.util.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.db.FileHttpDBTable;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.stub.FileRoutes;
import com.galnovex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Attachment uploads against the server stand-in's file routes.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageResUploadTaskTest {

    /** Records what an upload reports. */
    static class Result implements ResHttpCallBack.ResUploadCallBack {
        String attachId;
        Throwable error;

        @Override
        public void onSuccess(String attachId) {
            this.attachId = attachId;
        }

        @Override
        public void onFailure(Request request, Throwable t) {
            error = t;
        }
    }

    private File file;
    private final byte[] data = MessageResDownloadTaskTest.bytes(7000);

    @Before
    public void setUp() throws Exception {
        MessageResDownloadTaskTest.loginAlice();
        // A name with a space and non-ASCII characters checks that fileName and name reach the
        // server unchanged.
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "照片 1.jpg");
        Files.write(file.toPath(), data);
    }

    @After
    public void tearDown() throws Exception {
        SdkTestSupport.logOut();
        YYIMSettings.getInstance().setStandInServer(null);
        StubServer.store.remove("upload.refusal");
    }

    private void storeRecord(String randomId, String md5, int state) {
        ContentValues values = new ContentValues();
        values.put("ID", randomId);
        values.put("MD5", md5);
        values.put("STATE", state);
        YYIMDBHandler.getInstance().insert(FileHttpDBTable.CONTENT_URI, values);
    }

    private int state(String randomId) {
        Cursor cursor = YYIMDBHandler.getInstance().query(FileHttpDBTable.CONTENT_URI, null, "ID=?", new String[]{randomId}, null);
        cursor.moveToFirst();
        int state = cursor.getInt(cursor.getColumnIndex("STATE"));
        cursor.close();
        return state;
    }

    private Map<?, ?> lastUpload() {
        List<Object> uploads = StubServer.records("uploads");
        return (Map<?, ?>) uploads.get(uploads.size() - 1);
    }

    @Test
    public void uploadsAFileAndCallsBackItsAttachId() throws Exception {
        Result result = new Result();

        // A null random id starts a fresh upload: mediaType image is sent as "1", the false flag
        // as original "1", and no contentRange.
        new MessageResUploadTask().upload(file, null, MessageResUploadTask.MediaType.image, false, result);

        assertNull(result.error);
        // The server holds the exact file bytes under the returned attach id.
        assertArrayEquals(data, FileRoutes.file(result.attachId));
        Map<?, ?> upload = lastUpload();
        assertEquals(result.attachId, upload.get("attachId"));
        assertEquals("照片 1.jpg", upload.get("fileName"));
        assertEquals("照片 1.jpg", upload.get("name"));
        assertEquals(YYIMSessionManager.getInstance().getFullUserId(), upload.get("creator"));
        assertEquals("1", upload.get("mediaType"));
        assertEquals("1", upload.get("original"));
        assertNull(upload.get("contentRange"));
    }

    @Test
    public void resumesAnUnfinishedUploadFromTheServersOffset() throws Exception {
        // A record whose MD5 matches the file, in state 1, with 4096 bytes already on the server.
        storeRecord("r1", FileUtils.getFileMD5(file), 1);
        FileRoutes.setUploaded("r1", 4096);
        Result result = new Result();

        new MessageResUploadTask().upload(file, "r1", MessageResUploadTask.MediaType.file, true, result);

        assertNotNull(result.attachId);
        Map<?, ?> upload = lastUpload();
        // The upload resumes at the server's 4096-byte offset; the true flag is sent as original
        // "0", and the record ends in state 3.
        assertEquals("4096", upload.get("contentRange"));
        assertEquals("0", upload.get("original"));
        assertEquals(3, state("r1"));
    }

    @Test
    public void anInterruptedOrUnansweredUploadIsMadeAgain() throws Exception {
        storeRecord("r3", FileUtils.getFileMD5(file), 2);
        // While upload.refusal is set, the server refuses the upload with that message.
        StubServer.store.put("upload.refusal", "storage full");
        Result refused = new Result();
        new MessageResUploadTask().upload(file, "r3", MessageResUploadTask.MediaType.image, false, refused);
        // The refusal's JSON body becomes the error message, and the record drops from state 2 to
        // 1.
        assertEquals("{\"message\":\"storage full\"}", refused.error.getMessage());
        assertEquals(1, state("r3"));

        Result result = new Result();
        // The same record, now in state 1, is uploaded again and this time the server holds the
        // full file.
        new MessageResUploadTask().upload(file, "r3", MessageResUploadTask.MediaType.image, false, result);
        assertArrayEquals(data, FileRoutes.file(result.attachId));
    }

    @Test
    public void aRefusedUploadCallsBackTheErrorAndMarksTheRecordFailed() throws Exception {
        // The record's MD5 does not match the file, and a stale token makes the server reject the
        // session.
        storeRecord("r2", "md5-of-another-file", 2);
        YYIMSessionManager.getInstance().setToken("stale-token");
        int uploads = StubServer.records("uploads").size();
        Result result = new Result();

        new MessageResUploadTask().upload(file, "r2", MessageResUploadTask.MediaType.image, false, result);

        assertNull(result.attachId);
        // The server's rejection text is passed to the callback as the error message, and the
        // record is set to state 1.
        assertEquals("Unauthorized: UnauthorizedException: bad token", result.error.getMessage());
        assertEquals(1, state("r2"));
        // No new upload was recorded, so the request was turned away before the file was stored.
        assertEquals(uploads, StubServer.records("uploads").size());
    }
}
