package com.pelravo.app

import com.android.common.user.UserInfoManager
import com.pelravo.app.ui.login.LoginActivity
import com.pelravo.app.ui.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        TestApp.useBackend()
    }

    @Test
    fun newInstallReachesLogin() {
        assertTrue(TestApp.start() is LoginActivity)
    }

    @Test
    fun storedLoginReachesMain() {
        // Stored before start, so start lands on MainActivity rather than LoginActivity.
        UserInfoManager.login("u1", "token", "李小明", listOf("user"))
        assertTrue(TestApp.start() is MainActivity)
    }
}
