/*
 * Lets the user pick an office from a list that the presenter loads for the "officeCode" intent
 * extra, and hands the pick back to the caller. Each adapter choice stores officeId and builds a
 * slash-separated path name by walking parent ids up to the presenter's parentId. The OK button
 * returns officeId, companyId and the displayed name with RESULT_OK. After loading, the loading
 * view shows empty or content based on the adapter's item count.
 */
package com.pelravo.app.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.common.base.BaseActivity
import com.android.common.ktextensions.debounceClick
import com.android.common.ktextensions.trimText
import com.pelravo.app.R
import com.pelravo.app.bean.Office
import com.pelravo.app.ui.login.apater.OfficeAdapter
import com.pelravo.app.ui.login.presenter.OfficeChoosePresenter
import com.pelravo.app.ui.login.view.OfficeChooseView
import kotlinx.android.synthetic.main.activity_office_choose.*

class OfficeChooseActivity : BaseActivity<OfficeChooseView, OfficeChoosePresenter>(), OfficeChooseView, OfficeAdapter.ItemChooseListener {
    private val mAdapter = OfficeAdapter(this)
    private lateinit var officeNameView: TextView
    private var officeId: String? = null
    private var companyId: String? = null
    // Read lazily from the intent on first use and null when the extra is absent.
    private val officeCode: String? by lazy { intent.getStringExtra("officeCode") }

    override fun createPresenter(): OfficeChoosePresenter {
        return OfficeChoosePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_office_choose)
        findViewById<TextView>(R.id.base_tv_title).text = "请选择归属部门"
        rv_office_list.layoutManager = LinearLayoutManager(this)
        rv_office_list.adapter = mAdapter
        officeNameView = tv_office_name

        // The OK button stays disabled until onItemChoose runs, so a result always carries a
        // chosen office.
        btn_ok.debounceClick {
            val intent = Intent()
            intent.putExtra("officeId", officeId)
            intent.putExtra("companyId", companyId) //上级机构id
            intent.putExtra("officeName", tv_office_name.trimText())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        mPresenter?.getOfficeList(officeCode)
    }

    override fun onItemChoose(office: Office) {
        btn_ok.isEnabled = true //机构可选
        officeId = office.id
        if (office.parentId != mPresenter?.parentId) { //有上级
            var name = office.name
            var preOffice: Office? = office
            // With A(id 1, parent root), B(id 2, parent 1) and C(id 3, parent 2), choosing C gives
            // "B/C" and companyId 2, then "A/B/C" and companyId 1, so companyId ends at the
            // top-level ancestor.
            while (preOffice?.parentId != mPresenter?.parentId) {
                // If a parent id is not in the list, parentOffice is null, "null/" is prefixed and
                // preOffice becomes null; the loop then only ends if the presenter's parentId is
                // also null.
                val parentOffice = mPresenter?.offices?.firstOrNull { it.id == preOffice?.parentId }
                name = "${parentOffice?.name}/$name"
                preOffice = parentOffice
                companyId = preOffice?.id
            }
            officeNameView.text = name
        } else { //无上级
            // An office directly under the presenter's parentId is its own companyId.
            companyId = office.id
            officeNameView.text = office.name
        }

    }


    override fun showOfficeList(officeTree: List<Office>) {
        mAdapter.setData(officeTree)
        judgeLoadingView()
    }

    override fun loadingFinish() {
        judgeLoadingView()
    }

    // Called after a list arrives and again when loading ends, so an empty result shows the empty
    // state.
    private fun judgeLoadingView() {
        if (mAdapter.itemCount == 0) {
            ll_loading.showEmpty()
        } else {
            ll_loading.showContent()
        }
    }
}
