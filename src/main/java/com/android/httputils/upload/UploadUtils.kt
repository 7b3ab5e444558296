/*
 * Builds multipart form parts for file uploads, pairing a caller-chosen field name with a
 * generated file name and a body read from the given file with the chosen media type.
 */
package com.android.httputils.upload

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

object UploadUtils {
        public val IMAGE_JPEG= "image/jpeg".toMediaTypeOrNull()
        /**
         * Default type for createImageMultipartPart; whatever type is passed, the generated file
         * name is a yyyyMMddHHmmss_ stamp in the default locale, then a random UUID, then .jpg.
         */
        public val FILE_TYPE= "application/octet-stream".toMediaTypeOrNull()

        /**
         * 创建上传的文件流
         * @param key 参数名称
         * @param file 文件
         * @param type 文件类型 默认为“application/octet-stream”
         */
        public  fun createImageMultipartPart(key:String, file: File, type:MediaType?= FILE_TYPE):MultipartBody.Part{
                //创建 图片文件名
                val imageName = SimpleDateFormat("yyyyMMddHHmmss_", Locale.getDefault())
                        .format(System.currentTimeMillis()) + UUID.randomUUID().toString() +".jpg"
                //创建 RequestBody，用于封装 请求RequestBody
                val requestImageFile = RequestBody.create(type, file)
                //创建 MultipartBody.Part，用于添加 请求的图片
            return MultipartBody.Part.createFormData(key, imageName, requestImageFile);
        }
}
