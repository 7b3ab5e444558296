/*
 * Lets the user pick a province, then a city, then an area from three lists, each backed by an
 * AddressAdapter and filled by the presenter. Clicking an item clears the level below it and asks
 * the presenter for its children. Clicking an area joins the selected names into the address text
 * and returns it with the three ids as the activity result, then closes.
 */
package com.pelravo.app.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.common.base.BaseActivity
import com.pelravo.app.R
import com.pelravo.app.bean.Area
import com.pelravo.app.ui.mine.adapter.AddressAdapter
import com.pelravo.app.ui.mine.presenter.ChooseAddressPresenter
import com.pelravo.app.ui.mine.view.ChooseAddressView
import kotlinx.android.synthetic.main.activity_choose_address.*

class ChooseAddressActivity : BaseActivity<ChooseAddressView, ChooseAddressPresenter>(), ChooseAddressView, AddressAdapter.OnItemClickListener {

    // Sent back under the extra key countyId.
    private var areaId: String? = null

    // Set on province and city clicks respectively. A new province click leaves cityId as it was
    // until a city is clicked.
    private var cityId: String? = null
    private var provinceId: String? = null

    override fun createPresenter(): ChooseAddressPresenter {
        return ChooseAddressPresenter()
    }


    // Each adapter gets a level number and this activity as its listener. onItemClicked treats
    // type 0, 1 and 2 as province, city and area.
    private val pAdapter = AddressAdapter(0, this)
    private val cAdapter = AddressAdapter(1, this)
    private val aAdapter = AddressAdapter(2, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_address)

        findViewById<TextView>(R.id.base_tv_title).text = "请选择地址"
        rv_province.layoutManager = LinearLayoutManager(this)
        rv_province.itemAnimator = DefaultItemAnimator()
        rv_province.adapter = pAdapter
        rv_city.layoutManager = LinearLayoutManager(this)
        rv_city.itemAnimator = DefaultItemAnimator()
        rv_city.adapter = cAdapter
        rv_area.layoutManager = LinearLayoutManager(this)
        rv_area.itemAnimator = DefaultItemAnimator()
        rv_area.adapter = aAdapter

        mPresenter?.getProvinces()
    }

    override fun showAreaList(areas: ArrayList<Area>) {
        rv_area.visibility = View.VISIBLE
        // addAll appends to what the adapter holds, so each level must be cleared before a new
        // parent's children arrive.
        aAdapter.addAll(areas)
    }

    override fun showCityList(cities: ArrayList<Area>) {
        rv_city.visibility = View.VISIBLE
        cAdapter.addAll(cities)
    }

    override fun showProvinceList(provinces: ArrayList<Area>) {
        rv_province.visibility = View.VISIBLE
        pAdapter.addAll(provinces)
    }

    override fun onItemClicked(type: Int, item: Area) {
        when (type) {
            0 -> {
                // The city list is cleared here, but the area list is only hidden. Its old entries
                // are cleared on the next city click.
                cAdapter.clear()
                rv_area.visibility = View.GONE
                provinceId = item.id
                mPresenter?.getCities(item.id!!)

            }
            1 -> {
                aAdapter.clear()
                cityId = item.id
                mPresenter?.getAreas(item.id!!)
            }
            2 -> {
                // Names are joined with no separator: province A, city B, area C gives ABC. If an
                // adapter has no selected item, its part becomes the text null.
                val address = pAdapter.getSelelctedItem()?.name + cAdapter.getSelelctedItem()?.name + item.name
                areaId = item.id

                var intent = Intent()
                intent.putExtra("address", address)
                intent.putExtra("provinceId", provinceId)
                intent.putExtra("cityId", cityId)
                intent.putExtra("countyId", areaId)
                // The caller that started this screen for a result receives RESULT_OK with the
                // address and the three ids.
                setResult(Activity.RESULT_OK, intent)

                finish()


            }
        }
    }
}
