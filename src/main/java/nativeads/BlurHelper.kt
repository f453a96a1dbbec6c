/*
 * Gives the factories a bitmap for any icon drawable, and a blurred copy of that bitmap. blur
 * copies the pixels into one array, runs boxPass along the rows and then along the columns of that
 * result, and writes the outcome into a new bitmap.
 */
package nativeads

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Turns an ad's icon into a bitmap and blurs it for the factories.
 */
object BlurHelper {
    /** A BitmapDrawable's own bitmap; any other drawable is drawn into a new bitmap of its size. */
    fun toBitmap(drawable: Drawable): Bitmap {
        // The drawable's own bitmap comes back rather than a copy; blur never writes to its input,
        // so that bitmap is not altered.
        if (drawable is BitmapDrawable) return drawable.bitmap
        // A drawable without an intrinsic size reports -1 here, and createBitmap rejects a size
        // below 1.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * A box blur of the given radius over all four channels, as a horizontal then a vertical pass.
     * Each pixel becomes the mean of the pixels within the radius that lie inside the bitmap. The
     * result is a new bitmap of the same size; the input is left as it was.
     */
    fun blur(bitmap: Bitmap, radius: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        // The rows pass runs over height lines of width pixels: row y starts at y * width, and its
        // neighbours lie 1 apart. The columns pass then runs over width lines, with neighbours
        // width apart.
        val rows = boxPass(pixels, height, width, width, 1, radius)
        val both = boxPass(rows, width, height, 1, width, radius)
        val blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        blurred.setPixels(both, 0, width, 0, 0, width, height)
        return blurred
    }

    // Averages each of `lines` lines of `length` pixels; a line starts at line * lineStep and its
    // pixels lie `step` apart.
    private fun boxPass(
        source: IntArray, lines: Int, length: Int, lineStep: Int, step: Int, radius: Int
    ): IntArray {
        val result = IntArray(source.size)
        val sums = IntArray(4)
        for (line in 0 until lines) {
            val start = line * lineStep
            for (i in 0 until length) {
                // The window is clipped to the line, so with a length of 10 and a radius of 2,
                // pixel 0 averages pixels 0..2.
                val from = maxOf(0, i - radius)
                val to = minOf(length - 1, i + radius)
                sums.fill(0)
                for (j in from..to) {
                    val pixel = source[start + j * step]
                    // Byte c of the packed colour holds blue, green, red and then alpha; ushr
                    // keeps alpha's top bit from spreading.
                    for (c in 0 until 4) sums[c] += (pixel ushr (8 * c)) and 0xff
                }
                var mean = 0
                // Integer division truncates: two opaque reds out of five give 510 / 5 = 102. Each
                // mean stays within 0..255, so the bytes never overlap.
                for (c in 0 until 4) mean = mean or ((sums[c] / (to - from + 1)) shl (8 * c))
                result[start + i * step] = mean
            }
        }
        return result
    }
}
