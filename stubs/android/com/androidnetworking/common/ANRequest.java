// Part of the download library stand-in (see AndroidNetworking): one download request, run on a
// background thread; a non-2xx answer or an I/O error is reported as ANError.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ANRequest {

    private final String url;
    private final String dirPath;
    private final String fileName;

    ANRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Starts the download; the listener is called once, on the main thread. */
    public void startDownload(DownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Unlike the library, which runs requests on its own executor, this stub starts a new
        // daemon thread for every download.
        Thread thread = new Thread(() -> {
            try {
                download();
                main.post(listener::onDownloadComplete);
            } catch (ANError e) {
                main.post(() -> listener.onError(e));
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onError(new ANError(String.valueOf(e.getMessage()), e)));
            }
        }, "download");
        thread.setDaemon(true);
        thread.start();
    }

    private void download() throws IOException, ANError {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new ANError("Server answered " + code + " " + connection.getResponseMessage());
            }
            File dir = new File(dirPath);
            dir.mkdirs();
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, new File(dir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Unlike the library's builder, this one takes no headers, tag, priority or progress listener;
     * it keeps only the URL, folder and file name.
     */
    public static class DownloadBuilder {

        private final String url;
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public ANRequest build() {
            return new ANRequest(url, dirPath, fileName);
        }
    }
}
