package com.zj.wallpaper.methacrine

import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric

/**
 * Robolectric runs this in place of App. It creates the manifest's PicassoProvider first, as a
 * device does before Application.onCreate (Robolectric leaves providers to first use).
 */
class TestApp : App() {
    override fun onCreate() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.zj.wallpaper.methacrine.com.squareup.picasso")
        super.onCreate()
    }
}
