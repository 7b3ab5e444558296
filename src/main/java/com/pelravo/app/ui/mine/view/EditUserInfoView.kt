/*
 * Contract for the user-info edit screen: the presenter supplies nation and education choice lists
 * and can close the screen.
 */
package com.pelravo.app.ui.mine.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.Education
import com.pelravo.app.bean.Nation
import java.util.ArrayList

interface EditUserInfoView:MvpViewCommon {

    fun showNationChoose(nations:ArrayList<Nation>)

    fun showEducationChoose(educations:ArrayList<Education>)

    /**
     * Lets the presenter close the screen itself.
     */
    fun finish()
}
