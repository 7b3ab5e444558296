package com.pelravo.app.bean

import com.android.common.http.BaseItem

/**
 * 问卷设置
 */
data class ExamExtra(
        var id: String?,
        var vcExamId: String?,
        var blAge: Int?, // 是否允许年龄 0：不可以  1:可以
        var flMinAge: String?,
        var flMaxAge: String?,
        var vcSex: String?, // 是否允许性别 0:不可以; 1:只男 2:只女； 0,1,2
        var vcMarryState: String?, // 是否允许婚姻 0:不可以; 1:单身; 2:已婚 0,1,2
        var blTime: Int?, // 是否限制答题时间   0：不可以  1:可以
        var intTimeLong: Int?, // 答题时间限制，限制时间
        var blRepeat: Int?, // 是否允许重复提交  0：不可以 ， 1，可以
        var blImmediate: Int?, // 是否提交后立即生成报告 为1时，该问卷，提交后，用户可以立即查看报告
        var blShow: Int?, // 是否展示给报告 为1时，报告中，该问卷作为数据侧视项 为0时，该问卷作为参考项
        var blReport: Int? // 是否允许出报告 为0时，不允许出报告

) : BaseItem()
