package com.android.common.push

/**
 * 推送别名管理
 * 推送已关闭（USE_JPUSH = false），也没有推送SDK，这里只保存别名。
 */
class TagAliasOperatorHelper private constructor() {

    /**
     * The alias set last, or null before any call; kept in memory only.
     */
    var alias: String? = null
        private set

    fun setAlias(alias: String) {
        this.alias = alias
    }

    companion object {
        /**
         * One instance per process, made on first access; lazy is synchronized by default.
         */
        val instance: TagAliasOperatorHelper by lazy { TagAliasOperatorHelper() }
    }
}
