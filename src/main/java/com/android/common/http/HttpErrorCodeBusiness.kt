/*
 * Decides whether a server error code requires logging in again; a null code never does.
 */
package com.android.common.http

import com.android.common.constants.LOGIN_FIRST

object HttpErrorCodeBusiness {

    fun isLogoutCode(code: Int?): Boolean {
        return code != null && code == LOGIN_FIRST
    }

}
