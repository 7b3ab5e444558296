/*
 * Contract for a three-level address picker: the presenter hands back the province, city and area
 * lists, each as Area items.
 */
package com.pelravo.app.ui.mine.view

import com.android.base.common.MvpViewCommon
import com.pelravo.app.bean.Area
import java.util.ArrayList

interface ChooseAddressView : MvpViewCommon {
    /**
     * Each level's list comes through its own method, so the view decides how the next level's
     * choice is filled.
     */
    fun showProvinceList(provinces:ArrayList<Area>)
    fun showCityList(cities:ArrayList<Area>)
    fun showAreaList(areas:ArrayList<Area>)
}
