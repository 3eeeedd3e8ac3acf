/*
 * Edits or creates one notebook entry made of a title, content text and a picked image. Callers
 * use actionStart, which puts the entry and an optional callback in companion fields, so the entry
 * must be set before the activity starts. initData fills the fields and views from that entry. The
 * picker and image buttons change imageUrl and redraw the picture area through toPictureState. The
 * save and delete buttons go through NotebookManager, call the callback with "add" and close the
 * screen, and most button actions run inside callbacks passed to the ad loaders.
 */
package com.app.ui.notebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.utils.SpUtils
import com.permission.helper.checkPermisssion
import com.ads.loader.loadFull
import com.ads.loader.loadInterstitial
import com.ads.loader.loadNative
import com.permission.helper.permissionExternal
import com.bumptech.glide.Glide
import com.common.utils.ClickUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.app.ui.base.BaseActivity
import com.app.ui.widget.ContentEditText
import com.zj.wallpaper.methacrine.R

class EditNotebookActivity:BaseActivity() {

    companion object {
        /**
         * Shared by every instance and read by initData, toAddNotebook and the delete handler;
         * toAddNotebook changes its fields in place, so the caller's object holds the saved
         * values.
         */
        var notebookBean: NotebookBean? = null
        var editDiaryInterface: EditDiaryInterface? = null

        /**
         * Both arguments go into the companion before the start because the Intent carries no
         * extras; a second call replaces the values any open instance reads.
         */
        fun actionStart(
            activity: Activity,
            notebookBean: NotebookBean,
            editDiaryInterface: EditDiaryInterface? = null
        ) {
            this.notebookBean = notebookBean
            this.editDiaryInterface = editDiaryInterface
            activity.startActivity(Intent(activity, EditNotebookActivity::class.java))
        }
    }
    /**
     * Id written to the entry on save: a fresh id for a new entry, or the entry's own id when
     * editing.
     */
    private var diaryId = 0
    private var time: IntArray? = null
    private var title: String? = ""
    private var content: String? = ""
    /**
     * Empty means no picture is chosen; toPictureState and the save checks both depend on this.
     */
    var imageUrl: String = ""
    var deleteNotebookDialog: DeleteNotebookDialog? = null
    override fun onPause() {
        super.onPause()
        // Stores true under "isFirst" on every pause, including the pause that comes with finish.
        SpUtils.set("isFirst",true)
    }

