/*
 * Turns an image file into JPEG bytes and resolves URIs to file paths. getImgDataBytes drives the
 * image path: decodeFile measures the image, generalOptions picks a sample size that fits the
 * display, processExifTransform redraws the bitmap upright from its EXIF orientation tag, and
 * bitmap2Bytes compresses the result. getPath tells providers apart with the authority checks at
 * the end and reads paths through getDataColumn.
 */
package com.android.utils

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL
import android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL
import android.media.ExifInterface.ORIENTATION_NORMAL
import android.media.ExifInterface.ORIENTATION_ROTATE_180
import android.media.ExifInterface.ORIENTATION_ROTATE_270
import android.media.ExifInterface.ORIENTATION_ROTATE_90
import android.media.ExifInterface.ORIENTATION_TRANSPOSE
import android.media.ExifInterface.ORIENTATION_TRANSVERSE
import android.media.ExifInterface.ORIENTATION_UNDEFINED
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import kotlin.math.ceil
import kotlin.math.max

object ImageUtils {
    /**
     * Null when the file can't be decoded; otherwise JPEG bytes at quality 80 of a bitmap
     * downsampled toward the display size and turned to match its EXIF orientation.
     */
    fun getImgDataBytes(filePath: String): ByteArray? {
        val tmpBitmap = decodeFile(filePath)
        if (tmpBitmap != null) {
            val newBitmap = processExifTransform(filePath, tmpBitmap)
            if (newBitmap != null) {
                return bitmap2Bytes(newBitmap)
            }
        }
        return null
    }

