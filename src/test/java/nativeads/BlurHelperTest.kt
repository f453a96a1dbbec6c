/*
 * Checks that blur softens a hard edge without touching its input, and that toBitmap draws a
 * drawable that has no bitmap of its own into one.
 */
package nativeads

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class BlurHelperTest {
    @Test
    fun blurSmoothsASharpEdgeAndLeavesTheInput() {
        val edge = Bitmap.createBitmap(10, 4, Bitmap.Config.ARGB_8888)
        for (x in 0 until 10) for (y in 0 until 4) edge.setPixel(x, y, if (x < 5) Color.TRANSPARENT else Color.RED)

        val blurred = BlurHelper.blur(edge, 2)

        assertEquals(10, blurred.width)
        assertEquals(4, blurred.height)
        // Pixel 4 averages pixels 2..6: two of the five are opaque red.
        assertEquals(Color.argb(102, 102, 0, 0), blurred.getPixel(4, 1))
        // Pixel 0 averages pixels 0..2, which are all transparent, and pixel 9 averages pixels
        // 7..9, which are all red. All four rows are alike, so the vertical pass changes nothing.
        assertEquals(Color.TRANSPARENT, blurred.getPixel(0, 1))
        assertEquals(Color.RED, blurred.getPixel(9, 1))
        // The source keeps its sharp edge, because blur writes into a new bitmap.
        assertEquals(Color.TRANSPARENT, edge.getPixel(4, 1))
        assertEquals(Color.RED, edge.getPixel(5, 1))
    }

    // Robolectric's default (legacy) graphics would leave a shape undrawn.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun drawableThatIsNoBitmapIsDrawnIntoOne() {
        val shape = GradientDrawable().apply { setColor(Color.BLUE); setSize(6, 3) }

        val bitmap = BlurHelper.toBitmap(shape)

        assertEquals(6, bitmap.width)
        assertEquals(3, bitmap.height)
        // setSize gave the shape its intrinsic 6x3, so the middle pixel carries the fill colour.
        assertEquals(Color.BLUE, bitmap.getPixel(3, 1))
    }
}
