/*
 * Callbacks for upload progress, completion and failure.
 */
package com.android.httputils.upload

public interface UploadListener{
    fun onProgress(progress:Long, total:Long, done:Boolean);

    fun onComplete()

    fun onFail(errorMsg:String)
}
