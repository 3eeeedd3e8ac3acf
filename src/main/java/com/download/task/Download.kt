package com.download.task

import android.os.Environment
import com.zj.wallpaper.methacrine.App
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

interface DownloadListener {
    fun onAlreadyDownload()
    fun onPrepare(downloadTask: DownloadTask?)
    fun onStart(downloadTask: DownloadTask?)
    fun onDownloading(downloadTask: DownloadTask?)
    fun onPause(downloadTask: DownloadTask?)
    fun onCancel(downloadTask: DownloadTask?)
    fun onCompleted(downloadTask: DownloadTask?)
    fun onError(downloadTask: DownloadTask?, errorCode: Int)
}

class DownloadTask(val url: String, val savePath: String) {
    /** 0 to 100. */
    var percent = 0f
}

/** The one download routine: a file already saved is not fetched again; callbacks come from a worker thread. */
internal fun download(url: String?, savePath: String, listener: DownloadListener) {
    if (File(savePath).exists()) {
        listener.onAlreadyDownload()
        return
    }
    val task = DownloadTask(url.orEmpty(), savePath)
    listener.onPrepare(task)
    thread {
        val part = File("$savePath.part")
        try {
            listener.onStart(task)
            val connection = URL(url).openConnection() as HttpURLConnection
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IllegalStateException("HTTP ${connection.responseCode}")
            val total = connection.contentLengthLong
            part.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                part.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) task.percent = done * 100f / total
                        listener.onDownloading(task)
                    }
                }
            }
            part.renameTo(File(savePath))
            listener.onCompleted(task)
        } catch (e: Exception) {
            part.delete()
            listener.onError(task, -1)
        }
    }
}

/** A file name per address: files of the same name from other folders don't meet. */
private fun fileName(url: String?) = Integer.toHexString(url.orEmpty().hashCode()) + "_" + url.orEmpty().substringAfterLast('/')

object DownloadUtils {
    /** Rings go to the callshow folder of external storage. */
    fun getRingSavePath(url: String?): String =
        File(Environment.getExternalStorageDirectory(), "callshow" + File.separator + fileName(url)).path

    fun downloadAudioUrl(url: String?, listener: DownloadListener) = download(url, getRingSavePath(url), listener)
}

object PhotoUtils {
    fun getPhotoSavePath(url: String?): String = File(App.instance.getExternalFilesDir("wallpaper"), fileName(url)).path

    fun checkPhotoDownload(url: String?) = File(getPhotoSavePath(url)).exists()

    fun downloadPhotoUrl(url: String?, listener: DownloadListener) = download(url, getPhotoSavePath(url), listener)
}
