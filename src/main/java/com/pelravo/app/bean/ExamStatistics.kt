package com.pelravo.app.bean

import com.android.common.http.BaseItem

/**
 * 问卷统计信息
 */
data class ExamStatistics(
        var psyUnFinishCount: Int = 0, // 心理问卷，待完成数量
        var psyFinishCount: Int = 0, //心理问卷, 已完成数量
        var invUnFinishCount: Int = 0, //其他问卷，待完成数量
        var surUnFinishCount: Int = 0 //调查问卷，待完成数量
) : BaseItem()
