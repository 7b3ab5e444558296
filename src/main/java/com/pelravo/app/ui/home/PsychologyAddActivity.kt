/*
 * Screen for writing a post to publish. It has a publish button in the shared title bar, a content
 * box with a live character counter, a row that opens a dialog from the bottom of the screen, and
 * a row that opens the permission screen for a result. BaseActivity gets its
 * PsychologyAddPresenter through createPresenter. On back, the screen checks the master-name
 * view's tag and the content text. If either holds input, a confirm dialog must be accepted before
 * finish() runs; otherwise normal back handling runs.
 */
package com.pelravo.app.ui.home

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.android.common.base.BaseActivity
import com.android.common.ktextensions.debounceClick
import com.android.common.widgets.CommonIOSDialog
import com.pelravo.app.R
import com.pelravo.app.ui.home.presenter.PsychologyAddPresenter
import com.pelravo.app.ui.home.view.PsychologyAddView
import com.pelravo.app.ui.message.InteractionPermissionActivity

// 添加页面
class PsychologyAddActivity : BaseActivity<PsychologyAddView, PsychologyAddPresenter>() {
    override fun createPresenter(): PsychologyAddPresenter {
        return PsychologyAddPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_psychology)
        // 添加发布按钮
        val rightBtn: TextView = findViewById(R.id.base_tv_right)
        // base_tv_right belongs to the shared title bar; this screen makes it visible and labels
        // it as the publish button.
        rightBtn.apply {
            visibility = View.VISIBLE
            setText("发布")
        }

        // 添加文本框的监听
        findViewById<EditText>(R.id.tv_content).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            // Runs after every edit and rewrites tv_fb_count from the current length, so typing 12
            // characters shows 12/500.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_fb_count).setText("${s?.length}/500")
            }

        })

        findViewById<LinearLayout>(R.id.ll_master).debounceClick {

            // A new Dialog is built on every click, so each show uses a fresh instance.
            val dialog = getDialogWidth()
            dialog?.show()
        }

        findViewById<LinearLayout>(R.id.layout_Permission).debounceClick {
            val intent = Intent(this,InteractionPermissionActivity::class.java)
            // The permission screen's answer comes back through the activity result callback under
            // request code 100.
            startActivityForResult (intent,100)

        }
    }

    override fun onBackPressed() {
        val mMasterTitle: TextView = findViewById(R.id.tv_master_name)
        val tvContent: EditText = findViewById(R.id.tv_content)

        // A non-null tag on the master-name view, or content that is not blank, counts as unsaved
        // input; text of only whitespace counts as empty.
        if(mMasterTitle.tag != null || !tvContent.text.isNullOrBlank()) {
            val dialog = CommonIOSDialog(this)
            dialog.setTitle("提示")
            dialog.setContentStr("退出后您填写的内容将丢失，您确定退出本页面么？")
            dialog.setOkStr("退出")
            dialog.setCancelStr("继续填写")
            dialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
                // Only the OK button leaves the page, and finish() closes it without going through
                // super.onBackPressed().
                override fun clickCommonOk(dialog: Dialog) {
                    finish()
                }

                override fun clickCommonCancel(dialog: Dialog) {
                    super.clickCommonCancel(dialog)
                }
            })
            dialog.show()
        }else {
            // With nothing entered, back behaves as usual.
            return super.onBackPressed()
        }

    }


    // 从底部弹出的对话框
    fun getDialogWidth(): Dialog? {
        // Theme_dialog styles the window, and FEATURE_NO_TITLE must be requested before
        // setContentView, or the platform throws.
        val dialogWidth = Dialog(this, R.style.Theme_dialog)
        dialogWidth.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogWidth.setContentView(R.layout.add_meassge_dialog)
        // The window is sized to fill the screen in both directions and given bottom gravity, so
        // add_meassge_dialog opens from the bottom edge.
        dialogWidth.window?.apply {
            attributes?.x = 0
            attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.y = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.gravity = (Gravity.BOTTOM)
            // The attributes object is edited in place, and this call reports the change to the
            // dialog; a tap outside its content then cancels it.
            dialogWidth.onWindowAttributesChanged(attributes)
            dialogWidth.setCanceledOnTouchOutside(true)

        }

        return dialogWidth
    }

}
