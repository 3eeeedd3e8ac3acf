package com.evnelia.app.music

import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import com.ads.loader.loadNative
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zj.wallpaper.methacrine.R

class ShowNativeAdAction(private val fragment:MusicFragment):Function0<Unit> {
    /**
     * Hides both refresh layouts and shows the container and scroll view, then loads the native ad
     * into klojjsk; requireView throws if the view is gone.
     */
    override fun invoke() {
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.vaea_vhczouj).isVisible=false
        fragment.requireView().findViewById<RelativeLayout>(R.id.aekicx_ycherg).isVisible=true
        fragment.requireView().findViewById<NestedScrollView>(R.id.uxxncui_yrfu).isVisible=true
        fragment.requireView().findViewById<SmartRefreshLayout>(R.id.wuhzjf_ldrocfd)?.isVisible=false
        fragment.requireActivity().loadNative(fragment.requireView().findViewById<FrameLayout>(R.id.klojjsk))
    }
}
