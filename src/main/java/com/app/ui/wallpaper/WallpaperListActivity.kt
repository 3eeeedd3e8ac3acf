package com.app.ui.wallpaper

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ads.loader.loadInterstitial
import com.app.ui.base.BaseActivity
import com.app.ui.wallpaper.adapter.WallpaperAdapter
import com.common.utils.StatusBarUtils
import com.prisanex.app.ui.WallpaperDetailActivity
import com.zj.wallpaper.methacrine.R

/** Every wallpaper of the category named by the wallpaper_type extra. */
class WallpaperListActivity : BaseActivity() {
    override fun setLayoutId() = R.layout.activity_wallpaper_list

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.wallpaper_list_title_bar))
        StatusBarUtils.darkMode(this)
        val type = intent.getStringExtra("wallpaper_type").orEmpty()
        findViewById<TextView>(R.id.wallpaper_list_title).text = type
        findViewById<ImageView>(R.id.wallpaper_list_back).setOnClickListener { finish() }
        val adapter = WallpaperAdapter()
        adapter.then = { loadInterstitial { WallpaperDetailActivity.actionStart(this, it) } }
        adapter.setNewInstance(initWallpaperImage().filter { it.name == type }.toMutableList())
        findViewById<RecyclerView>(R.id.wallpaper_list).apply {
            layoutManager = GridLayoutManager(this@WallpaperListActivity, 3)
            this.adapter = adapter
        }
    }

    override fun initData() {
    }
}
