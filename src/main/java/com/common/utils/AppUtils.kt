package com.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.zj.wallpaper.methacrine.App
import kotlin.random.Random

object ToastUtils {
    fun showShort(text: String) = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()

    fun showLong(text: String) = Toast.makeText(App.instance, text, Toast.LENGTH_LONG).show()
}

object LogUtils {
    fun d(message: String) {
        Log.d("methacrine", message)
    }
}

object ThreadUtils {
    private val handler = Handler(Looper.getMainLooper())

    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}

@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}

/** A whole number from [min] to [max], both included. */
fun getRandom(min: Int, max: Int) = Random.nextInt(min, max + 1)
