/*
 * Drives the appointment list screen under Robolectric, signed in as "user". Tests open the list
 * with open(), read its rows as four texts through row() and rows(), and answer dialogs with
 * dialog(), which always works on the latest shown dialog. The first test books an appointment
 * through the add dialog and then deletes it. The second sets a stored record's status by
 * reflection, to show that what a tap offers depends on that status.
 */
package com.pelravo.app.appointment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelravo.app.R
import com.pelravo.app.TestApp
import com.pelravo.app.article.records
import com.pelravo.app.message.chooseCounselor
import com.pelravo.app.message.toast
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.appointment.MyAppointmentActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppointmentTest {
    /**
     * Each test begins with the "user" account signed in, and that account's stored appointments
     * give the rows expected below.
     */
    @Before
    fun setUp() {
        TestApp.useBackend()
        TestApp.login("user")
    }

    /**
     * The cast gives access to supportFragmentManager, which finds the add dialog by its tag.
     */
    private fun open() = TestApp.launch(Intent(RuntimeEnvironment.getApplication(), MyAppointmentActivity::class.java))
        .also { TestApp.idle() } as FragmentActivity

    /**
     * Null when position i has no bound view holder, such as past the last row; rows() drops
     * those.
     */
    private fun row(a: FragmentActivity, i: Int) =
        a.findViewById<RecyclerView>(R.id.rv_recycler_view).findViewHolderForAdapterPosition(i)?.itemView

    /** Each row's texts: counsellor, office, date, status. */
    private fun rows(a: FragmentActivity) = (0 until 9).mapNotNull { row(a, it) }.map { TestApp.texts(it) }.filter { it.size == 4 }

    /** Presses [press] on the latest dialog, then gives the latest dialog's text. */
    private fun dialog(press: Int? = null): String? {
        // The latest dialog is looked up again after the click, so this reads whichever dialog
        // shows after the press, such as the delete confirmation that cancel leads to.
        if (press != null) ShadowDialog.getLatestDialog().findViewById<View>(press).performClick()
        return ShadowDialog.getLatestDialog().findViewById<TextView?>(R.id.content_tv)?.text?.toString()
    }

    @Test
    fun bookedAppointmentShowsAndDeletingRemovesIt() {
        val list = open()
        assertEquals(listOf(listOf("陈咨询师", "心理健康中心", "2024-09-04 15:00:00", "已完成")), rows(list))
        list.findViewById<View>(R.id.fab_add_appoint).performClick()
        TestApp.idle(300)
        val add = (list.supportFragmentManager.findFragmentByTag("addAppointment") as DialogFragment).requireView()
        // Confirming before a counsellor is chosen only shows a toast and keeps the dialog, so the
        // same view is used again below.
        add.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请选择心理咨询师", toast())
        add.findViewById<View>(R.id.ll_choose_master).performClick()
        chooseCounselor(list, "张咨询师")
        assertEquals("张咨询师", add.findViewById<TextView>(R.id.tv_master_name).text.toString())
        TestApp.idle(600)
        add.findViewById<View>(R.id.tv_ok).performClick()
        TestApp.idle()
        assertEquals("预约成功，请耐心等待", toast())
        assertNull(list.supportFragmentManager.findFragmentByTag("addAppointment"))
        assertEquals(listOf("张咨询师", "待受理"), rows(list)[0].let { listOf(it[0], it[3]) })

        // A pending appointment's dialog holds a notice; its cancel button leads to a confirmation
        // naming the counsellor, whose OK deletes it.
        row(list, 0)!!.performClick()
        assertEquals("请耐心等待咨询师受理该预约。", dialog())
        assertEquals("您确定删除对\"张咨询师\"咨询师的预约么？", dialog(press = R.id.cancel_tv))
        dialog(press = R.id.ok_tv)
        TestApp.idle()
        assertEquals("删除成功", toast())
        assertEquals(1, rows(list).size)
    }

    @Test
    fun statusDecidesWhatATapDoes() {
        AppApi.service.addAppointment("u3").blockingFirst()
        val booked = records("appointments").last() // the counsellor rejects it
        // No backend call yields a rejected booking, so the field is set on the stored object
        // itself; the list loaded next reads it.
        booked.javaClass.getDeclaredField("vcStatus").apply { isAccessible = true }.set(booked, "reject")
        val list = open()
        assertEquals(listOf("已驳回", "已完成"), rows(list).map { it[3] })

        // A finished appointment's dialog hides cancel, so it offers no delete.
        row(list, 1)!!.performClick()
        assertEquals("此次咨询已结束，感谢您的使用与信任。", dialog())
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel_tv).visibility)
        ShadowDialog.getLatestDialog().dismiss()

        row(list, 0)!!.performClick()
        // For a rejected booking, cancel deletes at once with no confirmation.
        dialog(press = R.id.cancel_tv)
        TestApp.idle()
        assertEquals("删除成功", toast())
        assertEquals(listOf("已完成"), rows(list).map { it[3] })
    }
}
