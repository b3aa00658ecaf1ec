/*
 * Copies a response body to a file in 8 KB chunks, creating the directory first; when the total
 * size is known, it posts Resource.progress with the running byte count after each chunk.
 */
package com.ant.acore.net;

import androidx.lifecycle.MutableLiveData;

import com.ant.acore.entities.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a downloaded body to path/name, posting the progress to the live data as it goes.
 */
public class FileDownloader {

    /**
     * Takes the total from the body; contentLength is -1 when the server sends no length, and then
     * no progress is posted.
     */
    public static File save(ResponseBody body, String path, String name, MutableLiveData liveData) throws IOException {
        return save(body, path, name, body.contentLength(), liveData);
    }

    @SuppressWarnings("unchecked")
    public static File save(ResponseBody body, String path, String name, long size, MutableLiveData liveData) throws IOException {
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] buffer = new byte[8192];
        long written = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                written += len;
                // An unknown length gives no progress to report.
                if (size > 0) {
                    // postValue lets the copy run off the main thread; values posted faster than
                    // the main thread reads them collapse to the latest one.
                    liveData.postValue(Resource.progress(written, size));
                }
            }
        }
        return file;
    }
}
