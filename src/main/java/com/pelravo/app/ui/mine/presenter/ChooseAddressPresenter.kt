/*
 * Loads the province, city and area levels of an address picker through the same getArea call,
 * passing the parent's id, or a fixed id for provinces. Each level is cached in memory so a repeat
 * request goes straight to the view. Provinces are held in one list, while cities and areas are
 * kept in maps keyed by the province or city id that was asked for.
 */
package com.pelravo.app.ui.mine.presenter

import com.android.base.presenter.MvpPresenter
import com.android.common.ktextensions.request
import com.android.httputils.common.DefaultObserver
import com.pelravo.app.bean.Area
import com.pelravo.app.net.AppApi
import com.pelravo.app.ui.mine.view.ChooseAddressView

class ChooseAddressPresenter : MvpPresenter<ChooseAddressView>() {

    var provinces =
        ArrayList<Area>()
    var cities =
        HashMap<String, ArrayList<Area>>()
    var areas =
        HashMap<String, ArrayList<Area>>()

    fun getProvinces() {
        // Cached provinces are shown without a request; a null response leaves the cache empty, so
        // the next call tries again.
        if (provinces.isEmpty())
            AppApi.service.getArea("1").request(this,
                object : DefaultObserver<List<Area>>() {
                    override fun onSuccess(response: List<Area>?) {
                        if (response != null) {
                            provinces.addAll(response)
                            view?.showProvinceList(provinces)
                        }
                    }
                })
        else
            view?.showProvinceList(provinces)
    }


    fun getCities(provinceId : String) {
        // The check is true when the id has no entry (null != false) or has an empty list, so an
        // id whose last reply was empty is fetched again on every call.
        if (cities[provinceId]?.isEmpty() != false) {
            AppApi.service.getArea(provinceId).request(this,
                object : DefaultObserver<List<Area>>() {
                    override fun onSuccess(response: List<Area>?) {
                        if (response != null) {
                            cities[provinceId] = ArrayList()
                            cities[provinceId]!!.addAll(response)
                            view?.showCityList(cities[provinceId]!!)
                        }
                    }
                })
        } else
            view?.showCityList(cities[provinceId]!!)
    }

    fun getAreas(cityId: String) {
        if (areas[cityId]?.isEmpty() != false) {
            AppApi.service.getArea(cityId).request(this,
                object : DefaultObserver<List<Area>>() {
                    override fun onSuccess(response: List<Area>?) {
                        if (response != null) {
                            areas[cityId] = ArrayList()
                            areas[cityId]!!.addAll(response)
                            view?.showAreaList(areas[cityId]!!)
                        }
                    }
                })
        } else
            view?.showAreaList(areas[cityId]!!)
    }
}
