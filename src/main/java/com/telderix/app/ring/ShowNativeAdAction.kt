/*
 * Switches the ring fragment to its search-result screen and loads a native ad into a container
 * there. Both refresh layouts are hidden and the result layout and its scroll view are shown, and
 * only then is loadNative called with the FrameLayout taken from the fragment's view.
 */
package com.telderix.app.ring

import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.ads.loader.loadNative
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zj.wallpaper.methacrine.R

class ShowNativeAdAction(private val fragment:RingFragment):Function0<Unit> {
    override fun invoke() {
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.ring_refresh_layout).isVisible=false
        fragment.requireView().findViewById<RelativeLayout>(R.id.search_result_layout).isVisible=true
        fragment.requireView().findViewById<NestedScrollView>(R.id.content_scroll_view).isVisible=true
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.search_refresh_layout)?.isVisible=false
        fragment.requireActivity().loadNative(fragment.requireView().findViewById<FrameLayout>(R.id.klojjsk))
    }
}
