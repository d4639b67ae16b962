package com.galnovex.stub;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in file server (message attachments), under /sysadmin/rest/resource/{etp}/{app}/:
 * - POST upload?token&name&creator&mediaType&original with a multipart file: stores the file
 *   under a new attach id and answers {"attachId": id}; each upload is recorded in records("uploads").
 *   A text a run puts under "upload.refusal" answers the next upload as {"message": text} instead.
 * - GET uploaded?randomId&token: the byte count a run set with {@link #setUploaded}, else 0.
 * - GET download/{attachId}?token&downloader[&mediaType]: the stored file.
 * - GET on any other path: a file a run put under that path (attachments named by absolute URL).
 * A download honours "bytes=n-" in a Range header with a 206 reply holding the rest; each
 * download is recorded in records("downloads") as {path, offset}. A token that this server did
 * not issue is refused with 401.
 */
public final class FileRoutes {
    private static final String BASE = "/sysadmin/rest/resource/{etp}/{app}/";

    private FileRoutes() {
    }

    static void register() {
        StubServer.route("POST", BASE + "upload", ex -> {
            if (TokenRoutes.userOfToken(ex.param("token")) == null) {
                return StubServer.Reply.text(401, "UnauthorizedException: bad token");
            }
            Object refusal = StubServer.store.remove("upload.refusal");
            if (refusal != null) {
                return StubServer.Reply.json(Collections.singletonMap("message", refusal));
            }
            List<StubServer.Part> parts = ex.parts();
            if (parts.isEmpty() || parts.get(0).fileName == null) {
                return StubServer.Reply.text(400, "no file");
            }
            String attachId = UUID.randomUUID().toString().replace("-", "");
            putFile(attachId, parts.get(0).data);
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("attachId", attachId);
            for (String name : new String[]{"name", "creator", "mediaType", "original"}) {
                record.put(name, ex.param(name));
            }
            record.put("fileName", parts.get(0).fileName);
            record.put("contentRange", ex.header("Content-Range"));
            StubServer.records("uploads").add(record);
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("attachId", attachId);
            return StubServer.Reply.json(reply);
        });
        StubServer.route("GET", BASE + "uploaded", ex -> {
            if (TokenRoutes.userOfToken(ex.param("token")) == null) {
                return StubServer.Reply.text(401, "UnauthorizedException: bad token");
            }
            Object size = StubServer.store.get("uploaded:" + ex.param("randomId"));
            return StubServer.Reply.text(200, size == null ? "0" : size.toString());
        });
        StubServer.route("GET", BASE + "download/{attachId}", ex -> {
            if (TokenRoutes.userOfToken(ex.param("token")) == null) {
                return StubServer.Reply.text(401, "UnauthorizedException: bad token");
            }
            return serve(ex, file(ex.path("attachId")));
        });
        StubServer.route("GET", "/**", ex -> serve(ex, file(ex.path)));
    }

    private static StubServer.Reply serve(StubServer.Exchange ex, byte[] data) {
        if (data == null) {
            return StubServer.Reply.text(404, "no file " + ex.path);
        }
        String range = ex.header("Range");
        long offset = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            offset = Long.parseLong(range.substring(6, range.length() - 1));
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("path", ex.path);
        if (offset <= 0 || offset >= data.length) {
            record.put("offset", 0L);
            StubServer.records("downloads").add(record);
            return new StubServer.Reply(200, "application/octet-stream", data);
        }
        record.put("offset", offset);
        StubServer.records("downloads").add(record);
        return new StubServer.Reply(206, "application/octet-stream", Arrays.copyOfRange(data, (int) offset, data.length))
                .header("Content-Range", "bytes " + offset + "-" + (data.length - 1) + "/" + data.length);
    }

    /** Puts a file under an attach id or, for attachments named by an absolute URL, under its path. */
    public static void putFile(String attachIdOrPath, byte[] data) {
        StubServer.store.put("file:" + attachIdOrPath, data);
    }

    public static byte[] file(String attachIdOrPath) {
        return (byte[]) StubServer.store.get("file:" + attachIdOrPath);
    }

    public static void setUploaded(String randomId, long size) {
        StubServer.store.put("uploaded:" + randomId, size);
    }
}
