package com.pelravo.app.ui.home

/**
 * 心理宣泄 全部 tab: the same wall list as the 热门 tab.
 */
class UnDoneFragment : DoneFragment()
