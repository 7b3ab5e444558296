/*
 * Wraps a response body so that each read of its source records three values in one shared
 * ProgressBean: bytes read so far, the content length, and whether end of stream was reached. Each
 * read then posts a message to a main-looper Handler, which passes the bean's values to the
 * listener. Reads run on whichever thread consumes the body. The listener runs on the main thread
 * and sees the bean as it is when the message is handled. Because the bean is shared, those values
 * may be newer than at posting time.
 */
package com.android.httputils.download

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source

/**
 * 包装响应体，读取时回调下载进度
 */
class ProgressResponseBody constructor(
    /* 实际的待包装请求体 */
    private val responseBody: ResponseBody?,
    /*进度回调接口*/
    private val listener: DownloadListener?
) : ResponseBody() {
    /* BufferedSource 是okio库中的输入流，这里就当作inputStream来使用。*/
    private var bufferedSource: BufferedSource? = null

    /**
     * DOWNLOAD_PROGRESS is the message code the handler filters on.
     */
    companion object {
        /*下载更新进度的*/
        private const val DOWNLOAD_PROGRESS = 1
    }

    /* 下载信息，包括总大小、下载了多少等信息 */
    private val progressBean = ProgressBean()

    /* 重写调用实际的响应体的contentType */
    override fun contentType(): MediaType? {
        return if (responseBody != null) responseBody.contentType() else null
    }

    /* 重写调用实际的响应体的contentLength */
    override fun contentLength(): Long {
        // Reports 0 when no wrapped body was given.
        return if (responseBody != null) responseBody.contentLength() else 0
    }

    /* 重写进行包装source*/
    override fun source(): BufferedSource {
        // The wrapped source is built once and cached, so repeated source() calls share one
        // counting stream.
        if (bufferedSource == null && responseBody != null) {
            bufferedSource = source(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    /* 包装完成的BufferedSource */
    private fun source(source: Source): Source {

        return object : ForwardingSource(source) {

            /* 当前读取字节数 */
            var totalBytesRead: Long = 0
            /* 总字节长度，避免多次调用contentLength()方法 */
            var contentLength: Long = 0

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                // The length is fetched on the first read. While it is 0 it is queried again on
                // each read; an unknown length stays at the reported -1.
                if (contentLength == 0L) {
                    contentLength = responseBody!!.contentLength()
                }
                val bytesRead = super.read(sink, byteCount)
                // End of stream returns -1, which adds nothing. For example, reads of 8192, 8192
                // and then -1 on a 16384-byte body report 8192, 16384, and finally 16384 with done
                // true.
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                //更新进度信息
                progressBean.bytesRead = totalBytesRead
                progressBean.contentLength = contentLength
                progressBean.isDone = bytesRead == -1L
                //发送消息给主线程
                progressHandler.sendEmptyMessage(DOWNLOAD_PROGRESS)
                return bytesRead
            }
        }
    }


    /*刷新界面的*/
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Ignores messages with any other code.
            if (msg.what == DOWNLOAD_PROGRESS) {
                //更新下载进度
                listener?.onProgress(progressBean.bytesRead, progressBean.contentLength, progressBean.isDone)
            }
        }
    }
}
