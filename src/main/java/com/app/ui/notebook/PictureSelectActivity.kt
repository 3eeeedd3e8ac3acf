package com.app.ui.notebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** Lets the user pick an image with the system picker; answers 9001 with its imageUri. */
class PictureSelectActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*"), PICK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK && resultCode == RESULT_OK && uri != null) {
            try {
                contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: SecurityException) {
                // a picker that grants no lasting access still leaves the picture readable now
            }
            setResult(9001, Intent().putExtra("imageUri", uri.toString()))
        }
        finish()
    }

    private companion object {
        const val PICK = 1
    }
}
