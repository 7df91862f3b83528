/*
 * Runs an app update screen. One button starts a download-and-install flow and the other opens a
 * URL stored under appUrlPath. Tapping the first button calls checkPermissionsAndProceed, which
 * checks storage access for the running Android version and then the install-from-unknown-sources
 * grant, and calls installApk only when both hold. Missing grants are requested through the two
 * launchers registered as fields, whose callbacks repeat those checks and either continue to
 * installApk or show a toast.
 */
package com.pelnotor

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

class Activity_Update : Activity_Helper() {
    /**
     * Handles the result of the storage permission request made before Android 11. Access counts
     * as granted only when every entry in the result map is true, so denying either READ or WRITE
     * ends in the toast.
     */
    private val permissionExternalStorageRequest = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->

        val isExternalStoragePermissionGranted = permissions.all { it.value }
        // Each else binds to the nearest if. When granted on Android 8 or later, the app installs
        // if unknown sources are allowed and otherwise opens that setting. When granted below
        // Android 8, it installs directly. When not granted, it shows the storage toast.
        if (isExternalStoragePermissionGranted) if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) if (isUnknownSourcesEnabled()) installApk()
        else promptUserToAllowUnknownSources()
        else installApk()
        else
            sendToast(getString(R.string.storage_permission_required))
    }
    /**
     * The result code from the settings screen is ignored and the grant is read again from the
     * package manager, so leaving without enabling it shows the toast.
     */
    private val permissionInstallUnKnownRequest =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isUnknownSourcesEnabled()) installApk()
                else sendToast(getString(R.string.install_permission_required))
            } else {
                sendToast(getString(R.string.install_permission_required))
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_update)
        // Keeps the screen on while this activity's window is showing, so a running download is
        // not interrupted by the display sleeping.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setUpdateCheck(true)
        findViewById<View>(R.id.download1).setOnClickListener { checkPermissionsAndProceed() }
        findViewById<View>(R.id.download2).setOnClickListener { gotoUrl(getShared("appUrlPath")) }
        putShared(
            "Down_Location",
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString()
        )
    }

    fun installApk() {
        // Disabling the button first prevents repeated taps from starting a second download.
        findViewById<View>(R.id.download1).isEnabled = false
        val textView = findViewById<TextView>(R.id.download1)
        loadApp(textView)
    }

    private fun checkPermissionsAndProceed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ : Check for manage external storage permission
            if (!Environment.isExternalStorageManager()) {
                val intent =
                    Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (isUnknownSourcesEnabled())
                        installApk()
                    else
                        promptUserToAllowUnknownSources()
                } else
                    installApk()
            }
        } else {
            // Pre-Android 11 : Check for READ and WRITE external storage permissions
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (isUnknownSourcesEnabled())
                        installApk()
                    else
                        promptUserToAllowUnknownSources()
                } else
                    installApk()
            } else {
                permissionExternalStorageRequest.launch(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
            }
        }
    }

    private fun isUnknownSourcesEnabled(): Boolean {
        // Below Android 8 there is no per-app install permission to check, so it is treated as
        // granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            packageManager.canRequestPackageInstalls()
        } else {
            true
        }
    }

    private fun promptUserToAllowUnknownSources() {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        intent.data = Uri.parse("package:$packageName")
        permissionInstallUnKnownRequest.launch(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finishAffinity also closes the activities below this one that share its affinity, so
        // Back leaves the app instead of returning to an earlier screen.
        finishAffinity()
    }
}
