/*
 * Shows the user's appointments in a paged list with pull-to-refresh and load-more on scroll, all
 * driven by MyAppointmentPresenter. Calling getMyAppointments(true) reloads from the start: the
 * adapter is cleared when showAppointmentList gets the refresh flag. loadingFinish sets the list
 * footer from canLoadMore and stops the spinner. judgeLoadingView switches between the empty view
 * and the list, and hides the add button while the list is empty. Tapping an item opens a
 * status-specific dialog, and some of these dialogs can delete the appointment.
 */
package com.pelravo.app.ui.appointment

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.common.base.BaseActivity
import com.android.common.ktextensions.debounceClick
import com.android.common.widgets.CommonIOSDialog
import com.android.common.widgets.LoadingLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pelravo.app.R
import com.pelravo.app.bean.Appointment
import com.pelravo.app.ui.appointment.adapter.AppointmentAdapter
import com.pelravo.app.ui.appointment.presenter.MyAppointmentPresenter
import com.pelravo.app.ui.appointment.view.MyAppointmentView
import com.pelravo.app.ui.message.adapter.EndlessRecyclerOnScrollListener

class MyAppointmentActivity :
    BaseActivity<MyAppointmentView, MyAppointmentPresenter>(),
    MyAppointmentView, AppointmentAdapter.ItemClickListener{
    /**
     * The adapter is created lazily on first use, with this activity as its item click listener.
     */
    private val mAdapter: AppointmentAdapter by lazy { AppointmentAdapter(this) }

    override fun createPresenter(): MyAppointmentPresenter = MyAppointmentPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_list)

        findViewById<TextView>(R.id.base_tv_title).text = "我的预约"

        // Both this button and the empty-view button open the same add dialog, under the fragment
        // tag "addAppointment".
        findViewById<FloatingActionButton>(R.id.fab_add_appoint).debounceClick {
            AddAppointmentDialog().show(supportFragmentManager,"addAppointment")
        }

        //初始化RecyclerView
        findViewById<RecyclerView>(R.id.rv_recycler_view).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_recycler_view).adapter = mAdapter

        findViewById<RecyclerView>(R.id.rv_recycler_view)
            .addOnScrollListener(object : EndlessRecyclerOnScrollListener() {

                override fun onLoadMore() {
                    // The next page is only requested when the presenter reports more data. The
                    // footer switches to LOADING first, and loadingFinish later replaces that
                    // state.
                    if (mPresenter?.canLoadMore()!!) {
                        mAdapter.setLoadState(AppointmentAdapter.LOADING)
                        mPresenter?.getMyAppointments()//加载更多
                    }
                }
            })

        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setColorSchemeResources(R.color.green_1F6F4E)
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The refresh flag makes showAppointmentList clear the old rows before adding
                    // the new ones.
                    mPresenter?.getMyAppointments(true)//传入true刷新
                }
            })

        // A spinner set in code does not start by itself, so it is turned on here for the first
        // load and turned off in loadingFinish.
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
        mPresenter?.getMyAppointments(true)//加载第一页
    }

    /**
     * AddAppointmentDialog calls this after a successful add. It repeats the first-page load with
     * the spinner shown.
     */
    fun refresh(){
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = true
        mPresenter?.getMyAppointments(true)
    }

    /**
     * On refresh the adapter is cleared even when data is null. For example, a refresh that
     * returns null leaves an empty list, and judgeLoadingView then shows the empty view.
     */
    override fun showAppointmentList(data: List<Appointment>?, refresh: Boolean) {
        if (refresh) {//刷新
            mAdapter.clear()
        }
        data?.let { mAdapter.addAll(it) }
        judgeLoadingView()
    }

    /**
     * Every load ends here, whether it started from a swipe, refresh() or load-more. The footer
     * becomes LOADING_COMPLETE while more pages exist and LOADING_END otherwise.
     */
    override fun loadingFinish() {
        if (mPresenter?.canLoadMore()!!) {
            mAdapter.setLoadState(AppointmentAdapter.LOADING_COMPLETE)
        } else {
            mAdapter.setLoadState(AppointmentAdapter.LOADING_END)
        }
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing = false
        judgeLoadingView()
    }

    /**
     * While the list is empty the add button is hidden and the empty view's own button takes over.
     * Its click listener is set again on each check, replacing the previous one.
     */
    private fun judgeLoadingView() {
        if (mAdapter.isEmpty()) {
            findViewById<FloatingActionButton>(R.id.fab_add_appoint).visibility = View.GONE
            findViewById<LoadingLayout>(R.id.ll_loading).showEmpty()
            findViewById<LoadingLayout>(R.id.ll_loading).findViewById<Button>(R.id.btn_add_msg).setOnClickListener {
                AddAppointmentDialog().show(supportFragmentManager,"addAppointment")
            }
        } else {
            findViewById<FloatingActionButton>(R.id.fab_add_appoint).visibility = View.VISIBLE
            findViewById<LoadingLayout>(R.id.ll_loading).showContent()
        }
    }

    override fun onItemClick(item: Appointment, position: Int) {
        // Only these four status strings are handled, and any other status opens no dialog.
        when(item.vcStatus){
            "wait"->{
                //请耐心等待
                val dialog = CommonIOSDialog(this)
                dialog.setTitle("提示")
                dialog.setContentStr("请耐心等待咨询师受理该预约。")
                // In a waiting appointment the cancel button is labelled as delete. It opens a
                // second confirmation that names the counselor.
                dialog.setCancelStr("删除预约")
                dialog.setOkStr("确定")
                dialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl{
                    override fun clickCommonCancel(dialog: Dialog) {
                        val dialog2 = CommonIOSDialog(this@MyAppointmentActivity)
                        dialog2.setTitle("提示")
                        dialog2.setContentStr("您确定删除对\""+item.user?.name+"\"咨询师的预约么？")
                        dialog2.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl{
                            override fun clickCommonOk(dialog: Dialog) {
                                // Deletion only happens from the confirm button of the second
                                // dialog, while confirm in the first dialog does nothing.
                                mPresenter?.deleteAppointment(item.id!!)
                            }
                        })
                        dialog2.show()
                    }
                    override fun clickCommonOk(dialog: Dialog) {

                    }

                })
                dialog.show()
            }
            "reject"->{
                //咨询预约被驳回
                val dialog = CommonIOSDialog(this)
                dialog.setTitle("提示")
                dialog.setContentStr("当前咨询师较忙，您的咨询预约被驳回了，您可以尝试预约其他咨询师。")
                dialog.setCancelStr("删除预约")
                dialog.setOkStr("确定")
                dialog.setOnClickCommon(object : CommonIOSDialog.OnDialogClickCommonImpl{
                    override fun clickCommonCancel(dialog: Dialog) {
                        // A rejected appointment is deleted straight from the first dialog, with
                        // no second confirmation.
                        mPresenter?.deleteAppointment(item.id!!)
                    }
                    override fun clickCommonOk(dialog: Dialog) {

                    }

                })
                dialog.show()
            }
            "run"->{
                //预约已受理
                val dialog = CommonIOSDialog(this)
                dialog.setTitle("提示")
                // Accepted and finished appointments only show information: there is no cancel
                // button, and back presses cannot dismiss the dialog.
                dialog.setShowCancel(false)
                dialog.setContentStr("您的咨询预约已被咨询师受理，请保持您的联系方式畅通，" +
                        "或您也可以主动联系咨询师确定咨询时间。")
                dialog.setCancelable(false)
                dialog.show()
            }
            "finish"->{
                //预约已完成
                val dialog = CommonIOSDialog(this)
                dialog.setTitle("提示")
                dialog.setShowCancel(false)
                dialog.setContentStr("此次咨询已结束，感谢您的使用与信任。")
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }
}
