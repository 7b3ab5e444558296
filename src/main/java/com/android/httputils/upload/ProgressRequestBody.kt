/*
 * Wraps another request body so that, while OkHttp streams it, each chunk passing through a
 * forwarding sink updates a shared progress bean and posts a message to a main-looper handler,
 * which then reports bytes written, total length and completion to the listener. Content type and
 * length come from the wrapped body, and a null body reports zero length and writes nothing before
 * the flush.
 */
package com.android.httputils.upload

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.android.httputils.download.ProgressBean

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import okio.Sink

class ProgressRequestBody(private val requestBody: RequestBody?,
                          private val listener: UploadListener?) : RequestBody() {

    private var bufferedSink: BufferedSink?=null
    private val progressBean = ProgressBean()

    /**
     * Messages are handled on the main thread, so onProgress runs there; it reads the shared bean
     * at handling time, so it sees the latest counts, not necessarily the ones present when the
     * message was sent.
     */
    private val progressHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                UPLOAD_PROGRESS -> {
                    listener?.onProgress(progressBean.bytesRead, progressBean.contentLength, progressBean.isDone)
                }
            }
        }
    }

    override fun contentType(): MediaType? {
        return requestBody?.contentType()
    }

    override fun contentLength(): Long {
        return requestBody?.contentLength()?:0L
    }

    override fun writeTo(sink: BufferedSink) {
        // A counting sink is built for each writeTo, so a repeated write goes to the sink it is
        // given and counts from zero again.
        bufferedSink = sink(sink).buffer()
        //写入
        requestBody?.writeTo(bufferedSink!!)
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink!!.flush()
    }
    /**
     * 包装Sink，写入时发送上传进度
     *
     * @param sink
     * @return
     */
    private fun sink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {
            //当前写入字节数
            var totalBytesWritten = 0L

            //总字节长度，避免多次调用contentLength()方法
            var contentLength = contentLength()
            /**
             * The count is updated before the chunk is forwarded: a 100-byte body written as 40
             * and then 60 bytes reports 40 of 100 not done, then 100 of 100 done.
             */
            override fun write(source: Buffer, byteCount: Long) {
                totalBytesWritten += byteCount
                progressBean.bytesRead = totalBytesWritten
                progressBean.contentLength = contentLength
                // Done once every byte of the body has been written.
                progressBean.isDone = totalBytesWritten == contentLength
                progressHandler.sendEmptyMessage( UPLOAD_PROGRESS)
                super.write(source, byteCount)
            }
        }
    }

    companion object {
        /**
         * 上传进度
         */
        private const val UPLOAD_PROGRESS = 2

    }
}
