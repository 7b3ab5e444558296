/*
 * Tests the app's shared library code under Robolectric: envelope error codes, the stored session
 * and logout, AES helpers, permission requests, the upgrade offer and download, web screens,
 * dialogs, upload progress, the crash handler, the location service, parallel downloads, a
 * presenter's loading dialog, a code input view, preferences and bitmap helpers. setUp points
 * TestApp at its backend before each test, and tests that need an account call TestApp.login
 * themselves. Place shadows Geocoder through a companion field, so any Geocoder the code makes
 * returns the value set before the location service runs.
 */
package com.pelravo.app.library

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.*
import android.media.ExifInterface
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.*
import com.android.base.activity.PermissionActivity
import com.android.base.ktextensions.subscribeWithDialog
import com.android.base.common.*
import com.android.common.base.*
import com.android.common.http.CommonObserver
import com.android.common.lbs.*
import com.android.common.upgrade.UpgradeSPManager
import com.android.common.user.*
import com.android.common.widgets.*
import com.android.common.constants.HostHolder
import com.android.httputils.common.DefaultObserver
import com.android.httputils.download.*
import com.android.httputils.exception.ServerResponseException
import com.android.httputils.upload.*
import com.android.utils.*
import com.android.utils.encrypt.AES
import com.pelravo.app.*
import com.pelravo.app.net.*
import com.pelravo.app.ui.login.LoginActivity
import com.pelravo.app.ui.login.presenter.LoginPresenter
import io.reactivex.Observable
import com.pelravo.app.ui.main.MainActivity
import okio.Buffer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import java.io.File
import java.net.ConnectException
import java.util.Locale

/** The geocoder's answer (Robolectric's own is per Geocoder instance). */
@Implements(Geocoder::class)
class Place {
    companion object {
        /**
         * Read by getFromLocation below, which ignores the coordinates and count asked for.
         */
        var found: List<Address> = emptyList()
        /**
         * Lets code that first checks Geocoder.isPresent go on to geocode.
         */
        @Implementation @JvmStatic fun isPresent() = true
    }
    @Implementation fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> = found
}

