// Stand-in for the ad SDK and its account call (not served anywhere): no ad is ever shown and
// every callback runs at once; the account call answers the id configured in R.string.account_id.
package com.ads.loader

import android.app.Activity
import android.view.ViewGroup
import com.zj.wallpaper.methacrine.App
import com.zj.wallpaper.methacrine.R

fun Activity.loadNative(container: ViewGroup?, type: Int = 0) {
    container?.removeAllViews()
}

fun Activity.loadInterstitial(callback: () -> Unit) = callback()

fun Activity.loadFull(flag: Boolean, callback: () -> Unit) = callback()

fun Activity.loadAppReward(callback: () -> Unit) = callback()

fun getAccountInfroCallshow(callback: (String) -> Unit) = callback(App.instance.getString(R.string.account_id))
