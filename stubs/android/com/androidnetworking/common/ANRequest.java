// Part of the download library stand-in (see AndroidNetworking): one download request. The file
// is written next to its destination as "<name>.part" and renamed when complete; a failure
// (a non-2xx answer or an I/O error) leaves no file and reports ANError.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRequest {

    private static final int CONNECT_TIMEOUT_MS = 15_000;
    private static final int READ_TIMEOUT_MS = 60_000;
    private static final int MAX_REDIRECTS = 5;

    private static final ExecutorService DOWNLOADS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "download");
        thread.setDaemon(true);
        return thread;
    });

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
        DOWNLOADS.execute(() -> {
            ANError error = null;
            try {
                download();
            } catch (ANError e) {
                error = e;
            } catch (IOException | RuntimeException e) {
                error = new ANError(e.getMessage() != null ? e.getMessage() : e.toString(), e);
            }
            final ANError failure = error;
            main.post(() -> {
                if (failure == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(failure);
                }
            });
        });
    }

    private void download() throws IOException, ANError {
        if (url == null || dirPath == null || fileName == null) {
            throw new ANError("Download needs a URL, a folder and a file name");
        }
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ANError("Cannot create the folder " + dirPath);
        }
        File target = new File(dir, fileName);
        File partial = new File(dir, fileName + ".part");
        HttpURLConnection connection = open(new URL(url));
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new ANError("Server answered " + code
                        + (connection.getResponseMessage() != null
                        ? " " + connection.getResponseMessage() : ""));
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("Cannot replace " + target);
            }
            if (!partial.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
        } catch (IOException | ANError e) {
            partial.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    /** Opens the URL, following redirects (also between http and https). */
    private static HttpURLConnection open(URL start) throws IOException, ANError {
        URL current = start;
        for (int hop = 0; hop <= MAX_REDIRECTS; hop++) {
            HttpURLConnection connection = (HttpURLConnection) current.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code < 300 || code > 399 || code == 304 || location == null) {
                return connection;
            }
            connection.disconnect();
            current = new URL(current, location);
        }
        throw new ANError("Too many redirects for " + start);
    }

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
