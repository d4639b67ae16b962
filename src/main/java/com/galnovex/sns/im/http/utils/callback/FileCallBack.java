package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the reply body into the target file. A 206 reply continues a partly downloaded file
 * (it is appended to the bytes already on disk); any other 2xx reply replaces the file.
 * onProgress reports the bytes on disk so far and the whole length.
 */
public abstract class FileCallBack extends Callback<File> {
    private final File target;

    public FileCallBack(File target) {
        this.target = target;
    }

    public void onProgress(int progress, int total) {
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        checkSuccessful(response);
        boolean append = response.code() == 206 && target.exists();
        long done = append ? target.length() : 0;
        long length = response.contentLength();
        long total = length < 0 ? -1 : done + length;
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = response.byteStream(); OutputStream out = new FileOutputStream(target, append)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                onProgress((int) done, (int) (total < 0 ? done : total));
            }
        } finally {
            response.close();
        }
        return target;
    }
}
