// Stand-in for the "Plate" SDK's activity stack (not served): App registers it, popAllActivity
// finishes every open activity of the app.
package com.androidx.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

class PlateInsideActivityUtil private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    fun popAllActivity() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = PlateInsideActivityUtil()

        fun getInstance() = instance
    }
}
