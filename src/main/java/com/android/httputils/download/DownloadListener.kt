/*
 * Callbacks for byte progress, completion and failure with a message.
 */
package com.android.httputils.download

interface DownloadListener {
    /*进度*/
    fun onProgress(progress: Long, total: Long, done: Boolean)
    /*下载完成*/
    fun onComplete()
    /*下载失败*/
    fun onFail(errorMsg: String?)
}
