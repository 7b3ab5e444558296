package com.pelravo.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStub
import com.android.common.constants.HostHolder
import com.android.common.upgrade.UpgradeSPManager
import com.android.common.user.UserInfoManager
import com.android.utils.ActivityStack
import com.pelravo.app.net.AppApi
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the tests and the start command share: the backend stand-in (one per JVM, on 127.0.0.1),
 * the app's host setting pointed at it, and the app's start from its manifest as a user sees it.
 */
object TestApp {
    /**
     * Started on first use and shared by every test in this JVM; port() gives the port it took.
     */
    val backend: BackendStub by lazy { BackendStub.start(0) }

    /** Points the app at the stand-in, back on its seed data, with nobody logged in and no version skipped. */
    fun useBackend() {
        // ActivityStack hooks only the JVM's first Application: hook this test's one, as a process start would.
        ActivityStack::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        ActivityStack.init(RuntimeEnvironment.getApplication())
        HostHolder.saveData("host", "127.0.0.1:" + backend.port())
        backend.reset()
        UserInfoManager.logout(false)
        UpgradeSPManager.ignoreUpgradeVersionName = "" // kept in memory across tests
    }

    /** Logs in through the app's own API call and session store, as LoginPresenter does. */
    fun login(name: String, password: String = "123456") {
        val result = AppApi.service.login(name, password).blockingFirst()
        // The !! makes a reply without id, token or name fail at once.
        UserInfoManager.login(result.userInfo!!.id!!, result.token!!, result.userInfo!!.name!!,
            result.userInfo?.roleList?.mapNotNull { it.enname })
    }

    /** Launches the manifest's launcher activity, grants each permission prompt and waits out the splash. */
    fun start(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = launch(launch)
        var answered: Any? = null
        while (true) {
            val asked = shadowOf(splash).lastRequestedPermission
            // Stops when nothing was asked or the last request is unchanged, so each prompt is
            // answered once.
            if (asked == null || asked === answered) break
            answered = asked
            // Granted in the shadow first, so checks made from the result callback see the
            // permissions held.
            shadowOf(app).grantPermissions(*asked.requestedPermissions)
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        // Three seconds of looper and wall time for the splash to move on.
        idle(3000)
        return next(splash)
    }

    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup drives create, start and resume, so the activity is visible when returned.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Builds the activity that [from] started last. */
    fun next(from: Activity): Activity = launch(shadowOf(from).nextStartedActivity!!)

    /** Lets the main looper run for [millis] while the backend answers on its own threads. */
    fun idle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are dropped; hidden views and their children add nothing.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
