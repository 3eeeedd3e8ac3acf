/*
 * Keeps one fragment per tab, tagged with that tab's view id, so the fragment manager rather than
 * a field remembers which screens exist. showTab looks up each tab's fragment by its tag. It
 * creates the chosen one the first time, hides every other one that exists, and marks only the
 * chosen tab's text as selected, all in a single transaction. initData opens the ring tab first,
 * and the back key goes through a confirm dialog.
 */
package com.prisanex.app.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.ui.base.BaseActivity
import com.app.ui.clean.CleanLoadingActivity
import com.app.ui.dialog.ExitDialog
import com.app.ui.notebook.NotebookFragment
import com.app.ui.wallpaper.WallpaperFragment
import com.quararo.page.dustbin.DustbinFragment
import com.telderix.app.ring.RingFragment
import com.zj.wallpaper.methacrine.R

/** The launcher: four tabs of screens, each added once and then shown or hidden, and a tab that opens the cleaner. */
class HomeActivity : BaseActivity() {
    /**
     * Each pair is a tab view id and a factory. The factory runs only when no fragment carries
     * that id's tag, so each screen is built at most once while its fragment stays in the manager.
     */
    private val tabs = listOf(
        R.id.tab_ring to { RingFragment() },
        R.id.tab_wallpaper to { WallpaperFragment() },
        R.id.tab_notebook to { NotebookFragment() },
        R.id.tab_dustbin to { DustbinFragment() }
    )

    override fun setLayoutId() = R.layout.activity_home

    override fun initView(savedInstanceState: Bundle?) {
        // Only the four screen tabs go through showTab; the clean tab starts an activity instead.
        tabs.forEach { (id, _) -> findViewById<TextView>(id).setOnClickListener { showTab(id) } }
        findViewById<TextView>(R.id.tab_clean).setOnClickListener {
            startActivity(Intent(this, CleanLoadingActivity::class.java))
        }
    }

    override fun initData() {
        showTab(R.id.tab_ring)
    }

    private fun showTab(tabId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEach { (id, create) ->
            val fragment: Fragment? = supportFragmentManager.findFragmentByTag(id.toString())
            // Example: choosing notebook when only ring exists hides ring, adds a new
            // NotebookFragment, and does nothing for wallpaper and dustbin, which have no fragment
            // yet.
            when {
                id != tabId -> fragment?.let { transaction.hide(it) }
                fragment == null -> transaction.add(R.id.home_container, create(), id.toString())
                else -> transaction.show(fragment)
            }
            findViewById<TextView>(id).isSelected = id == tabId
        }
        // commitNow applies the changes before returning, so the chosen fragment is in place as
        // soon as the click handler ends.
        transaction.commitNow()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The activity finishes only from the dialog's sure callback; any other way out of the
        // dialog leaves it open.
        ExitDialog(this).apply {
            setOnSelectButtonListener(object : ExitDialog.OnSelectQuitListener {
                override fun sure() {
                    finish()
                }
            })
        }.show()
    }
}
