/*
 * Collects a counselor choice and a message body, then hands both to the presenter to save. The
 * counselor is picked in ChooseCounselorActivity under request code 100. The returned "name" is
 * shown in tv_master_name and the returned "id" is stored in that view's tag. Both the publish
 * check and the back-press check treat a non-null tag as "a counselor is selected". After a
 * successful save, saveSuccess sets RESULT_OK only once the user confirms the dialog, which is the
 * signal MessageFragment uses to reload its list.
 */
package com.pelravo.app.ui.message

import android.app.Activity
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
import com.android.utils.AppMethods
import com.pelravo.app.R
import com.pelravo.app.ui.message.presenter.MessageAddPresenter
import com.pelravo.app.ui.message.view.MessageAddView

class MessageAddActivity : BaseActivity<MessageAddView, MessageAddPresenter>(), MessageAddView {
    override fun createPresenter(): MessageAddPresenter = MessageAddPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_message)

        findViewById<TextView>(R.id.base_tv_title).run {
            text = "添加留言"
        }

        findViewById<TextView>(R.id.base_tv_right).run {
            visibility = View.VISIBLE
            text = "发布"
        }


        findViewById<EditText>(R.id.tv_content).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The label is recomputed after every edit, so 12 characters shows "12/500";
                    // the watcher only updates the label and never changes the text itself.
                    this@MessageAddActivity.findViewById<TextView>(R.id.tv_fb_count).text = "${s?.length}/500"
                }

            })
        }


        // 选择心理咨询师
        findViewById<LinearLayout>(R.id.ll_master).debounceClick {
            val intent = Intent(this@MessageAddActivity, ChooseCounselorActivity::class.java)
            // Request code 100 must match the check in onActivityResult, or the chosen counselor
            // is never applied.
            startActivityForResult(intent, 100)
        }

        // 发布
        findViewById<TextView>(R.id.base_tv_right).debounceClick {

            // The tag is written only in onActivityResult, so null means no counselor has come
            // back yet. The counselor check runs before the content check, so when both are
            // missing only the counselor toast appears.
            if (findViewById<TextView>(R.id.tv_master_name).tag == null) {
                AppMethods.showToast("请选择心理咨询师")
                return@debounceClick
            }

            // isNullOrBlank also rejects whitespace-only input such as "   ", so a message must
            // contain at least one visible character.
            if (findViewById<EditText>(R.id.tv_content).text.isNullOrBlank()) {
                AppMethods.showToast("请填写留言内容")
                return@debounceClick
            }
            // The tag's toString gives the stored id string, and the content is sent exactly as
            // typed, without trimming.
            mPresenter?.saveMessage(
                findViewById<TextView>(R.id.tv_master_name).tag.toString(),
                findViewById<EditText>(R.id.tv_content).text.toString()
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes or a cancelled picker leave the previous selection untouched. If the
        // "id" extra is absent, the tag becomes null and the screen counts as having no counselor
        // again.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            findViewById<TextView>(R.id.tv_master_name).text = data?.getStringExtra("name")
            findViewById<TextView>(R.id.tv_master_name).tag = data?.getStringExtra("id")
        }
    }

    override fun onBackPressed() {
        // A confirmation is shown if either a counselor is chosen or non-blank text exists; only a
        // completely untouched form goes straight back.
        if (findViewById<TextView>(R.id.tv_master_name).tag != null
            || !findViewById<EditText>(R.id.tv_content).text.isNullOrBlank()
        ) {
            val dialog = CommonIOSDialog(this)
            dialog.setTitle("提示")
            dialog.setContentStr("退出后您填写的内容将丢失，您确定退出本页面么？")
            dialog.setOkStr("退出")
            dialog.setCancelStr("继续填写")
            // Only the confirm callback is overridden, and it finishes without setting a result,
            // so the list screen does not reload.
            dialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
                override fun clickCommonOk(dialog: Dialog) {
                    finish()
                }
            })

            dialog.show()
        } else {
            super.onBackPressed()
        }


    }

    override fun saveSuccess() {
        val dialog = CommonIOSDialog(this)
        dialog.setTitle("提示")
        dialog.setContentStr("保存留言成功，请耐心等待心理咨询师的回复")
        // This is a single-button dialog. setResult runs only inside the confirm callback, so the
        // caller sees RESULT_OK only after the user acknowledges.
        dialog.setShowCancel(false)
        dialog.setOkStr("确定")
        dialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl {
            override fun clickCommonOk(dialog: Dialog) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        dialog.show()
    }


    /**
     * Builds a title-less Dialog from add_meassge_dialog, sized to match the parent and anchored
     * at the bottom, and returns it without showing it; the caller must call show().
     */
    fun getDialogWidth(): Dialog {

        //style里面的dialog
        val dialog = Dialog(this, R.style.Theme_dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.add_meassge_dialog)
        val dialogWindow = dialog.window
        // Size, position and cancel-on-outside-touch are applied only when the dialog has a
        // window; otherwise the dialog is returned with default attributes.
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            lp?.x = 0 //新位置X坐标
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT //宽度
            lp?.y = -1 //新位置Y坐标
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT //高度
            lp?.gravity = Gravity.BOTTOM
            dialog.onWindowAttributesChanged(lp)
            dialog.setCanceledOnTouchOutside(true)
        }
        return dialog
    }
}