    private fun decodeFile(path: String?): Bitmap? {
        if (TextUtils.isEmpty(path)) {
            return null
        }
        val displayMetrics = AppInfo.AppContext.resources.displayMetrics
        return decodeFile(path, displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    private fun decodeFile(path: String?, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var bitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        // The first decode only fills outWidth and outHeight without allocating pixels;
        // generalOptions needs them to pick inSampleSize, and the same options object then drives
        // the real decode through the file descriptor.
        options.inJustDecodeBounds = true
        try {
            BitmapFactory.decodeFile(path, options)
            bitmap = FileInputStream(path).use {
                BitmapFactory.decodeFileDescriptor(
                    it.fd,
                    null,
                    generalOptions(options, maxWidth, maxHeight)
                )
            }
        } catch (e: Exception) {
            // A missing file or unreadable data is logged and yields null rather than throwing.
            LogUtils.e("ImageUtils", "decodeFile - $e")
        }
        return bitmap
    }

    /**
     * A null options object has outWidth and outHeight of 0, so inSampleSize stays 1.
     */
    private fun generalOptions(options: BitmapFactory.Options?, width: Int, height: Int): BitmapFactory.Options {
        var options = options
        if (options == null) {
            options = BitmapFactory.Options()
        }
        // Must be reset because the options come from the bounds-only pass; left true, the second
        // decode returns no bitmap.
        options.inJustDecodeBounds = false
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inDither = false
        options.inPurgeable = true
        options.inInputShareable = true
        // inSampleSize becomes the larger of the two ratios, each rounded up: a 4000x3000 image
        // against a 1080x2340 limit gives ceil(3000/2340)=2 and ceil(4000/1080)=4, so 4, decoding
        // at 1000x750. The decoder rounds values that are not powers of two down, so 3 acts as 2.
        options.inSampleSize = 1
        if (options.outHeight > height) {
            options.inSampleSize = ceil((options.outHeight.toFloat() / height).toDouble()).toInt()
        }
        if (options.outWidth > width) {
            options.inSampleSize = max(
                ceil((options.outWidth.toFloat() / width).toDouble()).toInt(),
                options.inSampleSize
            )
        }
        return options
    }

    /**
     * A null bitmap gives null; an empty path or an IOException while reading EXIF returns the
     * bitmap untouched, and a file with no orientation tag reads as ORIENTATION_UNDEFINED and is
     * also left as is.
     */
    private fun processExifTransform(path: String?, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        if (TextUtils.isEmpty(path)) {
            return bitmap
        }
        return try {
            val exif = ExifInterface(path!!)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ORIENTATION_UNDEFINED)
            processExifTransform(orientation, bitmap)
        } catch (ioe: IOException) {
            bitmap
        }
    }

    /**
     * The matrix draws into a canvas of imgWidth by imgHeight, so each case must land the picture
     * inside those bounds; quarter turns and diagonal mirrors swap the two sizes. Undefined,
     * normal and unlisted orientations leave matrix null and return the same bitmap instance.
     */
    fun processExifTransform(orientation: Int, _bitmap: Bitmap?): Bitmap? {
        var bitmap = _bitmap ?: return null
        var matrix: Matrix? = null
        var imgWidth = bitmap.width
        var imgHeight = bitmap.height
        var center_x = imgWidth shr 1
        var center_y = imgHeight shr 1
        when (orientation) {
            ORIENTATION_UNDEFINED -> {}
            ORIENTATION_NORMAL -> {}
            ORIENTATION_FLIP_HORIZONTAL -> {
                matrix = Matrix()
                // preScale acts first on each point, so x becomes -x and then w - x, mirroring
                // within the original bounds.
                matrix.setTranslate(imgWidth.toFloat(), 0f)
                matrix.preScale(-1f, 1f)
            }
            ORIENTATION_TRANSPOSE -> {
                matrix = Matrix()
                // A mirror across the diagonal, (x, y) -> (y, x): a quarter turn, then a
                // horizontal flip; the output's width and height swap.
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
                val temp = imgWidth
                imgWidth = imgHeight
                imgHeight = temp
            }
            ORIENTATION_ROTATE_180 -> {
                matrix = Matrix()
                matrix.setRotate(180f, center_x.toFloat(), center_y.toFloat())
            }
            ORIENTATION_FLIP_VERTICAL -> {
                matrix = Matrix()
                matrix.setTranslate(0f, imgHeight.toFloat())
                matrix.preScale(1f, -1f)
            }
            // A mirror across the other diagonal, (x, y) -> (h - y, w - x).
            ORIENTATION_TRANSVERSE -> {
                matrix = Matrix()
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
                // After the rotate and scale a point sits at (-y, -x); shifting by (h, w) moves it
                // into the swapped bounds.
                matrix.postTranslate(imgHeight.toFloat(), imgWidth.toFloat())
                val temp = imgWidth
                imgWidth = imgHeight
                imgHeight = temp
            }
            ORIENTATION_ROTATE_90 -> {
                matrix = Matrix()
                // For a 400x300 image the center is (200, 150); the turn maps the picture to x
                // 50..350, y -50..350, and the shift (150 - 200, 200 - 150) = (-50, 50) moves it
                // to 0..300 by 0..400, the swapped size.
                matrix.postRotate(90f, center_x.toFloat(), center_y.toFloat())
                matrix.postTranslate((center_y - center_x).toFloat(), (center_x - center_y).toFloat())
                val temp = imgWidth
                imgWidth = imgHeight
                imgHeight = temp
            }
            ORIENTATION_ROTATE_270 -> {
                matrix = Matrix()
                // A 270-degree turn about the center covers the same box as the 90-degree one, so
                // the same shift fits.
                matrix.postRotate(270f, center_x.toFloat(), center_y.toFloat())
                matrix.postTranslate((center_y - center_x).toFloat(), (center_x - center_y).toFloat())
                val temp = imgWidth
                imgWidth = imgHeight
                imgHeight = temp
            }
        }
        // The new bitmap keeps the source config; the source is recycled, so after a transform
        // callers must use only the returned bitmap.
        if (matrix != null && !matrix.isIdentity) {
            val newBmp = Bitmap.createBitmap(imgWidth, imgHeight, bitmap.config)
            val canvas = Canvas(newBmp)
            canvas.drawBitmap(bitmap, matrix, Paint())
            bitmap.recycle()
            bitmap = newBmp
        }
        return bitmap
    }

    fun bitmap2Bytes(bitmap: Bitmap): ByteArray? {
        return bitmap2Bytes(bitmap, 80)
    }

    /**
     * quality goes straight to Bitmap.compress, which takes 0 to 100; any exception while
     * compressing is printed and null is returned.
     */
    fun bitmap2Bytes(bitmap: Bitmap, quality: Int): ByteArray? {
        val baos = ByteArrayOutputStream()
        var bytes: ByteArray? = null
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            bytes = baos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                baos.flush()
                baos.close()
            } catch (e: Exception) {
            }
        }
        return bytes
    }

    /**
     * Document URIs are tried first on Android 4.4 and later, then plain content and file URIs;
     * anything unmatched returns null.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // An id such as "primary:DCIM/a.jpg" splits into the volume and the path under it,
                // giving the external storage directory plus "/DCIM/a.jpg"; other volumes fall
                // through to null.
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                // Newer versions may give the file's own path as "raw:/storage/...".
                if (id.startsWith("raw:")) return id.substring(4)
                // Ids without the raw prefix are parsed as numbers for the public downloads table;
                // a non-numeric id makes Long.valueOf throw NumberFormatException.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    java.lang.Long.valueOf(id)
                )
                return getDataColumn(context, contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]
                // If the type is not image, video or audio, contentUri stays null and no path is
                // returned.
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                // For an id such as "image:42", the type picks the MediaStore table and "42" is
                // bound to the _id placeholder.
                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    split[1]
                )
                return if (contentUri == null) null else getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme!!, ignoreCase = true)) {
            // Photos URIs return their last path segment; other content URIs are queried for the
            // _data column directly.
            return if (isGooglePhotosUri(uri)) uri.lastPathSegment else getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme!!, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * Reads the _data column of the first row; a null cursor or no rows gives null. The finally
     * block closes the cursor even when the value is returned from inside the try, and query
     * exceptions reach the caller.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val projection = arrayOf(
            MediaStore.Images.Media.DATA
        )
        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                return cursor.getString(index)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * These checks compare the authority exactly with a fixed provider name.
     */
    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }
}
