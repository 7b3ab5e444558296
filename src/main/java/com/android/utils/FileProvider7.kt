package com.android.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * 适配Android 7.0文件共享：7.0及以上用FileProvider的content://，以下用file://
 * The manifest declares the provider with authority "${applicationId}.fileprovider".
 */
object FileProvider7 {

    fun getUriForFile(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The file must lie under a path configured for this provider, otherwise FileProvider
            // throws IllegalArgumentException.
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
    }

    /**
     * 设置intent的data和type，并授予接收方读写该文件的权限
     */
    fun setIntentDataAndType(context: Context, intent: Intent, type: String, file: File) {
        intent.setDataAndType(getUriForFile(context, file), type)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }
}
