/*
 * Presenter behind the registration screen: it looks up an office by an external code, serves the
 * nation and education choice lists, and submits the registration form, reporting each result to
 * the attached RegisterView. Nations and educations come from one dictionary request and are
 * cached in this presenter's two lists. Whichever chooser opens first fills both lists, and later
 * opens show the cached list without a network call. Every callback reaches the view through
 * view?, so a result that arrives after the view is gone is dropped.
 */
package com.pelravo.app.ui.login.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.ktextensions.request
import com.android.httputils.common.DefaultObserver
import com.android.utils.AppMethods
import com.pelravo.app.bean.Company
import com.pelravo.app.bean.Education
import com.pelravo.app.bean.Nation
import com.pelravo.app.bean.NationEducation
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.login.view.RegisterView

class RegisterPresenter : MvpPresenter<RegisterView>() {

    /**
     * Cached education choices. The list stays empty until a dictionary response fills it, and
     * this same list instance is handed to the view.
     */
    var educations: ArrayList<Education> = arrayListOf()
    var nations: ArrayList<Nation> = arrayListOf()


    /**
     * Success enables office choice with the returned company, which may be null. Any failure runs
     * the default failure handling first and then disables office choice.
     */
    fun findOfficeIsExist(officeCode: String) {
        request(AppApi.service.getOfficeByExternalCode(officeCode), this, object :
                DefaultObserver<Company>() {
            override fun onSuccess(response: Company?) {
                AppMethods.showToast("查询成功")
                view?.enableOfficeChoose(response)
            }

            override fun onFail(errorCode: Int?, errorMsg: String?, data: Company?) {
                super.onFail(errorCode, errorMsg, data)
                view?.disableOfficeChoose()
            }
        })
    }

    //获取民族和学历信息
    fun getNationList() {
        // Only an empty cache triggers a request. If the server returns an empty nation list, the
        // cache stays empty and each call requests again.
        if (nations.isEmpty()) {
            request(AppApi.service.getAllDictData(), this, object :
                    DefaultObserver<NationEducation>() {
                override fun onSuccess(response: NationEducation?) {
                    // Only a list that is still empty is filled, so a second fetch adds nothing twice.
                    if (nations.isEmpty()) response?.nationList?.let { nations.addAll(it) }
                    if (educations.isEmpty()) response?.educationList?.let { educations.addAll(it) }
                    view?.showNationChoose(nations)
                }
            })
        } else {
            view?.showNationChoose(nations)
        }
    }

    fun getEducationList() {
        // Works like getNationList, keyed on educations. The same response also fills nations if
        // they are empty, so opening the nation chooser afterwards needs no request.
        if (educations.isEmpty()) {
            request(AppApi.service.getAllDictData(), this, object :
                    DefaultObserver<NationEducation>() {
                override fun onSuccess(response: NationEducation?) {
                    if (nations.isEmpty()) response?.nationList?.let { nations.addAll(it) }
                    if (educations.isEmpty()) response?.educationList?.let { educations.addAll(it) }
                    view?.showEducationChoose(educations)
                }
            })
        } else {
            view?.showEducationChoose(educations)
        }
    }


    /**
     * All arguments are passed to the register call in exactly this order; only name, loginName
     * and password are non-null.
     */
    fun register(officeId: String?,
                 companyId: String?,
                 name: String,
                 loginName: String,
                 password: String,
                 email: String?,
                 phone: String?,
                 mobile: String?,
                 idCard: String?,
                 nationId: String?,
                 birthday: String?,
                 birthplaceProvinceId: String?,
                 birthplaceCityId: String?,
                 birthplaceCountyId: String?,
                 blOneChild: String?,
                 sex: String?,
                 education: String?,
                 blMarriage: String?,
                 remarks: String?) {

        request(AppApi.service.register(officeId, companyId, name, loginName, password, email, phone, mobile, idCard, nationId, birthday, birthplaceProvinceId, birthplaceCityId, birthplaceCountyId, blOneChild, sex, education, blMarriage, remarks), this, object :
                DefaultObserver<String>() {
            override fun onSuccess(response: String?) {
                // A non-null server message is shown as it is. Only a null response falls back to
                // the built-in pending-review text.
                AppMethods.showToast(response ?: "注册成功，请等待管理员审核")
                view?.registerSuccess()
            }
        })
    }
}
