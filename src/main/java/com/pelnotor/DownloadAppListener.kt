/*
 * Reacts to the end of a download: on success it labels the TextView, tells the user to check
 * downloads and asks the activity to install, and on error it logs and toasts.
 */
package com.pelnotor

import android.widget.TextView

import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener

class DownloadAppListener(private val textView: TextView, private val activity: Activity_Helper) :
    DownloadListener {
    override fun onDownloadComplete() {
        textView.text = "Downloaded"
        activity.sendToast(activity.getString(R.string.check_downloads))
        activity.installApp()
    }

    override fun onError(error: ANError) {
        error.printStackTrace()
        activity.sendToast(error.errorDetail)
    }
}
