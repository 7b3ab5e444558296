/*
 * A singleton of Android helpers for the keyboard, toasts and dialogs, resources, the signing
 * certificate's SHA1 fingerprint, launching system screens, dp/sp/px conversion, screenshots,
 * manifest metadata, process state and storage state. Most methods default to AppInfo.AppContext,
 * and toasts are posted through AppInfo.UIHandler, so callers can use them from any thread without
 * passing a context. checkSHA1Fingerprint builds on getCertificateSHA1Fingerprint, which formats
 * its digest with byte2HexFormatted. snapShotWithoutStatusBar crops the bitmap from
 * snapShotWithStatusBar. The only state kept between calls is the cached debug flag.
 */
package com.android.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.UUID

object AppMethods {
    /**
     * Cache for isApkInDebug: null until the first call computes it, then reused. Volatile makes
     * the stored value visible across threads; two threads racing on the first call both compute
     * the same flag.
     */
    @Volatile
    private var isInDebug: Boolean? = null
    /**
     * A null view does nothing; the view's window token selects which window's keyboard is hidden,
     * and flags 0 add no extra conditions.
     */
    fun hideSoftInputMethods(view: View?) {
        view?.let {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * A null view does nothing; otherwise the keyboard is requested for this view itself with
     * flags 0.
     */
    fun showSoftInputMethods(view: View?) {
        view?.let {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(it, 0)
        }
    }

    fun showToast(text: CharSequence) {
        showToast(text, false)
    }

    /**
     * Posting to AppInfo.UIHandler lets this be called off the main thread. Unlike the String
     * overload, this one keeps the default toast position.
     */
    fun showToast(text: CharSequence, lengthLong: Boolean) {
        AppInfo.UIHandler.post {
            var toast = Toast.makeText(AppInfo.AppContext, "", Toast.LENGTH_SHORT)
            toast.setText(text)
            toast.duration = if (lengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            toast.show()
        }
    }

    /**
     * A plain String argument resolves to this overload rather than the CharSequence one, so
     * ordinary string toasts appear centered.
     */
    fun showToast(text: String) {
        showToast(text, false)
    }

    /**
     * The Toast is created with empty text and then given the real text and duration;
     * Gravity.CENTER centers it, which only the String overloads do.
     */
    fun showToast(text: String, lengthLong: Boolean) {
        AppInfo.UIHandler.post {
            var toast = Toast.makeText(AppInfo.AppContext, "", Toast.LENGTH_SHORT)
            toast.setText(text)
            toast.duration = if (lengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    fun showToast(resId: Int) {
        showToast(resId, false)
    }

    /**
     * setText(resId) looks the string up in the application's resources inside the posted block.
     */
    fun showToast(resId: Int, lengthLong: Boolean) {
        AppInfo.UIHandler.post {
            var toast = Toast.makeText(AppInfo.AppContext, "", Toast.LENGTH_SHORT)
            toast.setText(resId)
            toast.duration = if (lengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            toast.show()
        }
    }

    /**
     * A null context does nothing, and a non-Activity context fails the cast with
     * ClassCastException. The isShowing check keeps repeated calls from showing the same dialog
     * twice.
     */
    fun showDialog(context: Context?, dialog: Dialog?) {
        context?.let {
            (context as Activity).runOnUiThread {
                if (dialog != null && !dialog.isShowing) {
                    dialog.show()
                }
            }
        }
    }

    /**
     * Mirrors showDialog: dismisses only a dialog that is currently showing, on the Activity's UI
     * thread.
     */
    fun dismissDialog(context: Context?, dialog: Dialog?) {
        context?.let {
            (context as Activity).runOnUiThread {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Resolves against the application context, so no activity theme applies to the color.
     */
    fun getResColor(resColorId: Int): Int {
        return AppInfo.AppContext.resources.getColor(resColorId)
    }

    fun getResDrawable(resDrawId: Int): Drawable {
        return AppInfo.AppContext.resources.getDrawable(resDrawId)
    }

    /**
     * The single argument becomes the only format argument; a null args prints as "null" for a %s
     * placeholder. Example: a resource "Hi %s" with "Tom" gives "Hi Tom".
     */
    fun getResString(resId: Int, args: Any?): String {
        return String.format(AppInfo.AppContext.resources.getString(resId), args)
    }

    fun getResString(resId: Int, args: Any, arg1: Any): String {
        return String.format(AppInfo.AppContext.resources.getString(resId), args, arg1)
    }

    fun getResString(resId: Int): String {
        return AppInfo.AppContext.resources.getString(resId)
    }

    /** 校验签名的SHA1Fingerprint */
    fun checkSHA1Fingerprint(defaultSHA1: String): Boolean {
        var sha1Fingerprint = getCertificateSHA1Fingerprint()
        // An empty fingerprint means reading the signature failed, and the check then fails.
        return if (TextUtils.isEmpty(sha1Fingerprint)) {
            false
        } else {
            // Exact string comparison, so defaultSHA1 must use the same uppercase, colon-separated
            // form that byte2HexFormatted produces, for example "0A:FF:…".
            sha1Fingerprint == defaultSHA1
        }
    }

    /** 获取签名的SHA1Fingerprint */
    fun getCertificateSHA1Fingerprint(): String {
        var mContext = AppInfo.AppContext
        //获取包管理器
        val pm: PackageManager = mContext.packageManager
        //获取当前要获取 SHA1 值的包名，也可以用其他的包名，但需要注意，在用其他包名的前提是，此方法传递的参数 Context 应该是对应包的上下文。
        val packageName: String = mContext.packageName
        //返回包括在包中的证书信息
        var flags = PackageManager.GET_SIGNATURES
        // Only the first entry of the signatures array is fingerprinted. Any failure along this
        // chain falls through to the empty-string return below, which checkSHA1Fingerprint treats
        // as a failed check.
        try {
            //通过包管理器获得指定包名包含签名的包信息
            val packageInfo: PackageInfo = pm.getPackageInfo(packageName, flags)
            //通过返回的包信息获得签名数组
            var signatures: Array<Signature> = packageInfo.signatures
            //通过字节流的方式获取证书
            var byteArrayInputStream = ByteArrayInputStream(signatures[0].toByteArray())
            //通过证书工厂类生产 X.509 证书类实例
            var certificateFactory = CertificateFactory.getInstance("X509")
            //通过 X.509 证书类得到证书
            var x509: X509Certificate = certificateFactory.generateCertificate(byteArrayInputStream) as X509Certificate
            //通过消息摘要对象（SHA1）得到 SHA1 值
            var messageDigest = MessageDigest.getInstance("SHA1")
            //得到 SHA1 哈希值
            var publicKey: ByteArray = messageDigest.digest(x509.encoded)
            //将其中的哈希值转换成 String 类型 ，以：进行分割 ，并将字母改为大写。
            var fingerprint: String = byte2HexFormatted(publicKey)
            return fingerprint
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /** 哈希值转String类型，用于获取签名的二进制公钥 */
    private fun byte2HexFormatted(arr: ByteArray): String {
        // The capacity counts two characters per byte but not the colons; the builder grows as
        // needed.
        var str: StringBuilder = StringBuilder(arr.size * 2)
        for (i in 0..(arr.size - 1)) {
            // A negative byte is sign-extended, so -1 gives "ffffffff" and the l > 2 branch keeps
            // the last two characters "ff"; the byte 10 gives "a", which is padded to "0a". Bytes
            // [10, -1] become "0A:FF".
            var h: String = Integer.toHexString(arr[i].toInt())
            var l: Int = h.length
            if (l == 1) h = "0$h"
            if (l > 2) h = h.substring(l - 2, l)
            str.append(h.toUpperCase())
            // A colon goes between bytes but not after the last one.
            if (i < (arr.size - 1)) str.append(':')
        }
        return str.toString()
    }

    /** 在各种手机上打开APP的权限设置 */
    fun openMyAppSetting(context: Context) {
        // Any exception, such as ActivityNotFoundException when no screen matches, is printed and
        // swallowed, so the call never throws.
        try{
            // When DeviceUtils.isVivo() is true, a fixed vendor permission component is started
            // with the package name as an extra; otherwise the standard app-details settings
            // screen is opened with a package: URI.
            DeviceUtils.isVivo().let {
                if (it) {
                    val intent = Intent()
                    // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("packageName", context.packageName)
                    val comp = ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.PurviewTabActivity")
                    intent.component = comp
                    context.startActivity(intent)
                } else {
                        context.startActivity(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.packageName)))
                }
             }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun openMyAppNotificationManager(mContext: Context) {
        try {
            val intent = Intent()
            // API 26 and higher read the package from the documented app-package extra. API 21 to
            // 25 read the app_package and app_uid extras. Older versions fall back to the
            // app-details screen.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", mContext.packageName)
            } else if (Build.VERSION.SDK_INT >= 21) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", mContext.packageName)
                intent.putExtra("app_uid", mContext.applicationInfo.uid)
            } else {
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", mContext.packageName, null)
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            mContext.startActivity(intent)
        } catch (e: Exception) {
            // Failures are logged through LogUtils under the class's simple name instead of being
            // thrown.
            val TAG = AppMethods::class.java.simpleName
            LogUtils.e(TAG, e.toString())
        }
    }

    /** 去联系人中选择号码 */
    fun openContactPhoneChoice(mContext: Activity, requestCode: Int) {
        // The pick result arrives in this Activity's onActivityResult with the given requestCode.
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        mContext.startActivityForResult(intent, requestCode)
    }

    /**
     * Returns false without launching when the file is missing, empty or not a regular file. true
     * only means the installer screen was started, not that installation happened.
     */
    fun installApk(context: Context, filePath: String): Boolean {
        val file = File(filePath)
        val intent = Intent(Intent.ACTION_VIEW)
        if (file.length() > 0 && file.exists() && file.isFile) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The intent's data and the APK MIME type are set through FileProvider7.
            FileProvider7.setIntentDataAndType(context, intent, "application/vnd.android.package-archive", file)
            context.startActivity(intent)
            return true
        }
        return false
    }

    fun takePicture(mActivity: Activity, filePath: String, requestCode: Int) {
        takePicture(mActivity,File(filePath),requestCode)
    }

    /**
     * resolveActivity checks that some camera app can handle the capture; if none can, a failure
     * toast is shown instead. With EXTRA_OUTPUT the photo is written to the given file, so the
     * caller should read the file rather than the result data.
     */
    fun takePicture(mActivity: Activity, file: File, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(mActivity.packageManager) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(mActivity, file))
            mActivity.startActivityForResult(intent, requestCode)
        } else {
            showToast("打开相机失败")
        }
    }

    fun openAlbum(mActivity: Activity, requestCode: Int) {
        var intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        // If no gallery app resolves the pick, nothing happens and no result will arrive.
        if (intent.resolveActivity(mActivity.packageManager) != null) mActivity.startActivityForResult(intent, requestCode)
    }

    /** 设置全屏 */
    fun setFullScreen(activity: Activity) {
        val window = activity.getWindow()
        // cancelFullScreen clears these same two flags.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun cancelFullScreen(activity: Activity) {
        val window = activity.getWindow()
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    fun isFullScreen(activity: Activity): Boolean {
        val window = activity.getWindow()
        val fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN
        val flag = window.getAttributes().flags
        // Only FLAG_FULLSCREEN is tested, so a window with just FLAG_LAYOUT_NO_LIMITS reports
        // false.
        return (flag and fullscreen) == fullscreen
    }

    fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    fun getFontDensity(context: Context): Float {
        return context.resources.displayMetrics.scaledDensity
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28. With the default context, call it with a named argument, as dp2px(dp = 10).
     */
    fun dp2px(context: Context = AppInfo.AppContext, dp: Int): Int {return (dp * getDensity(context) + 0.5).toInt()}

    /**
     * scaledDensity includes the user's font-size setting, so the same sp value grows with larger
     * system fonts.
     */
    fun sp2px(context: Context = AppInfo.AppContext, sp: Int): Int {return (sp * getFontDensity(context) + 0.5).toInt()}

    /**
     * Rounds the same way: 100px at density 3 gives 33.33 + 0.5, truncated to 33.
     */
    fun px2dp(context: Context = AppInfo.AppContext, px: Int): Int {return (px / getDensity(context) + 0.5).toInt()}

    fun px2sp(context: Context = AppInfo.AppContext, px: Int): Int {return (px / getFontDensity(context) + 0.5).toInt()}

    /** 获取设备的分辨率宽度 */
    fun getScreenWidth(context: Context = AppInfo.AppContext): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        // getMetrics on the default display reports the size available to the app, which can be
        // smaller than the physical panel.
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /** 获取设备的分辨率高度 */
    fun getScreenHeight(context: Context = AppInfo.AppContext): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /** 获取系统状态栏高度 */
    fun getStatusHeight(context: Context = AppInfo.AppContext): Int {
        try {
            // Reflection reads the resource id of status_bar_height from the platform's internal
            // dimen class, then resolves that id to pixels. Any failure returns -1, so callers
            // must handle a negative height.
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val `object` = clazz.newInstance()
            val height = Integer.parseInt(clazz.getField("status_bar_height").get(`object`).toString())
            return context.resources.getDimensionPixelOffset(height)
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    /** 保存带有状态栏的截屏 */
    fun snapShotWithStatusBar(activity: Activity): Bitmap {
        val view = activity.window.decorView
        // The bitmap is the full screen size in RGB_565, so there is no alpha and each pixel takes
        // two bytes. The decor view draws itself onto it, so it must already be laid out.
        val bmp = Bitmap.createBitmap(getScreenWidth(activity), getScreenHeight(activity), Bitmap.Config.RGB_565)
        val canvas = Canvas(bmp)
        view.draw(canvas)
        return bmp
    }

    /** 保存去除状态栏的截屏 */
    fun snapShotWithoutStatusBar(activity: Activity): Bitmap {
        val bmp = snapShotWithStatusBar(activity)
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        // The top of the visible frame is the status bar height. Example: a 1080x2340 screen with
        // top 66 yields a 1080x2274 crop starting at y = 66.
        val statusBarHeight = frame.top
        val width = getScreenWidth(activity)
        val height = getScreenHeight(activity)
        return Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height - statusBarHeight)
    }

    /** 把view存成图片 */
    fun snapShotView(view: View): Bitmap {
        // Uses the measured size, so the view must have been measured; a zero width or height
        // makes createBitmap throw. Without a background, the fresh bitmap would otherwise read as
        // black, so it is filled white first.
        var bitmap: Bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.RGB_565);
        var canvas: Canvas = Canvas(bitmap);
        if (null == view.background) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap
    }

    /** 复制文本到剪切板 */
    fun copyTextToClipboard(mContext: Context = AppInfo.AppContext, text: String, toast: String) {
        val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is null; only the plain text matters.
        cmb.setPrimaryClip(ClipData.newPlainText(null, text))
        // An empty toast argument falls back to a default message.
        if (TextUtils.isEmpty(toast)) {
            showToast("已复制至剪切板")
        } else {
            showToast(toast)
        }
    }

    /** 检查app是否存在 */
    fun checkApkExist(context: Context = AppInfo.AppContext, packageName: String?): Boolean {
        // Null or empty names return false without asking PackageManager.
        if (packageName == null || "" == packageName)
            return false
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but kept their
            // data, so those count as present.
            context.packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    /** 获取渠道ID */
    fun getChannelName(mContext: Context = AppInfo.AppContext): String {
        var channelName = ""
        try {
            val appInfo = mContext.packageManager.getApplicationInfo(
                    mContext.packageName, PackageManager.GET_META_DATA)
            // If the manifest has no meta-data, metaData is null and the exception is caught; a
            // CHANNEL_ID value that is not a string also comes back null. Both cases give "".
            val name = appInfo.metaData.getString("CHANNEL_ID")
            channelName = name ?: ""
        } catch (e: Exception) {
            val TAG = AppMethods::class.java.simpleName
            LogUtils.e(TAG, e.toString())
        }
        return channelName
    }

    /** 获取meta-data的值 */
    fun getMetaDataValue(metaName: String, mContext: Context = AppInfo.AppContext): String {
        var metaValue = ""
        try {
            val appInfo = mContext.packageManager.getApplicationInfo(
                    mContext.packageName, PackageManager.GET_META_DATA)
            // Same lookup as getChannelName with a caller-chosen key: a missing bundle, a missing
            // key or a non-string value returns "".
            val name = appInfo.metaData.getString(metaName)
            metaValue = name ?: ""
        } catch (e: Exception) {
            val TAG = AppMethods::class.java.simpleName
            LogUtils.e(TAG, e.toString())
        }

        return metaValue
    }

    fun getProcessName(cxt: Context = AppInfo.AppContext): String? {
        // Matches this process's pid against the running processes and returns that entry's name.
        // It returns null if there is no ActivityManager, no list or no match.
        val pid = android.os.Process.myPid()
        val am = cxt.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        am?.runningAppProcesses?.forEach {
            if (it.pid == pid) return it.processName
        }
        return null
    }

    /** 判断当前app是否可以处理某个intent */
    fun canHandleIntent(intent: Intent): Boolean {
        val packageManager = AppInfo.AppContext.packageManager
        // MATCH_DEFAULT_ONLY limits the query to activities accepting CATEGORY_DEFAULT, the set an
        // implicit startActivity would use. Any installed app counts, not only this one.
        val activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return activities != null && activities.size > 0
    }

    /** 判断app是否是debug app */
    fun isApkInDebug(context: Context = AppInfo.AppContext): Boolean {
        // Computed only once; a context passed on later calls is ignored. A failure to read the
        // flags caches false.
        if (isInDebug == null)
            isInDebug = try {
                val info = context.applicationInfo
                (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            } catch (e: Exception) {
                false
            }
        return isInDebug!!
    }

    /**判断应用是否在前台，结果不一定准确
     * Note: this method is only intended for debugging and presenting
     * task management user interfaces. This should
     * never be used for core logic.
     */
    fun isRunningForeground(mContext: Context = AppInfo.AppContext): Boolean {
        val activityManager = mContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcessInfoList = activityManager.getRunningAppProcesses()
        for (appProcessInfo: ActivityManager.RunningAppProcessInfo in appProcessInfoList) {
            // Only the process whose name equals the package name counts, so the main process
            // decides the result; with no match the result is false.
            if (appProcessInfo.processName.equals(mContext.getPackageName())) {
                return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }

    /* Checks if external storage is available for read and write */
    fun isExternalStorageWritable(): Boolean {
        val state = Environment.getExternalStorageState()
        if (Environment.MEDIA_MOUNTED == state) {
            return true
        }
        return false
    }

    /* Checks if external storage is available to at least read */
    fun isExternalStorageReadable(): Boolean {
        val state = Environment.getExternalStorageState()
        // Read-only media also counts as readable, unlike isExternalStorageWritable.
        if (Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state) {
            return true
        }
        return false
    }

    /**
        非法值处理:
        A.不能是"00000000"
        B.不能是"unknown"
        C.不能是"000000"
        D.不能是"02:00:00:00:00:00"
    */
    fun invalidImeiOrMac(device: String): Boolean {
        // true means invalid. Empty input and the four exact literals are invalid; near misses
        // such as "0000000000" return false.
        if (TextUtils.isEmpty(device)) {
            return true
        }
        when (device) {
            "00000000" -> {
                return true
            }
            "unknown" -> {
                return true
            }
            "000000" -> {
                return true
            }
            "02:00:00:00:00:00" -> {
                return true
            }
            else -> {
            }
        }
        return false
    }

    /**调用系统拨号*/
    fun dialPhone(context: Context, phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call. NEW_TASK
        // allows a non-Activity context.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**获取设备的唯一识别标识保存到文件中*/
    @Throws(IOException::class)
    fun getUniqueIdentificationStr(): String {
        // The identifier is a random UUID kept in UniqueIdentification.temp under this directory.
        // The first call generates and writes it, and later calls reread it, so it lasts only as
        // long as that file.
        var externalFileDirs = FileUtils.getExternalFileDirs("UniqueIdentification")
        var file = File(externalFileDirs + File.separator
                + "UniqueIdentification.temp")
        if (!file.exists()) {
            try {
                // A creation failure is only printed; reading then proceeds, and an empty read
                // leads to a new UUID.
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        var strUuid = FileUtils.readTxtFile(file)
        if (TextUtils.isEmpty(strUuid)) {
            strUuid = UUID.randomUUID().toString()
            FileUtils.writeTxtFile(strUuid, file)
        }
        // strUuid is non-empty here: either it was read from the file or it was just generated.
        return strUuid!!
    }

}
