/*
 * Mutable progress snapshot written by reads, read by the main-thread handler.
 */
package com.android.httputils.download

/**
 * 功能：保存了下载的信息，总长度，下载了多少，是否下载完了
 */
class ProgressBean {
    var bytesRead: Long = 0
    var contentLength: Long = 0
    var isDone: Boolean = false
}
