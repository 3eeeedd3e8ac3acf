package com.zj.wallpaper.methacrine

import android.app.Application
import com.androidx.utils.PlateInsideActivityUtil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(PlateInsideActivityUtil.getInstance())
        // The kernel has no header or footer of its own; without them pull-to-refresh and load-more can't start.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }

    companion object {
        lateinit var instance: App
    }
}
