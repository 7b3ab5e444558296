package com.pelravo.app.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.common.base.SimpleFragment
import com.pelravo.app.ui.home.adapter.PsyChologicalCatharsisAdapter

/**
 * 心理宣泄 热门 tab: the wall has no endpoint, so it shows the rows PsyChologicalCatharsisAdapter
 * gives.
 */
open class DoneFragment : SimpleFragment() {

    /**
     * Builds the list in code with no layout file; UnDoneFragment inherits it unchanged.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            // A new adapter for each created view; nothing else feeds it rows.
            adapter = PsyChologicalCatharsisAdapter(context)
        }
    }
}
