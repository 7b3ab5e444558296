/*
 * Loads image files as bitmaps no larger than the screen, turns them upright by their EXIF
 * orientation and encodes them as JPEG bytes; it also renders views and drawables into bitmaps.
 * getImgDataBytes drives the file path: decodeFile samples the image down by way of
 * generalOptions, processExifTransform redraws it through a Matrix, and bitmap2Bytes compresses
 * it. The view methods draw into one shared Canvas under a lock, and the cropping variant copies a
 * region of that result into a fresh bitmap. Some methods hand back a bitmap still owned by an
 * ImageView or BitmapDrawable, and the EXIF transform recycles its input whenever it draws a new
 * one.
 */
package com.android.utils

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException

import kotlin.math.ceil
import kotlin.math.max

@SuppressLint("NewApi")
object DrawableUtils {
    /**
     * Shared by every call of createBitmapFromView; callers lock on it, because setBitmap swaps
     * its target and two calls at once would draw into each other's bitmaps.
     */
    private val sCanvas = Canvas()

    /**
     * Returns null when the file is empty-pathed or cannot be decoded; otherwise the JPEG bytes of
     * the rotated image at quality 100.
     */
    fun getImgDataBytes(filePath: String): ByteArray? {
        val bitmap = decodeFile(filePath)
        if (bitmap != null) {
            val newBitmap = processExifTransform(filePath, bitmap)
            if (newBitmap != null) {
                return bitmap2Bytes(newBitmap)
            }
        }
        return null
    }

    private fun decodeFile(path: String): Bitmap? {
        if (TextUtils.isEmpty(path)) return null
        // The screen's pixel size is the bound, so a photo is never decoded larger than the
        // display.
        val displayMetrics = AppInfo.AppContext.resources.displayMetrics
        return decodeFile(path, displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    private fun decodeFile(path: String?, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (TextUtils.isEmpty(path)) return null
        val options =
                BitmapFactory.Options().apply { inJustDecodeBounds = true }
        return try {
            // Bounds-only pass: it returns no bitmap but fills outWidth and outHeight in options,
            // which generalOptions reads to pick the sample size.
            BitmapFactory.decodeFile(path, options)
            // The same options object is reused for the real decode, so the sizes from the first
            // pass carry over; any failure here, such as a missing file, is logged and yields
            // null.
            FileInputStream(path).use {
                BitmapFactory.decodeFileDescriptor(
                        it.fd,
                        null,
                        generalOptions(options, maxWidth, maxHeight)
                )
            }
        } catch (e: Exception) {
            LogUtils.e("DrawableUtils", "decodeFile - $e")
            null
        }
    }

    private fun generalOptions(
        options: BitmapFactory.Options?,
        maxWidth: Int,
        maxHeight: Int
    ): BitmapFactory.Options {
        val _options = options ?: BitmapFactory.Options()
        _options.apply {
            inJustDecodeBounds = false
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inDither = false
            inPurgeable = true
            inInputShareable = true
            inSampleSize = 1
            // Example: a 4000x3000 image against 1080x2340 gives ceil(3000/2340)=2 for height and
            // ceil(4000/1080)=4 for width; the larger, 4, wins, so about 1000x750 is decoded.
            if (outHeight > maxHeight) {
                inSampleSize = ceil((outHeight / maxHeight.toFloat()).toDouble()).toInt()
            }
            if (outWidth > maxWidth) {
                inSampleSize = max(
                        ceil((outWidth / maxWidth.toFloat()).toDouble()).toInt(),
                        inSampleSize
                )
            }
        }
        return _options
    }

    private fun processExifTransform(path: String, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        if (TextUtils.isEmpty(path)) return bitmap
        return try {
            val exif = ExifInterface(path)
            // 0 is the default when the tag is absent; it matches no case below, so the bitmap
            // comes back unchanged.
            val transform = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            processExifTransform(transform, bitmap)
        } catch (e: IOException) {
            // An unreadable EXIF block is not an error; the image is kept as decoded.
            bitmap
        }
    }

    /**
     * Orientations other than the six handled below leave matrix null, and the input is returned
     * as is. When a transform is drawn, the input bitmap is recycled, so callers must use only the
     * returned one.
     */
    fun processExifTransform(orientation: Int, _bitmap: Bitmap?): Bitmap? {
        if (null == _bitmap) return null
        var width = _bitmap.width
        var height = _bitmap.height
        val halfWidth = width shr 1
        val halfHeight = height shr 1
        var matrix: Matrix? = null
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                matrix = Matrix()
                matrix.setTranslate(width.toFloat(), 0f)
                matrix.preScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                matrix = Matrix()
                matrix.setRotate(180f, halfWidth.toFloat(), halfHeight.toFloat())
            }
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix = Matrix()
                matrix.setTranslate(0f, height.toFloat())
                matrix.preScale(1f, -1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix = Matrix()
                // A mirror across the diagonal, (x, y) -> (y, x): a quarter turn, then a
                // horizontal flip; the output's width and height swap.
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
                val temp = height
                height = width
                width = temp
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                matrix = Matrix()
                // Turning about the centre leaves the content off the origin. Example, 400x300:
                // halves 200 and 150; after the turn x spans 50..350 and y spans -50..350;
                // translating by (-50, 50) moves it to 0..300 by 0..400, the swapped size.
                matrix.postRotate(
                        90f,
                        halfWidth.toFloat(),
                        halfHeight.toFloat()
                )
                matrix.postTranslate(
                        halfHeight - halfWidth.toFloat(),
                        halfWidth - halfHeight.toFloat()
                )
                val temp = height
                height = width
                width = temp
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                matrix = Matrix()
                // Same centring shift as the 90 case; a 270 turn about the centre covers the same
                // box, so the same offsets apply.
                matrix.postRotate(
                        270f,
                        halfWidth.toFloat(),
                        halfHeight.toFloat()
                )
                matrix.postTranslate(
                        halfHeight - halfWidth.toFloat(),
                        halfWidth - halfHeight.toFloat()
                )
                val temp = height
                height = width
                width = temp
            }
        }
        // Drawing happens before the recycle, because the source must still be valid while the
        // canvas reads it.
        if (null != matrix && !matrix.isIdentity) {
            val output = Bitmap.createBitmap(
                    width,
                    height,
                    _bitmap.config
            )
            val canvas = Canvas(output)
            canvas.drawBitmap(_bitmap, matrix, Paint())
            _bitmap.recycle()
            return output
        }
        return _bitmap
    }

