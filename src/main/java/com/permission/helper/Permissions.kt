package com.permission.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

val permissionExternal = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

private val waiting = HashMap<Int, () -> Unit>()

/** Runs [granted] once every permission is held; asks for the missing ones first. */
fun checkPermisssion(activity: Activity, requestCode: Int, vararg permissions: String, granted: () -> Unit) {
    val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
    if (missing.isEmpty()) {
        granted()
    } else {
        waiting[requestCode] = granted
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }
}

/** BaseActivity hands every permission answer here; a refusal drops the waiting callback. */
fun onPermissionResult(requestCode: Int, grantResults: IntArray) {
    val granted = waiting.remove(requestCode) ?: return
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) granted()
}
