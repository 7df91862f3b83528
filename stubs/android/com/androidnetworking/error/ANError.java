// Stand-in for the download library's error (see AndroidNetworking): why a download failed.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorDetail;

    public ANError(String errorDetail) {
        super(errorDetail);
        this.errorDetail = errorDetail;
    }

    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
    }

    /** A short description of the failure, fit to show the user. */
    public String getErrorDetail() {
        return errorDetail;
    }
}
