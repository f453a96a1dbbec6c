/*
 * Runs the four factories on ads built by ad(), where each test changes one asset from its
 * defaults, and checks the resulting views by id. The checks cover visibility, icon size and blur,
 * text and its colour, which image or media view shows, and which views are registered on the
 * NativeAdView. Some rules hold for every factory and are checked in a loop over all of them.
 * Others differ by layout, so those tests name the factories that share the behaviour.
 */
package nativeads

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ca.reev.g1.R
import com.google.android.gms.ads.nativead.MediaContent
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NativeAdFactoryTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val card = CardNativeAdFactory(context)
    private val row = RowNativeAdFactory(context)
    private val small = SmallNativeAdFactory(context)
    private val vertical = VerticalCardNativeAdFactory(context)
    private val all = listOf(card, row, small, vertical)
    /**
     * The two drawables are distinct, so assertSame can tell which image a factory picked; the
     * tests expect the first one, red.
     */
    private val red = NativeAd.Image(ColorDrawable(Color.RED))
    private val blue = NativeAd.Image(ColorDrawable(Color.BLUE))

    /** An ad whose icon has a sharp black and white edge down its middle. */
    private fun ad(
        headline: String? = "Headline", body: String? = "Body", icon: Boolean = true,
        images: List<NativeAd.Image> = listOf(red, blue), video: Boolean = false,
        d: String? = "Install", b: String? = "Shop",
    ): NativeAd {
        // Columns 0..19 are black and columns 20..39 are white, so the edge falls between 19 and
        // 20.
        val edge = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        for (x in 0 until 40) for (y in 0 until 40) edge.setPixel(x, y, if (x < 20) Color.BLACK else Color.WHITE)
        val iconImage = if (icon) NativeAd.Image(BitmapDrawable(context.resources, edge)) else null
        return NativeAd(headline, body, iconImage, images, MediaContent(video), d, b)
    }

    private fun NativeAdView.view(id: Int): View = findViewById(id)
    /**
     * findViewById gives null for an absent id, and reading the text then throws, so this helper
     * fails the test rather than returning empty text.
     */
    private fun NativeAdView.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The blurred icon at its size, and the headline and body shown and registered. */
    private fun assertFullAd(adView: NativeAdView, iconSize: Int) {
        val icon = adView.findViewById<ImageView>(R.id.ad_icon)
        assertEquals(View.VISIBLE, icon.visibility)
        // Width and height come from layout params that the factory sets: 150 for card, row and
        // small, and 170 for vertical.
        assertEquals(iconSize, icon.layoutParams.width)
        assertEquals(iconSize, icon.layoutParams.height)
        // Column 19 is the last black one, so its red is 0 before blurring; a value strictly
        // between 0 and 255 means white was mixed in.
        val edge = (icon.drawable as BitmapDrawable).bitmap.getPixel(19, 20)
        assertTrue("icon not blurred", Color.red(edge) in 1..254)
        assertEquals("Headline", adView.text(R.id.ad_headline))
        assertEquals("Body", adView.text(R.id.ad_body))
        // assertSame requires the registered view to be the very one in the layout, not an equal
        // copy.
        assertSame(adView.view(R.id.ad_headline), adView.headlineView)
        assertSame(adView.view(R.id.ad_body), adView.bodyView)
    }

    @Test
    fun cardShowsIconImageTextsAndExtraText() {
        val adView = card.createNativeAd(ad(), null)
        assertFullAd(adView, 150)
        assertEquals(View.VISIBLE, adView.view(R.id.attribution_small).visibility)
        assertSame(red.drawable, adView.findViewById<ImageView>(R.id.adImage).drawable)
        assertEquals("Install", adView.text(R.id.extra_data))
    }

    @Test
    fun rowShowsIconTextsAndExtraText() {
        val adView = row.createNativeAd(ad(), null)
        assertFullAd(adView, 150)
        assertEquals(View.VISIBLE, adView.view(R.id.attribution_small).visibility)
        assertEquals("Install", adView.text(R.id.extra_data))
    }

    @Test
    fun smallShowsIconAndTexts() {
        val adView = small.createNativeAd(ad(), null)
        assertFullAd(adView, 150)
        assertEquals(View.VISIBLE, adView.view(R.id.attribution_small).visibility)
    }

    @Test
    fun verticalShowsLargerIconImageTextsAndRegistersExtraText() {
        val adView = vertical.createNativeAd(ad(), null)
        assertFullAd(adView, 170)
        assertSame(red.drawable, adView.findViewById<ImageView>(R.id.ad_image_top).drawable)
        assertEquals("Install", adView.text(R.id.extra_data))
        // In the vertical layout, the extra text is also the view registered as the call to
        // action.
        assertSame(adView.view(R.id.extra_data), adView.callToActionView)
    }

    @Test
    fun noIconCollapsesItAndLeavesAttributionAsLaidOut() {
        // Every factory must shrink a missing icon to 0x0 and mark it INVISIBLE rather than GONE.
        for (factory in all) {
            val adView = factory.createNativeAd(ad(icon = false), null)
            val icon = adView.view(R.id.ad_icon)
            assertEquals(0, icon.layoutParams.width)
            assertEquals(0, icon.layoutParams.height)
            assertEquals(View.INVISIBLE, icon.visibility)
            // findViewById gives null where a layout has no attribution_small, so the GONE check
            // runs only where that view exists. Full ads show it as VISIBLE.
            adView.findViewById<FrameLayout>(R.id.attribution_small)?.let { assertEquals(View.GONE, it.visibility) }
        }
    }

    @Test
    fun videoElseFirstImageElseNeither() {
        // Only card and vertical have a media view. Each case yields the visibility of the media
        // view, then of the image view.
        for ((factory, imageId) in listOf(card to R.id.adImage, vertical to R.id.ad_image_top)) {
            val shown = { ad: NativeAd ->
                val adView = factory.createNativeAd(ad, null)
                adView.view(R.id.ad_media).visibility to adView.view(imageId).visibility
            }
            // Video wins even over the two images, images come next, and with neither both views
            // stay INVISIBLE.
            assertEquals(View.VISIBLE to View.INVISIBLE, shown(ad(video = true)))
            assertEquals(View.INVISIBLE to View.VISIBLE, shown(ad()))
            assertEquals(View.INVISIBLE to View.INVISIBLE, shown(ad(images = emptyList())))
        }
    }

    @Test
    fun onlyLightThemeOrNoOptionsGiveBlackText() {
        for (factory in all) {
            // No options and "THEME.light" both give black text, while "THEME.dark" gives white.
            for ((theme, colour) in listOf(null to Color.BLACK, "THEME.light" to Color.BLACK, "THEME.dark" to Color.WHITE)) {
                val options = theme?.let { mapOf("theme" to it) }
                val adView = factory.createNativeAd(ad(), options)
                assertEquals(colour, adView.findViewById<TextView>(R.id.ad_headline).currentTextColor)
                assertEquals(colour, adView.findViewById<TextView>(R.id.ad_body).currentTextColor)
            }
        }
    }

    @Test
    fun extraTextPrefersDThenBElseHides() {
        for (factory in listOf(card, row)) {
            // Card and row show d when it is present and fall back to b when d is null. When both
            // are null, the view is hidden.
            assertEquals("Install", factory.createNativeAd(ad(), null).text(R.id.extra_data))
            assertEquals("Shop", factory.createNativeAd(ad(d = null), null).text(R.id.extra_data))
            val neither = factory.createNativeAd(ad(d = null, b = null), null)
            assertEquals(View.INVISIBLE, neither.view(R.id.extra_data).visibility)
        }
    }

    @Test
    fun verticalHidesEmptyExtraTextAndBodyWhileOthersKeepBody() {
        // These are empty strings, not null: vertical hides both views, while the loop below shows
        // that the other factories keep an empty body visible.
        val adView = vertical.createNativeAd(ad(body = "", d = ""), null)
        assertEquals(View.INVISIBLE, adView.view(R.id.extra_data).visibility)
        assertEquals(View.INVISIBLE, adView.view(R.id.ad_body).visibility)
        for (factory in listOf(card, row, small)) {
            assertEquals(View.VISIBLE, factory.createNativeAd(ad(body = ""), null).view(R.id.ad_body).visibility)
        }
    }

    @Test
    fun emptyHeadlineIsHidden() {
        for (factory in all) {
            // Every factory hides an empty headline, not only vertical.
            assertEquals(View.INVISIBLE, factory.createNativeAd(ad(headline = ""), null).view(R.id.ad_headline).visibility)
        }
    }
}
