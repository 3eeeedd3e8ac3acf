/*
 * Robolectric tests of the dustbin tab: throwing papers through the input dialog, the paper images
 * and the list, the 1000 limit, a cancelled draft being kept, and clearing. Each test builds a
 * home screen and switches to the dustbin tab in init. State is read three ways: how many of the
 * nine paper images are visible, the adapter's id and content pairs, and the values stored through
 * SpUtils.
 */
package com.zj.wallpaper.methacrine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.dialog.DustbinInputDialog
import com.app.ui.dialog.DustbinManager
import com.common.utils.SpUtils
import com.prisanex.app.activity.HomeActivity
import com.quararo.page.dustbin.ClearDoneDialog
import com.quararo.page.dustbin.ClearDustbinDialog
import com.zj.wallpaper.methacrine.ui.dustbin.DustbinAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DustbinTest {
    private val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Field initializers and init run in source order, so home already exists when the tab is
     * clicked.
     */
    init {
        home.findViewById<TextView>(R.id.tab_dustbin).performClick()
    }

    /**
     * The nine paper image views; shownPapers counts how many are visible, so it can never pass 9.
     */
    private val papers = listOf(R.id.mbfrtde_fionncd, R.id.gtzfude, R.id.msotblg_evomxu, R.id.yypwp_yqrcq, R.id.qypxbjl_wuyoed,
        R.id.cuhj, R.id.urtwjja, R.id.sddj_kqmll, R.id.yufcp_emrwdl)

    private fun <T : View> find(id: Int): T = home.findViewById(id)

    private fun shownPapers() = papers.count { find<View>(it).visibility == View.VISIBLE }

    /**
     * Id and content pairs in adapter order, newest first, e.g. [(2, "加班"), (1, "明天考试")].
     */
    private fun listed() = (find<RecyclerView>(R.id.tmuz).adapter as DustbinAdapter).data.map { it.id to it.content }

    private fun openDialog(): DustbinInputDialog {
        tap(find(R.id.qhrps))
        // The dialog is taken as the latest one shown, so the tap must have opened it before
        // returning.
        return ShadowDialog.getLatestDialog() as DustbinInputDialog
    }

    private fun DustbinInputDialog.type(text: String) = findViewById<EditText>(R.id.fgspo_fiio).setText(text)

    private fun throwPaper(text: String) = openDialog().apply { type(text) }.findViewById<TextView>(R.id.vlax).performClick()

    @Test
    fun throwingAPaperCountsAndListsIt() {
        assertEquals(View.VISIBLE, find<View>(R.id.zaab_tzlcox).visibility)
        assertEquals(0, shownPapers())
        val dialog = openDialog()
        dialog.type("烦恼")
        // The counter shows characters typed against the 1000 limit; "烦恼" is 2 characters, so it
        // reads 2/1000.
        assertEquals("2/1000", dialog.findViewById<TextView>(R.id.iyljonf).text)
        dialog.type("   ")
        dialog.findViewById<TextView>(R.id.vlax).performClick()
        // Whitespace alone is refused and the dialog stays open.
        assertTrue(dialog.isShowing)
        dialog.type("  明天考试  ")
        dialog.findViewById<TextView>(R.id.vlax).performClick()
        assertFalse(dialog.isShowing)
        // Surrounding spaces are trimmed: "  明天考试  " is stored as 明天考试, with id 1.
        assertEquals(listOf(1 to "明天考试"), listed())
        // Throwing a paper leaves the dustbin_history key empty.
        assertEquals("", SpUtils.getString("dustbin_history"))
        assertEquals(1, shownPapers())
        // Once there is a paper, the empty-state view hides and the list shows.
        assertEquals(View.GONE, find<View>(R.id.zaab_tzlcox).visibility)
        assertEquals(View.VISIBLE, find<View>(R.id.tmuz).visibility)
        throwPaper("加班")
        // The new paper takes the next id, 2, and is listed first.
        assertEquals(listOf(2 to "加班", 1 to "明天考试"), listed())
        assertEquals(2, shownPapers())
    }

    @Test
    fun cancelKeepsTheDraft() {
        val dialog = openDialog()
        dialog.type("还没想好")
        dialog.findViewById<TextView>(R.id.qxtwzb_qlewl).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(listed().isEmpty())
        val again = openDialog()
        assertEquals("还没想好", again.findViewById<EditText>(R.id.fgspo_fiio).text.toString())
        // The kept draft "还没想好" is 4 characters, so the reopened dialog's counter reads 4/1000,
        // which shows the counter is set from the kept text.
        assertEquals("4/1000", again.findViewById<TextView>(R.id.iyljonf).text)
    }

    @Test
    fun imagesStopAtNineAndCountAtAThousand() {
        (1..10).forEach { throwPaper("纸团$it") }
        assertEquals(10, SpUtils.getInt("dustbinCount"))
        // Ten throws raise dustbinCount to 10, but only 9 images exist, so 9 show.
        assertEquals(9, shownPapers())
        // Setting the stored count to 999 reaches the limit without 999 throws; the next throw
        // makes it 1000.
        SpUtils.set("dustbinCount", 999)
        throwPaper("第一千个")
        assertEquals(1000, SpUtils.getInt("dustbinCount"))
        val shown = listed()
        throwPaper("多出来的")
        assertEquals("最多支持丢入1000个纸团", ShadowToast.getTextOfLatestToast())
        assertEquals(1000, SpUtils.getInt("dustbinCount"))
        // At 1000, another throw is refused with a toast, the count stays 1000, and the list is
        // unchanged.
        assertEquals(shown, listed())
    }

    @Test
    fun clearEmptiesEverythingOnlyWhenThereIsSomething() {
        tap(find(R.id.hlxpwdn))
        // With nothing thrown, the clear button opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog())
        throwPaper("一")
        throwPaper("二")
        tap(find(R.id.hlxpwdn))
        (ShadowDialog.getLatestDialog() as ClearDustbinDialog).findViewById<TextView>(R.id.dialog_sure).performClick()
        // Confirming replaces the ask dialog with the done dialog, which is showing.
        assertTrue(ShadowDialog.getLatestDialog() is ClearDoneDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(listed().isEmpty())
        assertTrue(DustbinManager.getDustbinList().isEmpty())
        assertEquals(0, SpUtils.getInt("dustbinCount"))
        assertEquals(0, shownPapers())
        // Clearing empties the adapter, DustbinManager's list and the count, hides every image,
        // and brings back the empty-state view.
        assertEquals(View.VISIBLE, find<View>(R.id.zaab_tzlcox).visibility)
    }
}
