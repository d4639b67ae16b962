/*
 * Builds the POST body from the shared params map: url-encoded form fields when no file was added,
 * otherwise a multipart form with each param as a text part followed by each file.
 */
package com.galnovex.sns.im.http.utils.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A form POST; with a file added it is sent as multipart/form-data.
 */
public class PostFormBuilder extends BaseBuilder<PostFormBuilder> {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    /**
     * Each entry is {part name, file name, File}, read back by position with casts in body.
     */
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder() {
        super("POST");
    }

    public PostFormBuilder addFile(String name, String fileName, File file) {
        files.add(new Object[]{name, fileName, file});
        return this;
    }

    @Override
    protected boolean paramsInQuery() {
        // Keeps params out of the URL so they appear only in the body.
        return false;
    }

    @Override
    protected RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Object[] f : files) {
            // Every file is sent as application/octet-stream whatever its real type, and it is
            // read when the request is written.
            multipart.addFormDataPart((String) f[0], (String) f[1], RequestBody.create(OCTET_STREAM, (File) f[2]));
        }
        return multipart.build();
    }
}
