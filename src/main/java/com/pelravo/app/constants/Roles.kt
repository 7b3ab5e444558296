package com.pelravo.app.constants

/**
 * 用户角色
 */
object Roles {

    /**
     * 大咖
     */
    const val MASTER = "master"

    /**
     * 机构管理员
     */
    const val OFFICE = "office"

    /**
     * 企业管理员
     */
    const val COMPANY = "company"

    /**
     * 部门管理员
     */
    const val DEPT = "dept"

}
