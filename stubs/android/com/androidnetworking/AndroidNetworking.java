// Stand-in for the Fast Android Networking download API (the library is not served here): a
// small working replacement that downloads a URL over HTTP into a file on a background thread
// and reports on the main thread.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {

    private AndroidNetworking() {
    }

    /** A download of url into the file dirPath/fileName (the folder is created if needed). */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
