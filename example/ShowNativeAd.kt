/*
 * Turns command-line key=value pairs into system properties, runs the single ShowNativeAd test
 * through JUnit, and exits with 0 on success or 1 otherwise. The test reads those properties back
 * through arg and png, builds a NativeAd, and hands it to the named factory with an optional
 * theme. It then measures and lays the view out at 1080 pixels wide with whatever height the view
 * asks for. Every view that has an id is printed, and the whole ad is drawn into a PNG file.
 */
package nativeads

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaContent
import com.google.android.gms.ads.nativead.NativeAd
import java.io.File
import java.io.FileInputStream
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Does the mobile-ads plugin's part for one ad given as key=value arguments (see README): builds
 * the ad, calls the named factory, prints each view with an id and draws the ad into a PNG.
 * Robolectric is the Android host; it loads this class anew, so the arguments go over as system
 * properties.
 */
fun main(args: Array<String>) {
    for (arg in args) {
        // Only the first '=' splits, so "headline=a=b" gives the value "a=b". An argument with no
        // '=' yields one part, and the destructuring throws.
        val (key, value) = arg.split("=", limit = 2)
        System.setProperty("ad.$key", value)
    }
    val result = JUnitCore.runClasses(ShowNativeAd::class.java)
    // A failed test, such as an unknown factory name, reaches the caller only as this message and
    // the exit code.
    result.failures.forEach { System.err.println(it.message) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
class ShowNativeAd {
    private val context = RuntimeEnvironment.getApplication()

    /** The factories under the names the app registers them by, as the plugin holds them. */
    private val factories = mapOf(
        "card" to CardNativeAdFactory(context),
        "row" to RowNativeAdFactory(context),
        "small" to SmallNativeAdFactory(context),
        "vertical" to VerticalCardNativeAdFactory(context),
    )

    private fun arg(key: String): String? = System.getProperty("ad.$key")

    /**
     * Null when the key was not given. Otherwise the named file is decoded, and a path that does
     * not exist throws from FileInputStream.
     */
    private fun png(key: String) = arg(key)?.let { path ->
        val bitmap = FileInputStream(path).use { BitmapFactory.decodeStream(it) }
        NativeAd.Image(BitmapDrawable(context.resources, bitmap))
    }

    @Test
    fun show() {
        val factory = factories[arg("factory")]
            ?: throw IllegalArgumentException("unknown factory ${arg("factory")}: the factories are ${factories.keys}")
        // Text arguments that were not given stay null, a missing image gives an empty list, and
        // video counts only when its value is "true" in any case.
        val nativeAd = NativeAd(
            arg("headline"), arg("body"), png("icon"), listOfNotNull(png("image")),
            MediaContent(arg("video").toBoolean()), arg("d"), arg("b"),
        )
        // Options are passed only when a theme is given; otherwise the factory gets null rather
        // than an empty map.
        val adView = factory.createNativeAd(nativeAd, arg("theme")?.let { mapOf("theme" to it) })

        val width = 1080
        // UNSPECIFIED lets the ad choose its own height, which then sizes both the layout and the
        // bitmap.
        adView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        // Layout must come before printViews and draw, because until it runs every view's width
        // and height are zero.
        adView.layout(0, 0, width, adView.measuredHeight)
        printViews(adView)

        val bitmap = Bitmap.createBitmap(width, adView.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Grey shows wherever the ad leaves pixels undrawn.
        canvas.drawColor(Color.GRAY)
        adView.draw(canvas)
        val file = File(arg("png") ?: "target/ad.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("drawn into $file")
    }

    private fun printViews(view: View) {
        // Views without an id are skipped, since getResourceEntryName needs a real id, but their
        // children are still visited.
        if (view.id != View.NO_ID) {
            val visibility = when (view.visibility) {
                View.VISIBLE -> "visible"
                View.INVISIBLE -> "invisible"
                else -> "gone"
            }
            // The mask drops alpha, so opaque black 0xFF000000 prints as #000000.
            val text = if (view is TextView) " text=\"${view.text}\" colour=#%06X".format(view.currentTextColor and 0xffffff) else ""
            println("${context.resources.getResourceEntryName(view.id)} $visibility ${view.width}x${view.height}px$text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i))
    }
}