    fun bitmap2Bytes(bitmap: Bitmap): ByteArray? = bitmap2Bytes(bitmap, 100)

    fun bitmap2Bytes(bitmap: Bitmap, quality: Int): ByteArray? {
        var baos: ByteArrayOutputStream? = null
        return try {
            baos = ByteArrayOutputStream()
            // The return value of compress is not checked; a failed encode can still return the
            // bytes written so far.
            bitmap.compress(
                    Bitmap.CompressFormat.JPEG, quality, baos
            )
            baos?.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            try {
                baos?.apply {
                    flush()
                    close()
                }
            } catch (e: Exception) {
            }
        }
    }

    // 通过view绘制出的bitmap
    @JvmOverloads
    fun createBitmapFromView(view: View, scale: Float = 1f): Bitmap? {
        // An ImageView's own bitmap is returned as is: scale is ignored and the bitmap still
        // belongs to the view, so it must not be recycled.
        if (view is ImageView) {
            if (view.drawable is BitmapDrawable) {
                return (view.drawable as BitmapDrawable).bitmap
            }
        }
        view.clearFocus()
        // Example: a 200x100 view at scale 0.5 gives a 100x50 bitmap, and the canvas scale draws
        // the view into it at half size.
        val width = (scale * view.width).toInt()
        val height = (scale * view.height).toInt()
        val bmp = createBitmapSafely(width, height, Bitmap.Config.ARGB_8888, 1)
        bmp?.apply {
            synchronized(sCanvas) {
                sCanvas.setBitmap(this)
                sCanvas.save()
                // Filling with white first makes transparent parts of the view white rather than
                // clear.
                sCanvas.drawColor(Color.WHITE)
                sCanvas.scale(scale, scale)
                view.draw(sCanvas)
                sCanvas.restore()
                // Detaching the bitmap keeps the shared canvas from holding on to it after this
                // call.
                sCanvas.setBitmap(null)
            }
        }
        return bmp
    }

    // 通过裁剪view绘制bitmap
    fun createBitmapFromView(view: View, leftCrop: Int, topCrop: Int, rightCrop: Int, bottomCrop: Int): Bitmap? {
        val tempBmp = createBitmapFromView(view) ?: return null
        // Example: a 200x100 view with crops 10, 20, 30, 40 yields a 160x40 bitmap.
        val bmp = createBitmapSafely(view.width - rightCrop - leftCrop, view.height - topCrop - bottomCrop, Bitmap.Config.ARGB_8888, 1)
        if (bmp != null) {
            val canvas = Canvas(bmp)
            // The crops are in view pixels; an ImageView's own bitmap can be of another size.
            val sx = tempBmp.width.toFloat() / view.width
            val sy = tempBmp.height.toFloat() / view.height
            // For that view with a 400x200 ImageView bitmap, sx and sy are 2, so src becomes (20,
            // 40, 340, 120) and is drawn into dst (0, 0, 160, 40).
            val src = Rect((leftCrop * sx).toInt(), (topCrop * sy).toInt(), ((view.width - rightCrop) * sx).toInt(), ((view.height - bottomCrop) * sy).toInt())
            val dst = Rect(0, 0, view.width - rightCrop - leftCrop, view.height - topCrop - bottomCrop)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(tempBmp, src, dst, null)
            // An ImageView's own bitmap is still in use and must not be recycled
            val shownBitmap = ((view as? ImageView)?.drawable as? BitmapDrawable)?.bitmap
            if (tempBmp !== shownBitmap) {
                tempBmp.recycle()
            }
        }
        return bmp
    }

    /**
     * retryCount is the number of extra attempts after an OutOfMemoryError, each preceded by a GC
     * request; 1 means at most two tries. Other errors and exceptions are not caught.
     */
    fun createBitmapSafely(width: Int, height: Int, config: Bitmap.Config, retryCount: Int): Bitmap? {
        try {
            return Bitmap.createBitmap(width, height, config)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            if (retryCount > 0) {
                System.gc()
                return createBitmapSafely(width, height, config, retryCount - 1)
            }
            return null
        }
    }

    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) return null
        // The drawable's own bitmap is returned, not a copy, so recycling it affects the drawable.
        if (drawable is BitmapDrawable) return drawable.bitmap

        var bitmap: Bitmap? = null
        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight
        // Drawables without an intrinsic size, which report a non-positive value, yield null.
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            try {
                // Opaque drawables need no alpha, so RGB_565 uses 2 bytes per pixel instead of 4.
                bitmap = Bitmap.createBitmap(
                    intrinsicWidth, intrinsicHeight,
                    if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                )
                val canvas = Canvas(bitmap)
                // Bounds match the bitmap so the drawable fills it completely.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            } catch (e: OutOfMemoryError) {
                // If allocation failed, bitmap is still null here and null is returned.
                e.printStackTrace()
            }
        }
        return bitmap
    }
}
