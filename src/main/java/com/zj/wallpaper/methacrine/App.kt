package com.zj.wallpaper.methacrine

import android.app.Application
import com.androidx.utils.PlateInsideActivityUtil

open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(PlateInsideActivityUtil.getInstance())
    }

    companion object {
        lateinit var instance: App
    }
}
