/*
 * Main screen that switches three tab fragments from a bottom navigation bar by hiding and showing
 * them inside fl_content. Selecting a tab starts a transaction that hides every added fragment,
 * adds the chosen one on its first visit, shows it and commits. On a fresh start home is selected
 * in onCreate. After recreation, onRestoreInstanceState removes the restored fragments and selects
 * home again. Back must be pressed twice within three seconds to finish, and each start and resume
 * calls upgrade and the presenter's upload.
 */
package com.pelravo.app.ui.main

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import androidx.fragment.app.FragmentTransaction
import com.android.common.base.BaseActivity
import com.android.utils.AppMethods
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelravo.app.R
import com.pelravo.app.ui.home.HomeFragment
import com.pelravo.app.ui.main.presenter.MainPresenter
import com.pelravo.app.ui.main.view.MainMvpView
import com.pelravo.app.ui.message.MessageFragment
import com.pelravo.app.ui.mine.MineFragment

/**
 * Description  : 主Activity
 *
 */
class MainActivity : BaseActivity<MainMvpView, MainPresenter>(), MainMvpView {

    /**
     * Set by the first back press and reset three seconds later. A second press while it is true
     * finishes the activity.
     */
    private var mIsExit: Boolean = false
    /**
     * Each tab fragment is created once per activity instance and is only hidden, never removed,
     * while switching tabs, so its state survives tab changes.
     */
    private var mHomeFragment = HomeFragment()
    private val mMessageFragment = MessageFragment()
    private val mMineFragment = MineFragment()

    private val fragmentManager = supportFragmentManager

    private val mNavigationListener: BottomNavigationView.OnNavigationItemSelectedListener =
        object : BottomNavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                //使用show()、hide()方式切换fragment
                val transaction = fragmentManager.beginTransaction()
                // Hiding every added fragment first leaves only the selected one visible after
                // show().
                hideAllFragment(transaction)
                when (item.itemId) {
                    R.id.navigation_home -> {
                        // add() runs only on the first visit, because adding an already-added
                        // fragment again throws.
                        if (!mHomeFragment.isAdded) {
                            transaction.add(R.id.fl_content, mHomeFragment)
                        }
                        transaction.show(mHomeFragment)
                        transaction.commit()
                        return true
                    }
                    R.id.navigation_message -> {
                        if (!mMessageFragment.isAdded) {
                            transaction.add(R.id.fl_content, mMessageFragment)
                        }
                        transaction.show(mMessageFragment)
                        transaction.commit()
                        return true
                    }
                    R.id.navigation_mine -> {
                        if (!mMineFragment.isAdded) {
                            transaction.add(R.id.fl_content, mMineFragment)
                        }
                        transaction.show(mMineFragment)
                        transaction.commit()
                        return true
                    }

                }
                // An unknown item id returns false, so the bar does not mark it selected, and its
                // transaction is never committed.
                return false
            }

        }

    override fun createPresenter(): MainPresenter = MainPresenter()


    override fun showDialog() {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        var bn = findViewById<BottomNavigationView>(R.id.bnv_tab_bar)
        bn.setOnNavigationItemSelectedListener(mNavigationListener)

        // setSelectedItemId fires the listener, which adds and shows home. On recreation this is
        // skipped here, and onRestoreInstanceState does it instead.
        if (savedInstanceState == null) {
            bn.setSelectedItemId(R.id.navigation_home)
        }

    }

    override fun onStart() {
        super.onStart()
        upgrade(false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other activities.
        mPresenter?.uploadAppData()
    }

    override fun onBackPressed() {
        if (mIsExit) {
            finish()
        } else {
            // 3秒内再次按返回键才退出
            Handler().postDelayed(object : Runnable{
                override fun run() {
                    mIsExit = false
                }
            }, 3000)
            AppMethods.showToast(R.string.main_click_exit)
            mIsExit = true
        }
    }

    private fun hideAllFragment(transaction: FragmentTransaction) {
        if (mHomeFragment.isAdded) {
            transaction.hide(mHomeFragment)
        }
        if (mMessageFragment.isAdded) {
            transaction.hide(mMessageFragment)
        }
        if (mMineFragment.isAdded) {
            transaction.hide(mMineFragment)
        }

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)

        //重建时先移除所有fragment, 然后重新选中首页
        val transaction = fragmentManager.beginTransaction()
        val fragments = fragmentManager.fragments
        for (fragment in fragments) {
            transaction.remove(fragment)
        }
        // The restored fragments are different instances from the freshly created fields. They are
        // removed synchronously before home is reselected; otherwise they would stay attached
        // beside the new ones.
        transaction.commitNowAllowingStateLoss()

        val bn = findViewById<BottomNavigationView>(R.id.bnv_tab_bar)
        // Recreation always lands on home, whichever tab was showing before.
        bn.setSelectedItemId(R.id.navigation_home)
    }


}
