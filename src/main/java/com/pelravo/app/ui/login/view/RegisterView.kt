/*
 * Callbacks RegisterPresenter drives: the nation and education pickers get its cached lists,
 * office choice is enabled or disabled after a lookup, and registration success is reported.
 */
package com.pelravo.app.ui.login.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.Company
import com.pelravo.app.bean.Education
import com.pelravo.app.bean.Nation

interface RegisterView:MvpViewCommon {

    fun showNationChoose(nations: ArrayList<Nation>)

    fun showEducationChoose(educations: ArrayList<Education>)

    fun registerSuccess()

    fun enableOfficeChoose(company: Company?)

    fun disableOfficeChoose()
}
