package com.android.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

object BitmapCompressUtils {
    /**
     * 1.按尺寸压缩
     * @return 压缩后的Bitmap
     */
     fun sampleSizeCompress(file: File, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bitmapOptions = BitmapFactory.Options()
        // With inJustDecodeBounds set, this decode allocates no pixels and only fills
        // outWidth/outHeight, which the sample size is computed from.
        bitmapOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)
        // If the file cannot be decoded, outWidth/outHeight stay at their defaults, the loop below
        // is skipped, and the second decode returns null, which is returned.
        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, reqWidth, reqHeight)
        // 实际压缩
        bitmapOptions.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(file.absolutePath, bitmapOptions)
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // 源图片的高度和宽度
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            val heightRatio = height / 2
            val widthRatio = width / 2
            // 选择宽和高中最小的比率作为 inSampleSize 的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高
            while (heightRatio / inSampleSize >= reqHeight && widthRatio / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
    /**
     * 2.质量压缩
     * @param bitmap：传入Bitmap对象
     * @param targetSize 最大值 单位：kb
     * return 压缩后的Bitmap
     */
    fun qualityCompress(bitmap: Bitmap, targetSize: Int): Bitmap? {
        var quality = 100
        val outputStream = ByteArrayOutputStream()
        // 把压缩后的数据存放到 outputSteam 中
        bitmap.compress(
            Bitmap.CompressFormat.JPEG, quality, outputStream
        )
        while (true) {
            // Integer division by 1024 truncates, so up to 1023 extra bytes still count as within
            // targetSize.
            if (outputStream.toByteArray().size / 1024 > targetSize && quality > 0) {
                // 判断 outputSteam 中的数据是否已经小于期望值，如果否
                // 就继续压缩
                outputStream.reset()
                // Quality drops in steps of 10 from 100 until the output fits or quality reaches 0.
                quality -= 10
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG, quality,
                    outputStream
                )
            } else {
                // 当 outputSteam 中的数据小于期望值
                break
            }
        }
        // 再加载输入流中的数据
        val inputStream = ByteArrayInputStream(
            outputStream.toByteArray()
        )
        // Decoding the JPEG bytes gives a new Bitmap with the same pixel size; only the encoded
        // quality changed.
        return BitmapFactory.decodeStream(inputStream, null, null)
    }

    /**
     * 将图片转换成Base64编码的字符串
     */
    fun bitmapToBase64(bitmap: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
        val imageBytes: ByteArray = byteArrayOutputStream.toByteArray()
        // NO_WRAP puts the whole result on one line with no newline every 76 characters.
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP)
    }
}
