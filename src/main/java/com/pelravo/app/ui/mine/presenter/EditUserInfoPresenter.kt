/*
 * Saves the edited profile and loads the nation and education choice lists for the edit screen.
 * Both lists come from one getAllDictData reply. Whichever of getNationList or getEducationList
 * runs first fills both lists, and the other then shows its cached list without a request. A
 * successful save closes the view and posts RefreshUserInfoEvent on the default EventBus so
 * subscribers can reload user info.
 */
package com.pelravo.app.ui.mine.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.http.BaseItem
import com.android.common.http.CommonObserver
import com.android.common.ktextensions.request
import com.android.httputils.common.DefaultObserver
import com.pelravo.app.bean.Education
import com.pelravo.app.bean.Nation
import com.pelravo.app.bean.NationEducation
import com.pelravo.app.bean.RefreshUserInfoEvent
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.mine.view.EditUserInfoView
import com.pelravo.app.utils.UserInfoDetailManager

import org.greenrobot.eventbus.EventBus

class EditUserInfoPresenter : MvpPresenter<EditUserInfoView>() {

    var educations =
        ArrayList<Education>()

    var nations =
        ArrayList<Nation>()

    /**
     * Requires UserInfoDetailManager to hold user info whose id and user.id are set; otherwise the
     * !! checks throw NullPointerException before any request is made. Nullable fields are passed
     * to saveMyInfo as given.
     */
    fun saveMyInfo(
        name: String, loginName: String, email: String?, phone: String?, mobile: String?,
        idCard: String?, nationId: String?, birthday: String?, birthplaceProvinceId: String?,
        birthplaceCityId: String?, birthplaceCountyId: String?,
        blOneChild: String?, sex: String?, education: String?, blMarriage: String?
    ) {
        AppApi.service.saveMyInfo(
            UserInfoDetailManager.getUserInfo()!!.id!!,
            UserInfoDetailManager.getUserInfo()!!.user!!.id!!,
            name,
            loginName,
            email,
            phone,
            mobile,
            idCard,
            nationId,
            birthday,
            birthplaceProvinceId,
            birthplaceCityId,
            birthplaceCountyId,
            blOneChild,
            sex,
            education,
            blMarriage
        ).request(this,
            object : CommonObserver<BaseItem>() {
                override fun onSuccess(response: BaseItem?) {
                    view?.finish()
                    EventBus.getDefault().post(RefreshUserInfoEvent(true))
                }
            })
    }

    fun getNationList() {
        // Only nations is checked here; a cached nation list is shown directly.
        if (nations.isEmpty()) {
            AppApi.service.getAllDictData().request(
                this,
                object : DefaultObserver<NationEducation>() {
                    override fun onSuccess(response: NationEducation?) {
                        if (response != null) {
                            if (response?.nationList != null)
                                nations.addAll(response.nationList!!)
                        }
                        // Education entries are stored too, so a later getEducationList call finds
                        // them cached.
                        if (response != null) {
                            if (response?.educationList != null)
                                educations.addAll(response.educationList!!)
                        }
                        // The view is called even when the response is null, and then gets the
                        // current, possibly empty, list.
                        view?.showNationChoose(nations)
                    }
                }
            )
        } else {
            view?.showNationChoose(nations)
        }
    }


    fun getEducationList() {
        // Mirrors getNationList with the roles swapped: the reply fills both lists, but only
        // educations is shown.
        if (educations.isEmpty()) {
            AppApi.service.getAllDictData().request(
                this,
                object : DefaultObserver<NationEducation>() {
                    override fun onSuccess(response: NationEducation?) {
                        if (response != null) {
                            if (response?.nationList != null)
                                nations.addAll(response.nationList!!)
                        }
                        if (response != null) {
                            if (response?.educationList != null)
                                educations.addAll(response.educationList!!)
                        }
                        view?.showEducationChoose(educations)
                    }
                }
            )
        } else {
            view?.showEducationChoose(educations)
        }
    }
}
