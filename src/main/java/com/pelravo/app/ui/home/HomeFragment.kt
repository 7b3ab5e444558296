/*
 * Home screen fragment that shows a banner, unfinished-exam badges, role-gated result tiles,
 * shortcut tiles and an article list. When the view is created it installs a placeholder banner,
 * wires the tiles to open activities, and asks the presenter for user info, statistics, banners
 * and articles. The HomeView callbacks update the banner, the badges and the list. The fragment
 * registers on the default EventBus in onCreate and unregisters in onDestroy. While it is
 * registered, a RefreshExamList event asks for the statistics again, which updates the badges.
 */
package com.pelravo.app.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.common.base.BaseFragment
import com.android.common.base.BaseRecyclerAdapter
import com.android.common.ktextensions.debounceClick
import com.android.common.user.UserInfoManager
import com.android.common.widgets.LoadingLayout
import com.pelravo.app.R
import com.pelravo.app.bean.Article
import com.pelravo.app.bean.Banner
import com.pelravo.app.bean.ExamStatistics
import com.pelravo.app.bean.RefreshExamList
import com.pelravo.app.ui.appointment.MyAppointmentActivity
import com.pelravo.app.ui.article.ArticleActivity
import com.pelravo.app.ui.article.ArticleDetail
import com.pelravo.app.ui.article.adapter.ArticleAdapter
import com.pelravo.app.ui.home.adapter.ImageAdapter
import com.pelravo.app.ui.home.presenter.HomePresenter
import com.pelravo.app.ui.home.view.HomeView
import com.pelravo.app.ui.investigation.InvestigationActivity
import com.pelravo.app.ui.psychometry.PsychometryActivity
import com.pelravo.app.ui.result.InvestResultActivity
import com.pelravo.app.ui.result.PsychometryResultActivity
import com.pelravo.app.ui.result.SurveyResultActivity
import com.pelravo.app.ui.survey.SurveyActivity
import com.youth.banner.indicator.CircleIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment<HomeView, HomePresenter>(), HomeView,
    BaseRecyclerAdapter.OnItemClickListener<Article> {

    /**
     * Lazy, so the adapter is built on first access in onViewCreated. The fragment passes itself
     * in and implements the Article item click listener, whose onClick is below.
     */
    private val articleAdapter by lazy { ArticleAdapter(this) }

    override fun createPresenter(): HomePresenter = HomePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than with the view, so the subscription lasts as long as
        // the fragment; onDestroy undoes it.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // A one-entry placeholder list gives the banner an adapter and indicator before real data
        // exists; showBanners later swaps in a new ImageAdapter built from the fetched list.
        val list = listOf(Banner("", "", ""))
        requireView().findViewById<com.youth.banner.Banner<Banner, ImageAdapter>>(R.id.banner).setAdapter(ImageAdapter(list))
        requireView().findViewById<com.youth.banner.Banner<Banner, ImageAdapter>>(R.id.banner).setIndicator(CircleIndicator(requireContext()))

        mPresenter?.getMyInfoDetail()

        val roles = UserInfoManager.roles
        // The result tiles are shown and wired only when roles is non-null and contains any of the
        // four role values, for example "master". Otherwise center_layout keeps the visibility set
        // in the layout, and its tiles get no click handlers.
        if (roles != null && (roles.contains("dept") || roles.contains("master") || roles.contains("company") || roles.contains("office"))) {
            requireView().findViewById<LinearLayout>(R.id.center_layout).visibility=View.VISIBLE

            requireView().findViewById<LinearLayout>(R.id.cv_psychometry_result).debounceClick {
                PsychometryResultActivity.start(requireContext())
            }
            requireView().findViewById<LinearLayout>(R.id.cv_investigation_result).debounceClick {
                InvestResultActivity.start(requireContext())
            }
            requireView().findViewById<LinearLayout>(R.id.cv_survey_result).debounceClick {
                SurveyResultActivity.start(requireContext())
            }
        }

        // These shortcut tiles are wired for every user, whatever the roles.
        requireView().findViewById<RelativeLayout>(R.id.cv_psychometry).debounceClick {
            startActivity(Intent(requireContext(), PsychometryActivity::class.java))
        }

        requireView().findViewById<RelativeLayout>(R.id.cv_consult).debounceClick {
            startActivity(Intent(requireContext(), MyAppointmentActivity::class.java))
        }

        requireView().findViewById<RelativeLayout>(R.id.cv_survey).debounceClick {
            startActivity(Intent(requireContext(), SurveyActivity::class.java))
        }

        requireView().findViewById<RelativeLayout>(R.id.cv_investigation).debounceClick {
            startActivity(Intent(requireContext(), InvestigationActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.psy_layout).debounceClick {
            startActivity(Intent(requireContext(), PsychologicalCatharsisActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.text_more).debounceClick {
            startActivity(Intent(requireContext(), ArticleActivity::class.java))
        }

        // The matching HomeView callbacks in this class are showStatisticsResult, showBanners and
        // showArticleList.
        mPresenter?.getExamStatistics()
        mPresenter?.getBanners()
        mPresenter?.getArticle()

        // The layout manager and adapter are set only while the fragment has an activity; the
        // RecyclerView calls are null-safe.
        activity?.let {
            requireView().findViewById<RecyclerView>(R.id.article_rv)?.apply {
                layoutManager = LinearLayoutManager(it)
            }
            requireView().findViewById<RecyclerView>(R.id.article_rv)?.adapter = articleAdapter
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Checked first so unregister is called only for a subscriber that is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Each of the three counts drives its own badge on its own. A positive count shows the badge
     * with that number, and zero or less hides it with GONE. For example, psyUnFinishCount 3 shows
     * "3" on number_tv, and 0 hides it.
     */
    override fun showStatisticsResult(statistics: ExamStatistics) {
        if (statistics.psyUnFinishCount > 0) {
            requireView().findViewById<TextView>(R.id.number_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.number_tv).text =
                statistics.psyUnFinishCount.toString()
        } else {
            requireView().findViewById<TextView>(R.id.number_tv).visibility = View.GONE
        }

        if (statistics.invUnFinishCount > 0) {
            requireView().findViewById<TextView>(R.id.tv_inv_unfinish_hint).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_inv_unfinish_hint).text =
                statistics.invUnFinishCount.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tv_inv_unfinish_hint).visibility =
                View.GONE
        }

        if (statistics.surUnFinishCount > 0) {
            requireView().findViewById<TextView>(R.id.tv_sur_unfinish_hint).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_sur_unfinish_hint).text =
                statistics.surUnFinishCount.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tv_sur_unfinish_hint).visibility =
                View.GONE
        }
    }

    /**
     * Replaces the placeholder adapter from onViewCreated with one holding the fetched banners.
     */
    override fun showBanners(banners: List<Banner>) {
        requireView().findViewById<com.youth.banner.Banner<Banner, ImageAdapter>>(R.id.banner).setAdapter(ImageAdapter(banners))
    }


    /**
     * Load state 4 is set before the items are added. A list replaces the items shown before. A
     * null list adds nothing, and the empty view then appears only if the adapter had no items
     * already.
     */
    override fun showArticleList(list: List<Article>?) {
        articleAdapter.setLoadState(4)
        if (list != null) {
            articleAdapter.clear()
            articleAdapter.addAll(list)
        }
        if (articleAdapter.isEmpty()) {
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showEmpty()
        } else {
            requireView().findViewById<LoadingLayout>(R.id.ll_loading).showContent()
        }
    }


    /**
     * Opens the detail screen for the tapped article, passing the Article item itself.
     */
    override fun onClick(position: Int, item: Article) {
        ArticleDetail.start(requireContext(), item)
    }

    /**
     * MAIN delivery runs the handler on the main thread, so the statistics request starts there.
     * Any posted RefreshExamList triggers a new fetch, which refreshes the unfinished badges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPatientInfo(t: RefreshExamList) {
        mPresenter?.getExamStatistics()
    }
}
