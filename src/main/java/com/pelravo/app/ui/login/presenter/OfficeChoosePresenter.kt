/*
 * Loads offices and gives the view a tree of them. A logged-in user gets their own office list;
 * otherwise offices are fetched by an external code. Both paths store the flat list and parent id,
 * build the tree with toOfficeTree and show its top-level nodes. Each observer's onFinish calls
 * view.loadingFinish, so loading ends whether or not anything was shown.
 */
package com.pelravo.app.ui.login.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.android.common.user.UserInfoManager
import com.pelravo.app.bean.Office
import com.pelravo.app.bean.UserOffices
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.login.view.OfficeChooseView

class OfficeChoosePresenter : MvpPresenter<OfficeChooseView>() {
    /**
     * These are set only by a non-null response; reading them earlier throws.
     */
    lateinit var offices: List<Office>
    lateinit var parentId: String

    fun getOfficeList(officeCode: String?) {
        if (UserInfoManager.isLogin()) {
            request(AppApi.service.getUserOfficeList(), this, object : CommonObserver<UserOffices>() {
                override fun onSuccess(response: UserOffices?) {
                    // A null response shows nothing; onFinish still ends the loading state.
                    if (response != null) {
                        this@OfficeChoosePresenter.offices = response.offices
                        this@OfficeChoosePresenter.parentId = response.parentOfficeId
                        val data = toOfficeTree(offices, response.parentOfficeId)
                        view?.showOfficeList(data)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    view?.loadingFinish()
                }
            })
        } else {
            // When no user is logged in, officeCode must be non-null, or "!!" throws.
            request(AppApi.service.getOfficeTreeByExternalCode(officeCode!!), this, object : CommonObserver<UserOffices>() {
                override fun onSuccess(response: UserOffices?) {
                    if (response != null) {
                        this@OfficeChoosePresenter.offices = response.offices
                        this@OfficeChoosePresenter.parentId = response.parentOfficeId
                        val data = toOfficeTree(offices, response.parentOfficeId)
                        view?.showOfficeList(data)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    view?.loadingFinish()
                }
            })
        }
    }


    /**
     * 给定根节点id：此函数返回的结果包含宽度为1树结构(有多个root)：root nodes
     * **/
    private fun toOfficeTree(offices: List<Office>, rootId: String?): List<Office> {
        // Links each office into the children list of the office whose id matches its parentId,
        // changing the Office objects in place. If A has parentId equal to rootId and B has
        // parentId A.id, B is added to A.children and only A is returned.
        for (current in offices) {
            val parentId = current.parentId
            if (rootId == parentId) {
                //it's a root node: do nothing
            } else {
                // An office whose parentId matches no id is neither attached nor top level, so it
                // never appears in the tree.
                offices.forEach {
                    if (it.id == parentId) {
                        //sub office
                        if (it.children.isNullOrEmpty()) {
                            it.children = arrayListOf(current)
                        } else {
                            it.children!!.add(current)
                        }
                    }
                }
            }
        }
        //get top level office now
        val topOffice = mutableListOf<Office>()
        for (j in offices.indices) {
            val office = offices[j]
            // A top-level office is one whose parentId equals rootId; this includes the case where
            // both are null.
            if (office.parentId == rootId) {
                topOffice.add(office)
            }
        }
        return topOffice
    }
}