@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestApp.useBackend()

    /**
     * ShadowDialog gives the most recently shown dialog, even after it has been dismissed.
     */
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun click(d: Dialog, id: Int) = d.findViewById<View>(id).performClick()

    @Test
    fun envelopeCodes() {
        // 999 logs out to the login screen
        UserInfoManager.login("u1", "stale", "李小明", listOf("user"))
        TestApp.start()
        TestApp.idle()
        assertFalse(UserInfoManager.isLogin())
        // Started screens are drained from the queue until the login screen turns up, since start
        // may open other screens first.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name })
        // Any other non-zero code reaches onFail with the server's message.
        TestApp.login("user")
        // Holds the code and message given to onFail; it stays null if the request succeeds.
        var failed: Pair<Int?, String?>? = null
        AppApi.service.getExamQuestions("nope").subscribe(object : CommonObserver<Any>() {
            override fun onSuccess(response: Any?) {}
            override fun onFail(errorCode: Int?, errorMsg: String?, data: Any?) { failed = errorCode to errorMsg }
        })
        TestApp.idle(500)
        // The server's code and message arrive unchanged.
        assertEquals(1 to "问卷不存在", failed)
        // Transport errors get DefaultObserver's message.
        object : DefaultObserver<Any>() { override fun onSuccess(response: Any?) {} }.onError(ConnectException())
        TestApp.idle(200)
        assertEquals("网络连接失败,请检查网络设置", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sessionTokenAndLogoutApi() {
        TestApp.login("user")
        // The user id is stored encrypted in the user_info_ preferences.
        val stored = AppInfo.AppContext.getSharedPreferences("user_info_", Context.MODE_PRIVATE).getString("user_id", null)
        assertNotEquals("u1", stored)
        assertEquals("u1", AES.decrypt(stored, "SALT_PLACEHOLDER"))
        AppApi.service.getMyInfoDetail().blockingFirst() // carries the authToken header
        LogoutApi.service.loginOut(UserInfoManager.userId).blockingFirst()
        // After logout the token is refused: blockingFirst throws a ServerResponseException
        // carrying envelope code 999.
        val e = runCatching { AppApi.service.getMyInfoDetail().blockingFirst() }.exceptionOrNull()
        assertEquals(999, (e as ServerResponseException).code)
    }

    @Test
    fun aesRoundTripAndBadInput() {
        val key = "SALT_PLACEHOLDER"
        val sealed = AES.encrypt("李小明", key)
        assertEquals("李小明", AES.decrypt(sealed, key))
        // Bad input returns "" rather than throwing: text that is not Base64, a ciphertext cut to
        // 20 characters, and null.
        assertEquals("", AES.decrypt("not base64 !!", key))
        assertEquals("", AES.decrypt(sealed.substring(0, 20), key))
        assertEquals("", AES.decrypt(null, key))
    }

    @Test
    fun permissionBranches() {
        // The launcher screen is a PermissionActivity that asks for its permissions on creation.
        val splash = TestApp.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!) as PermissionActivity
        // Denied on the splash: its settings dialog, whose OK opens the app's settings.
        val asked = shadowOf(splash).lastRequestedPermission
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(latestDialog().isShowing)
        click(latestDialog(), R.id.ok_tv)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).nextStartedActivity.action)

        var got = ""
        // Records which callback ran, so each branch below is told apart by got.
        val callback = object : PermissionCallBack {
            override fun success() { got = "granted" }
            override fun fail(context: Context) { got = "denied" }
        }
        val never = object : PermissionNeverAskAgain { override fun onNeverAskAgain() { got = "never" } }
        val camera = arrayOf(Manifest.permission.CAMERA)
        fun deny() = splash.onRequestPermissionsResult(shadowOf(splash).lastRequestedPermission.requestCode, camera, intArrayOf(PackageManager.PERMISSION_DENIED))
        // While the package manager gives no rationale, a denial counts as never asking again.
        splash.getPermissions(camera, callback, neverAskAgain = never)
        deny()
        assertEquals("never", got)
        // Once a rationale is to be shown, the rationale callback goes straight on to the request,
        // and that request's denial goes to fail.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(camera[0], true)
        splash.getPermissions(camera, callback, object : PermissionRationale {
            override fun showRationaleForPermissions(request: PermissionRequest) = request.proceed()
        }, never)
        deny()
        assertEquals("denied", got)
        // When the permission is already granted, success runs at once and there is no request to
        // answer.
        shadowOf(app).grantPermissions(camera[0])
        splash.getPermissions(camera, callback)
        assertEquals("granted", got)
    }

    @Test
    fun upgradeDownloadsWithProgressAndRefusesAPackageNotSignedLikeTheApp() {
        TestApp.login("user")
        TestApp.start() // MainActivity checks the version on start
        val offer = latestDialog()
        assertEquals("版本更新", offer.findViewById<TextView>(R.id.title_tv).text.toString())
        // OK on the offer starts the download and its progress dialog.
        click(offer, R.id.ok_tv)
        TestApp.idle(3000)
        // single() also checks that only one progress dialog was shown.
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<UpgradeProgressDialog>().single()
        assertEquals("100%", progress.findViewById<TextView>(R.id.download_percent_tv).text.toString())
        // The downloaded package's signature does not match the app's, so installing is refused
        // with a toast.
        assertEquals("安装包校验失败，请稍后重试", ShadowToast.getTextOfLatestToast())
        // The refused package is removed; isNullOrEmpty also covers a folder that does not exist.
        assertTrue(File(FileUtils.getFileDirs(AppInfo.appContext, "APP")).list().isNullOrEmpty())
    }

    @Test
    fun skippedVersionIsNotOfferedAgainExceptOnAManualCheck() {
        TestApp.login("user")
        val main = TestApp.start() as MainActivity
        // Cancelling the offer stores its version name as the one to skip.
        click(latestDialog(), R.id.cancel_tv)
        assertEquals("1.0.1", UpgradeSPManager.ignoreUpgradeVersionName)
        // A plain upgrade() check then offers nothing, because its version is the skipped one.
        main.upgrade()
        TestApp.idle()
        // latestDialog() is still the cancelled offer, since no new dialog was made.
        assertFalse(latestDialog().isShowing)
        main.upgrade(true, true, false, null) // the Mine tab's "check for updates"
        TestApp.idle()
        assertTrue(latestDialog().isShowing)
    }

    @Test
    fun webPageWithTitleBarAndJsBridge() {
        TestApp.login("user")
        val main = TestApp.start()
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bnv_tab_bar).selectedItemId = R.id.navigation_mine
        TestApp.idle()
        main.findViewById<View>(R.id.ll_goto_privacy).performClick()
        val web = TestApp.next(main) as SimpleWebActivity
        val view = web.findViewById<WebView>(R.id.web_view)
        // The privacy link on the Mine tab opens the web screen on that page.
        assertEquals(H5UrlFactory.privateRight, shadowOf(view).lastLoadedUrl)
        // The web view never loads http content into an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)
        // The page's script reaches the bridge under the name "CustomerApp" and can have
        // parameters signed.
        val bridge = shadowOf(view).getJavascriptInterface("CustomerApp") as BaseJsInjectedCls
        assertTrue(bridge.getParamsSign("{\"a\":\"1\"}").isNotEmpty())
        web.findViewById<View>(R.id.base_iv_back).performClick()
        // The title bar's back button closes the screen.
        assertTrue(web.isFinishing)
        // Opened again with another page, as a single-top screen gets it
        val again = Robolectric.buildActivity(SimpleWebActivity::class.java, web.intent).setup()
        again.newIntent(Intent(web.intent).putExtra(BaseWebActivity.ARGS_STRING_URL, H5UrlFactory.privateRight + "?p=2")
            .putExtra(BaseWebActivity.ARGS_STRING_TITLE, "第二页"))
        assertEquals(H5UrlFactory.privateRight + "?p=2", shadowOf(again.get().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals("第二页", again.get().findViewById<TextView>(R.id.base_tv_title).text.toString())
    }

    @Test
    fun dialogsAsCallersShowThem() {
        val act = TestApp.start()
        var picked = ""
        Common3HeightDialog(act).apply {
            setFirstStr("拍照"); setSecondStr("相册")
            setOnClickCommon(object : Common3HeightDialog.OnDialogClickCommonImpl {
                override fun clickCommonFirst(dialog: Dialog) { picked = "first" }
                override fun clickCommonSecond(dialog: Dialog) { picked = "second" }
            })
            show()
            findViewById<View>(R.id.second_btn_tv).performClick()
        }
        assertEquals("second", picked)
        // A count of 2 shows as "2s", and the dialog closes itself when the count runs out.
        val auto = ComAutoChannelDialog(act, 2).apply { setContentStr("已提交"); show() }
        assertEquals("2s", auto.findViewById<TextView>(R.id.close_tv).text.toString())
        TestApp.idle(2500)
        assertFalse(auto.isShowing)
        var closed = 0
        val byHand = ComAutoChannelDialog(act, 2).apply {
            setOnClickCommon(object : ComAutoChannelDialog.OnDismissListener { override fun dismiss() { closed++ } })
            show()
        }
        // Closing by hand calls the listener once, and the count running out afterwards does not
        // call it again.
        byHand.findViewById<View>(R.id.close_tv).performClick()
        TestApp.idle(2500)
        assertEquals(1, closed)
        val list = SelectedListDialog(act, ArrayAdapter(act, android.R.layout.simple_list_item_1, listOf("甲"))).apply { show() }
        // The list dialog shows the adapter's single item.
        assertEquals(1, list.findViewById<ListView>(R.id.lv_content).count)
    }

    @Test
    fun uploadReportsProgress() {
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(20000)) }
        val part = UploadUtils.createImageMultipartPart("file", file, UploadUtils.IMAGE_JPEG)
        var seen = Triple(0L, 0L, false)
        val body = ProgressRequestBody(part.body, object : UploadListener {
            override fun onProgress(progress: Long, total: Long, done: Boolean) { seen = Triple(progress, total, done) }
            override fun onComplete() {}
            override fun onFail(errorMsg: String) {}
        })
        body.writeTo(Buffer()) // e.g. a logging interceptor's read
        val sent = Buffer()
        // The listener's last report must cover this second write alone, 20000 of 20000 and done,
        // so the earlier pass's bytes are not added on.
        body.writeTo(sent)
        TestApp.idle(200)
        assertEquals(20000L, sent.size)
        assertEquals(Triple(20000L, 20000L, true), seen)
    }

    @Test
    fun crashHandlerWritesTheReport() {
        // The old default handler is put back in finally, so later tests keep it.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // A no-op handler is set before init, so any handler that CrashHandler may hand the
        // exception to does nothing.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        try {
            CrashHandler.instance.init(app)
            // Calls the handler that init installed, as the runtime would for an uncaught
            // exception.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        val reports = File(Environment.getExternalStorageDirectory(), "a_crash").listFiles()!!
        // One report file is written into a_crash under external storage, holding the exception's
        // type and message.
        assertTrue(reports.single().readText().contains("IllegalStateException: boom"))
    }

    @Test
    @Config(shadows = [Place::class])
    fun locationServiceCachesTheDevicePlace() {
        // Both location permissions are granted and GPS is enabled with a fresh last known fix, so
        // the service has something to locate from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 23.13; longitude = 113.26; time = System.currentTimeMillis()
        })
        Place.found = listOf(Address(Locale.CHINA).apply {
            adminArea = "广东省"; locality = "广州市"; setAddressLine(0, "广东省广州市越秀区")
        })
        // handleIntent runs the service's work once, as an arriving intent would.
        Robolectric.buildIntentService(LocationService::class.java).create().handleIntent()
        TestApp.idle(1000)
        // The place found is cached in LbsSPManager with its coordinates and the geocoder's
        // province, city and address line.
        val cached = LbsSPManager.getLocation()!!
        assertEquals(listOf("23.13", "广东省", "广州市", "广东省广州市越秀区"),
            listOf(cached.latitude.toString(), cached.province, cached.city, cached.address))
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null) // nothing to locate from now
        Robolectric.buildIntentService(LocationService::class.java).create().handleIntent()
        TestApp.idle(1000)
        // With nothing to locate from, the cached place is kept rather than cleared.
        assertEquals("广州市", LbsSPManager.getLocation()?.city)
    }

    @Test
    fun downloadsOnOneInstanceKeepTheirOwnFileAndListener() {
        val got = mutableListOf<String>()
        fun listener(name: String) = object : DownloadListener {
            override fun onProgress(progress: Long, total: Long, done: Boolean) {}
            override fun onComplete() { got += "$name done" }
            override fun onFail(errorMsg: String?) { got += "$name failed" }
        }
        val dir = File(app.cacheDir, "apk").apply { mkdirs() }
        // One DownloadUtils instance runs both downloads at once, and each must keep its own
        // target file and listener.
        val downloads = DownloadUtils(HostHolder.H5_HOST + "app/")
        downloads.download("pelravo-1.0.1.apk", File(dir, "missing/a.apk").path, listener("a")) // its folder is not there
        downloads.download("pelravo-1.0.1.apk", File(dir, "b.apk").path, listener("b"))
        TestApp.idle(3000)
        // Sorted, since the two downloads may finish in either order.
        assertEquals(listOf("a failed", "b done"), got.sorted())
        assertTrue(File(dir, "b.apk").length() > 0)
    }

    @Test
    fun aDetachedRequestClosesItsLoadingDialog() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val presenter = LoginPresenter().apply { onAttachView(login) }
        // never() emits nothing, so the loading dialog stays up until something closes it.
        Observable.never<Any>().subscribeWithDialog(presenter, object : DefaultObserver<Any>() { override fun onSuccess(response: Any?) {} })
        // subscribeWithDialog shows the login screen's progress dialog while the request is out.
        assertTrue(login.getProgress().isShowing)
        presenter.onDetachView() // the screen is left while the request is still out
        assertFalse(login.getProgress().isShowing)
    }

    @Test
    fun codeInputOfOneBoxDrawsWithTheDefaultLength() {
        // Passes as long as measuring, layout and drawing finish without throwing.
        val input = SecurityCodeInputView(app)
        input.setUpInputView(input.currentInputType(), 0, 1)
        input.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        input.layout(0, 0, 600, 100)
        input.draw(Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun preferencesKeepTheirOwnFileAndAnUnreadSignatureFails() {
        val first = object : BaseSharePreference(app, "first") {}
        object : BaseSharePreference(app, "second") {}
        // Creating "second" afterwards must not send the saves made through "first" to another
        // file.
        first.saveData("k", "v")
        assertEquals("v", app.getSharedPreferences("first", Context.MODE_PRIVATE).getString("k", null))
        assertFalse(AppMethods.checkSHA1Fingerprint("00:11")) // no signature can be read here
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imagesTurnByTheirOrientationAndShrinkAsFarAsTheyCan() {
        // A 2×1 bitmap: a red pixel, then a blue one.
        fun pair() = Bitmap.createBitmap(intArrayOf(Color.RED, Color.BLUE), 2, 1, Bitmap.Config.ARGB_8888)
        fun column(b: Bitmap) = listOf(b.width, b.height, b.getPixel(0, 0), b.getPixel(0, 1))
        // Transposing swaps x and y, so the row becomes a 1×2 column with red above blue.
        assertEquals(listOf(1, 2, Color.RED, Color.BLUE), column(DrawableUtils.processExifTransform(ExifInterface.ORIENTATION_TRANSPOSE, pair())!!))
        val random = java.util.Random(1)
        // Seed 1 makes the noise repeatable, and or-ing with Color.BLACK sets full alpha on each
        // pixel.
        val noise = Bitmap.createBitmap(IntArray(300 * 300) { random.nextInt() or Color.BLACK }, 300, 300, Bitmap.Config.ARGB_8888)
        assertNotNull(BitmapCompressUtils.qualityCompress(noise, 0)) // never fits: the least quality is kept
    }
}