    override fun setLayoutId(): Int {
        return R.layout.aeqovjy_engzrju
    }


    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.set("is_note_na",true)
        val adContainer = findViewById<FrameLayout>(R.id.exgnw_tgqzthi)
        // The native ad is loaded into the exgnw_tgqzthi frame.
        loadNative(adContainer)
        val titleBarLayout = findViewById<RelativeLayout>(R.id.flqbc_mgohvuo)
        StatusBarUtils.setPaddingSmart(this, titleBarLayout)
        StatusBarUtils.darkMode(this, true)
        val backImageView = findViewById<ImageView>(R.id.jpdgdv)
        ClickUtils.doubleClick(backImageView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        val deleteImageView = findViewById<ImageView>(R.id.zwcbbks_eiifj)
        ClickUtils.doubleClick(deleteImageView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInterstitial {
                    // The dialog is built on the first tap and reused afterwards; its delete
                    // listener is set again before each show.
                    if (deleteNotebookDialog == null) {
                        deleteNotebookDialog = DeleteNotebookDialog(this@EditNotebookActivity, "是否删除照相")
                    }
                    deleteNotebookDialog!!.setOnDeleteListener(object : DeleteNotebookDialog.OnClickListener {
                        override fun delete() {
                            // Requires notebookBean to be set through actionStart, since the !!
                            // throws on null.
                            NotebookManager.deleteNotebookList(notebookBean!!)
                            editDiaryInterface?.edit("add")
                            finish()
                        }
                    })
                    deleteNotebookDialog!!.show()
                }
            }
        })
        val addImageView = findViewById<ImageView>(R.id.lxxkysi)
        ClickUtils.doubleClick(addImageView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The picker opens only after checkPermisssion calls back, and then only inside
                // the loadInterstitial callback; request code 9000 is matched in onActivityResult.
                checkPermisssion(this@EditNotebookActivity,5, *permissionExternal){
                    loadInterstitial {
                        val intent = Intent(this@EditNotebookActivity, PictureSelectActivity::class.java)
                        // the picture picker answers with result code 9001
                        startActivityForResult(intent, 9000)
                    }
                }
            }
        })
        findViewById<ContentEditText>(R.id.jzkgdrp_fdunckq).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            // Each text change recomputes isCanAddNotebook, so the yqek button is enabled only
            // while both fields hold text; the image is not part of this check.
            override fun afterTextChanged(editable: Editable) {
                findViewById<TextView>(R.id.yqek).isEnabled = isCanAddNotebook
            }
        })
        findViewById<ContentEditText>(R.id.kcengaj_ogse).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun afterTextChanged(editable: Editable) {
                findViewById<TextView>(R.id.yqek).isEnabled = isCanAddNotebook
            }
        })
        val addNotebookEventSureTextView = findViewById<TextView>(R.id.yqek)
        ClickUtils.doubleClick(addNotebookEventSureTextView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The checks run in order: title, then content, then image. The first failure
                // shows its toast and stops, so with an empty title and no image only the title
                // message appears.
                if (TextUtils.isEmpty(findViewById<ContentEditText>(R.id.jzkgdrp_fdunckq).text.toString())) {
                    ToastUtils.showShort("请编辑照相标题")
                    return
                }
                if (TextUtils.isEmpty(findViewById<ContentEditText>(R.id.kcengaj_ogse).text.toString())) {
                    ToastUtils.showShort("请编辑照相内容")
                    return
                }
                if (imageUrl.isEmpty()) {
                    ToastUtils.showShort("请选择图片")
                    return
                }
                // The save runs in the loadFull callback rather than directly on the click.
                loadFull(false){
                    toAddNotebook()
                }
            }
        })
        val addStudioImageView = findViewById<ImageView>(R.id.dcwde)
        ClickUtils.doubleClick(addStudioImageView, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInterstitial {
                    // Clearing imageUrl drops the chosen picture and brings back the add button,
                    // so another picture can be picked.
                    imageUrl = ""
                    toPictureState()
                }
            }
        })

    }


    /**
     * Reads both ContentEditText views on each access and is true only when neither is empty; for
     * example, title "a" with empty content gives false.
     */
    private val isCanAddNotebook: Boolean
         get() = findViewById<ContentEditText>(R.id.jzkgdrp_fdunckq).text.isNotEmpty() &&
                findViewById<ContentEditText>(R.id.kcengaj_ogse).text.isNotEmpty()

    override fun initData() {
        // An id of 0 marks a new entry, so the delete button is hidden and a fresh id is made.
        // With entries in the list and "photo_studio_id" at 4, diaryId becomes 5; with an empty
        // list it is 1 whatever is stored.
        if (notebookBean != null && notebookBean!!.id == 0) {
            findViewById<ImageView>(R.id.zwcbbks_eiifj).visibility =  View.GONE
            diaryId =
                if (NotebookManager.notebookList.size == 0) {
                    1
                } else {
                    SpUtils.getInt("photo_studio_id") + 1
                }
            time = notebookBean?.time
        } else {
            // The else branch means editing: it keeps the entry's id and loads its title, content
            // and image into the views. A null notebookBean also lands here and leaves diaryId at
            // 0.
            diaryId = notebookBean?.id ?: 0
            time = notebookBean?.time
            title = notebookBean?.title
            content = notebookBean?.content
            findViewById<ImageView>(R.id.zwcbbks_eiifj).visibility =  View.VISIBLE
            imageUrl = notebookBean?.imageUri.toString()
            findViewById<ContentEditText>(R.id.jzkgdrp_fdunckq).setText(title)
            findViewById<ContentEditText>(R.id.kcengaj_ogse).setText(content)
            // Clearing focus after setText leaves neither field focused once it has been filled.
            findViewById<ContentEditText>(R.id.jzkgdrp_fdunckq).clearFocus()
            findViewById<ContentEditText>(R.id.kcengaj_ogse).clearFocus()
        }
        // Runs in both branches so the picture area matches imageUrl, which stays empty for a new
        // entry.
        toPictureState()
    }

    fun toAddNotebook() {
        // Saving the id here is what lets the next new entry take diaryId + 1. Editing an existing
        // entry leaves it as it is, so a later new entry takes no id in use.
        if (notebookBean?.id == 0) SpUtils.set("photo_studio_id",diaryId)
        // The id, time, field text and image are copied into the shared entry before it is passed
        // to insertNotebook.
        notebookBean?.id = diaryId
        notebookBean?.time = time
        notebookBean?.title = findViewById<ContentEditText>(R.id.jzkgdrp_fdunckq).text.toString()
        notebookBean?.content = findViewById<ContentEditText>(R.id.kcengaj_ogse).text.toString()
        notebookBean?.imageUri = imageUrl
        if (notebookBean != null) {
            NotebookManager.insertNotebook(notebookBean!!)
        }
        // The same "add" tag is sent after a delete, so the callback cannot tell a save from a
        // delete by this argument.
        editDiaryInterface?.edit("add")
        finish()
    }

    fun toPictureState() {
        // With no image, the preview ppsxlv_enrp and dcwde are hidden and lxxkysi is shown. With
        // an image it is the reverse, and Glide loads imageUrl into the preview.
        if (imageUrl.isEmpty()) {
            findViewById<ImageView>(R.id.ppsxlv_enrp).visibility =  View.GONE
            findViewById<ImageView>(R.id.dcwde).visibility =  View.GONE
            findViewById<ImageView>(R.id.lxxkysi).visibility =  View.VISIBLE
            // Clearing the drawable keeps a previously loaded picture from staying in the hidden
            // preview.
            findViewById<ImageView>(R.id.ppsxlv_enrp).setImageDrawable(null)
        } else {
            findViewById<ImageView>(R.id.ppsxlv_enrp).visibility =  View.VISIBLE
            findViewById<ImageView>(R.id.dcwde).visibility =  View.VISIBLE
            findViewById<ImageView>(R.id.lxxkysi).visibility =  View.GONE
            Glide.with(this)
                .load(imageUrl)
                .into(findViewById<ImageView>(R.id.ppsxlv_enrp))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request or result code, or a null Intent, leaves imageUrl and the views
        // unchanged.
        if (requestCode == 9000 && resultCode == 9001) {
            if (data != null) {
                // The picker returns its choice in the "imageUri" string extra, which becomes the
                // image shown and later saved.
                imageUrl = data.getStringExtra("imageUri").toString()
                toPictureState()
            }
        }
    }

}
