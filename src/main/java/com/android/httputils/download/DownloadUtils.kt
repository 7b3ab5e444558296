package com.android.httputils.download

import com.android.httputils.RetrofitBuilder
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.buffer
import okio.sink

/**
 * 下载文件
 */
class DownloadUtils(private val baseUrl: String) {

    /*该Disposable数组用于取消下载*/
    private val mDisposables = CompositeDisposable()
    /*下载文件的监听*/
    private var mDownloadListener: DownloadListener? = null
    /*文件保存路径(文件)*/
    private var savePath: String? = null

    /**
     * 使用RxJava下载获取到流写到本地文件
     * @param url 下载路径
     * @param savePath 保存的路径(最好是路径中文件不存在，否则文件会被覆盖)，必须是xxx/xxx.xxx这种，路径必须存在
     * @param listener 下载过程中的监听
     */
    fun download(url: String, savePath: String, listener: DownloadListener) {
        // A path ending in a slash names a directory, so it is rejected before any request is
        // made.
        if (savePath.endsWith("/")) {
            throw RuntimeException("下载路径必须是文件")
        }
        // Listener and path are instance state; each call's interceptor, consumer and observer
        // keep the ones given with it, so a second download does not redirect the first one.
        this.savePath = savePath
        this.mDownloadListener = listener
        // A new Retrofit is built per call so that only this client carries the progress
        // interceptor.
        val retrofit = RetrofitBuilder(baseUrl)
            .addNetWorkInterceptor(getInterceptor())
            .setLogVisible(false)
            .build()
        // The file is written in doOnNext on the io thread, before observeOn switches to the main
        // thread for the callbacks.
        retrofit.create(ApiDownload::class.java)
            .download(url)      //得到Observable<ResponseBody>对象
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext(getConsumer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getObserver())
    }

    /*包装响应体以监听下载进度的拦截器*/
    private fun getInterceptor(): Interceptor {
        val mDownloadListener = this.mDownloadListener
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // Wrapping happens at the network layer, so progress counts the bytes as saveFile
                // pulls them from the socket.
                val originalResponse = chain.proceed(chain.request())
                return originalResponse.newBuilder()
                    .body(ProgressResponseBody(originalResponse.body, mDownloadListener))
                    .build()
            }
        }
    }

    /*保存文件*/
    private fun getConsumer(): Consumer<ResponseBody> {
        val savePath = this.savePath
        return object : Consumer<ResponseBody> {
            override fun accept(t: ResponseBody) {
                saveFile(t, savePath)
            }
        }
    }

    /*保存文件*/
    private fun saveFile(body: ResponseBody, savePath: String?) {
        // Open before try so the sink can still be closed in finally when writeAll fails.
        var bufferedSink: BufferedSink? = null
        try {
            //将文件写入本地
            val file = File(savePath)
            val source = body.source()
            // file.sink() overwrites an existing file and fails with an IOException if the
            // parent directory is missing.
            bufferedSink = file.sink().buffer()
            bufferedSink.writeAll(source)
            bufferedSink.flush()
        } catch (e: IOException) {
            // Rethrown so the stream ends in onError, which reports onFail alone.
            throw e
        } finally {
            try {
                bufferedSink?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun getObserver(): Observer<ResponseBody> {
        val mDownloadListener = this.mDownloadListener
        return object : Observer<ResponseBody> {
            private var disposable: Disposable? = null

            override fun onSubscribe(d: Disposable) {
                disposable = d
                mDisposables.add(d)
            }

            override fun onNext(t: ResponseBody) {
            }

            override fun onError(e: Throwable) {
                mDownloadListener?.onFail(e.message)
                // Deleting this finished subscription keeps the composite from growing, and leaves
                // other downloads on this instance running.
                disposable?.let { mDisposables.delete(it) }
            }

            override fun onComplete() {
                mDownloadListener?.onComplete()
                disposable?.let { mDisposables.delete(it) }
            }

        }
    }

    /*取消下载*/
    fun cancelDownload() {
        // clear disposes the subscription; the composite stays usable for later downloads.
        mDisposables.clear()
    }


}
