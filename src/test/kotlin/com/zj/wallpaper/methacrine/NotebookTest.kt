/*
 * Robolectric tests of the notebook tab: the empty state, creating notes through the editor and
 * the picture picker, edits that keep ids, deleting one note or a selection, and the edit mode's
 * selection marks. init switches to the notebook tab and grants the two storage permissions. The
 * helpers drive whole flows: row scrolls to a row and waits until it is bound, and openEditor
 * builds the editor from home's last started intent. pickPicture passes a picture result from the
 * picker back to the editor, and addNote combines these with a save. Notes are checked in two
 * lists: the adapter's, newest first, and NotebookManager's stored list, oldest first.
 */
package com.zj.wallpaper.methacrine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.ui.notebook.DeleteNotebookDialog
import com.app.ui.notebook.EditNotebookActivity
import com.app.ui.notebook.NotebookAdapter
import com.app.ui.notebook.NotebookManager
import com.app.ui.notebook.PictureSelectActivity
import com.prisanex.app.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NotebookTest {
    private val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    init {
        home.findViewById<TextView>(R.id.tab_notebook).performClick()
        // Granted up front, so any check of these two storage permissions finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun <T : View> find(id: Int): T = home.findViewById(id)

    private fun list() = find<RecyclerView>(R.id.zvsg)

    private fun notes() = (list().adapter as NotebookAdapter).data

    private fun row(position: Int): View {
        list().scrollToPosition(position)
        // scrollToPosition lays out rows later, so the test waits until a holder exists for that
        // position; without the wait, a row off screen would be null.
        waitFor { list().findViewHolderForAdapterPosition(position) != null }
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openEditor(): EditNotebookActivity =
        Robolectric.buildActivity(EditNotebookActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

    /** Picks a picture through the picker screen, as its result reaches the editor. */
    private fun pickPicture(editor: EditNotebookActivity, uri: String) {
        tap(editor.findViewById(R.id.lxxkysi))
        // The editor starts the picker for a result, and the request is kept so the answer can be
        // delivered against the same intent.
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(PictureSelectActivity::class.java.name, request.intent.component?.className)
        val picker = Robolectric.buildActivity(PictureSelectActivity::class.java, request.intent).setup().get()
        // The picker in turn starts another activity for a result; the fake answer is RESULT_OK
        // with the given uri as its data.
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(uri)))
        // Receiving that result makes the picker finish with a result of its own.
        assertTrue(picker.isFinishing)
        // The picker's result code and intent are handed to the editor as the answer to its
        // request.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun write(editor: EditNotebookActivity, title: String, content: String) {
        editor.findViewById<EditText>(R.id.jzkgdrp_fdunckq).setText(title)
        editor.findViewById<EditText>(R.id.kcengaj_ogse).setText(content)
    }

    private fun addNote(title: String) {
        tap(find(R.id.ykbypxh_jirdve))
        val editor = openEditor()
        // Content is 内容 followed by the title, e.g. 内容一 for title 一, which a later test reads
        // back.
        write(editor, title, "内容$title")
        pickPicture(editor, "content://media/picture/$title")
        tap(editor.findViewById(R.id.yqek))
        assertTrue(editor.isFinishing)
    }

    @Test
    fun emptyNotebookAndANewNote() {
        // With no notes, the list shows one row holding the empty-state text.
        assertEquals("还没有照相，点击右上角添加", ((row(0) as android.view.ViewGroup).getChildAt(0) as TextView).text)
        tap(find(R.id.ykbypxh_jirdve))
        val editor = openEditor()
        // The delete view is hidden for a new note; it shows when an existing note is opened.
        assertEquals(View.GONE, editor.findViewById<View>(R.id.zwcbbks_eiifj).visibility)
        val save = editor.findViewById<TextView>(R.id.yqek)
        // Save stays disabled until both title and content hold text, yet tapping it still reports
        // what is missing, in order: title, then content, then picture.
        assertFalse(save.isEnabled)
        tap(save)
        assertEquals("请编辑照相标题", ShadowToast.getTextOfLatestToast())
        editor.findViewById<EditText>(R.id.jzkgdrp_fdunckq).setText("海边")
        assertFalse(save.isEnabled)
        tap(save)
        assertEquals("请编辑照相内容", ShadowToast.getTextOfLatestToast())
        editor.findViewById<EditText>(R.id.kcengaj_ogse).setText("看日落")
        assertTrue(save.isEnabled)
        tap(save)
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        pickPicture(editor, "content://media/picture/1")
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.ppsxlv_enrp).visibility)
        // Picking a picture shows the picture view and hides the add button; the remove button
        // then reverses that.
        assertEquals(View.GONE, editor.findViewById<View>(R.id.lxxkysi).visibility)
        tap(editor.findViewById(R.id.dcwde))
        assertEquals(View.GONE, editor.findViewById<View>(R.id.ppsxlv_enrp).visibility)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.lxxkysi).visibility)
        pickPicture(editor, "content://media/picture/1")
        tap(save)
        val note = NotebookManager.notebookList.single()
        val today = Calendar.getInstance()
        assertEquals(1, note.id)
        // The time is stored as year, month counted from 1, and day, so Calendar's month index 0
        // is stored as 1.
        assertEquals(listOf(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)), note.time!!.toList())
        assertEquals("content://media/picture/1", note.imageUri)
        addNote("第二")
        assertEquals(listOf("第二", "海边"), notes().map { it.title })
        // The adapter lists newest first: id 2 above id 1.
        assertEquals(listOf(2, 1), notes().map { it.id })
    }

    @Test
    fun aNoteOpensFilledKeepsItsIdAndCanBeDeleted() {
        addNote("一")
        addNote("二")
        // Row 1 is the older note, 一, since the list is newest first.
        row(1).performClick()
        val editor = openEditor()
        assertEquals("一", editor.findViewById<EditText>(R.id.jzkgdrp_fdunckq).text.toString())
        assertEquals("内容一", editor.findViewById<EditText>(R.id.kcengaj_ogse).text.toString())
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.zwcbbks_eiifj).visibility)
        write(editor, "一改", "新内容")
        tap(editor.findViewById(R.id.yqek))
        // The edited note keeps id 1 and its place in the stored list.
        assertEquals(listOf(1 to "一改", 2 to "二"), NotebookManager.notebookList.map { it.id to it.title })
        row(0).performClick()
        val second = openEditor()
        // Delete from the editor asks first; on sure, the editor finishes.
        tap(second.findViewById(R.id.zwcbbks_eiifj))
        (ShadowDialog.getLatestDialog() as DeleteNotebookDialog).findViewById<TextView>(R.id.dialog_sure).performClick()
        assertTrue(second.isFinishing)
        assertEquals(listOf("一改"), notes().map { it.title })
    }

    @Test
    fun aNewNoteAfterAnEditTakesAFreshId() {
        listOf("一", "二", "三").forEach { addNote(it) }
        row(2).performClick()
        // Row 2 is 一; saving it again must not disturb id counting, so 四 still gets 4.
        tap(openEditor().findViewById(R.id.yqek))
        addNote("四")
        assertEquals(listOf(1 to "一", 2 to "二", 3 to "三", 4 to "四"), NotebookManager.notebookList.map { it.id to it.title })
    }

    @Test
    fun editModeMarksAreNotSavedWithANote() {
        listOf("一", "二").forEach { addNote(it) }
        tap(find(R.id.wgktkkt_lhbp))
        row(0).findViewById<ImageView>(R.id.piztnw).performClick()
        row(0).performClick()
        tap(openEditor().findViewById(R.id.yqek))
        // A mark set on row 0 before opening and saving that note does not survive on the row.
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.piztnw).visibility)
        tap(find(R.id.wgktkkt_lhbp))
        // Entering edit mode again starts at 0 selected, so the mark was not saved with the note.
        assertEquals("已选0个", find<TextView>(R.id.tkvyy_uijka).text)
        row(1).findViewById<ImageView>(R.id.piztnw).performClick()
        tap(find(R.id.qauy))
        (ShadowDialog.getLatestDialog() as DeleteNotebookDialog).findViewById<TextView>(R.id.dialog_sure).performClick()
        // Row 1 is 一, since the list is newest first, so deleting it leaves 二 stored.
        assertEquals(listOf("二"), NotebookManager.notebookList.map { it.title })
    }

    @Test
    fun editModeSelectsAndDeletes() {
        listOf("一", "二", "三").forEach { addNote(it) }
        tap(find(R.id.wgktkkt_lhbp))
        assertEquals("取消", find<TextView>(R.id.wgktkkt_lhbp).text)
        // Edit mode relabels the button 取消 and shows the bottom bar and the row marks.
        assertEquals(View.VISIBLE, find<View>(R.id.iqtbwvc).visibility)
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.piztnw).visibility)
        tap(find(R.id.qauy))
        // Delete with nothing selected only shows a toast.
        assertEquals("请选择要删除的照相", ShadowToast.getTextOfLatestToast())
        row(0).findViewById<ImageView>(R.id.piztnw).performClick()
        row(2).findViewById<ImageView>(R.id.piztnw).performClick()
        row(2).findViewById<ImageView>(R.id.piztnw).performClick()
        assertEquals("已选1个", find<TextView>(R.id.tkvyy_uijka).text)
        // Tapping row 2 twice selects and then unselects it, leaving only row 0: 已选1个 and [true,
        // false, false].
        assertEquals(listOf(true, false, false), notes().map { it.isSelector })
        find<ImageView>(R.id.zurkhvs).performClick()
        assertEquals("已选3个", find<TextView>(R.id.tkvyy_uijka).text)
        // Select-all marks all three notes and switches the icon to the all-selected image.
        assertEquals(R.mipmap.bnqolrk_ojzkbv, shadowOf(find<ImageView>(R.id.zurkhvs).drawable).createdFromResId)
        tap(find(R.id.wgktkkt_lhbp))
        assertEquals(View.GONE, find<View>(R.id.iqtbwvc).visibility)
        assertEquals("编辑", find<TextView>(R.id.wgktkkt_lhbp).text)
        // Leaving edit mode hides the bar, restores the 编辑 label, and clears every select and show
        // mark.
        assertTrue(notes().none { it.isSelector || it.isShowSelector })
        tap(find(R.id.wgktkkt_lhbp))
        row(1).findViewById<ImageView>(R.id.piztnw).performClick()
        tap(find(R.id.qauy))
        (ShadowDialog.getLatestDialog() as DeleteNotebookDialog).findViewById<TextView>(R.id.dialog_sure).performClick()
        assertEquals(listOf("三", "一"), notes().map { it.title })
        // Deleting row 1 (二) leaves the adapter as 三, 一 and the stored list as 一, 三: the same
        // notes in opposite order.
        assertEquals(listOf("一", "三"), NotebookManager.notebookList.map { it.title })
    }
}
