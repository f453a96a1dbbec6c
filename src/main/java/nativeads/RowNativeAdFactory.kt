/*
 * Inflates the row layout into a NativeAdView with only an icon, headline, body and extra_data
 * text, and no image or media slot. It fills or hides each view from the ad's fields and colors
 * the text by the "theme" option. It then registers the icon, headline and body on the ad view and
 * binds the ad last.
 */
package nativeads

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ca.reev.g1.R
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin

class RowNativeAdFactory (private val context: Context) : GoogleMobileAdsPlugin.NativeAdFactory {
    override fun createNativeAd(nativeAd: NativeAd, customOptions: MutableMap<String, Any>?): NativeAdView {
        val adView = LayoutInflater.from(context)
            .inflate(R.layout.row_native_ad, null) as NativeAdView

        // A missing options map means light theme. A map lacking "theme" yields null and therefore
        // white text.
        val theme = if (customOptions != null) customOptions["theme"] else "THEME.light"
        val nativeAdIcon = adView.findViewById<ImageView>(R.id.ad_icon)
        val nativeAdHeadline = adView.findViewById<TextView>(R.id.ad_headline)
        val nativeAdBody = adView.findViewById<TextView>(R.id.ad_body)
        val attributionLayout = adView.findViewById<FrameLayout>(R.id.attribution_small)
        val cta = adView.findViewById<TextView>(R.id.extra_data)

        val icon = nativeAd.icon

        // The icon and the attribution frame appear together. The icon is fixed at 150 px square
        // and shown as processed by BlurHelper with 20.
        if (icon != null) {
            nativeAdIcon.visibility = View.VISIBLE;
            nativeAdIcon.layoutParams.width = 150
            nativeAdIcon.layoutParams.height = 150
            attributionLayout.visibility = View.VISIBLE
            val bitmap = BlurHelper.toBitmap(icon.drawable)
            val blurredIcon = BlurHelper.blur(bitmap, 20)
            nativeAdIcon.setImageDrawable(BitmapDrawable(adView.resources, blurredIcon))
        } else {
            // Zero size keeps the hidden icon from taking row space, which INVISIBLE alone would
            // still do.
            nativeAdIcon.layoutParams.width = 0
            nativeAdIcon.layoutParams.height = 0
            nativeAdIcon.visibility = View.INVISIBLE;
        }

        val hasHeadline = nativeAd.getHeadline() != null && nativeAd.getHeadline()!!.isNotEmpty();
        if(hasHeadline){
            nativeAdHeadline.visibility = View.VISIBLE;
            nativeAdHeadline.text = nativeAd.headline
            nativeAdHeadline.setTextColor(
                if (theme == "THEME.light") Color.BLACK else Color.WHITE
            );
        } else {
            nativeAdHeadline.visibility = View.INVISIBLE
        }

        val hasBody = nativeAd.getBody() != null && nativeAd.getBody()!!.isNotEmpty();
        // Visible regardless of body text. An empty or null body leaves the layout's default text
        // and color.
        nativeAdBody.visibility = View.VISIBLE

        if(hasBody){
            nativeAdBody.text = nativeAd.getBody();
            nativeAdBody.setTextColor(
                if (theme == "THEME.light") Color.BLACK else Color.WHITE
            );
        }


        adView.setIconView(nativeAdIcon)
        adView.headlineView = nativeAdHeadline
        adView.bodyView = nativeAdBody;

        // d() is preferred over b(). If both are null the view is hidden rather than left with its
        // layout text.
        if (nativeAd.d() != null) {
            cta.text = nativeAd.d()
        } else if(nativeAd.b() != null){
            cta.text = nativeAd.b()
        } else {
            cta.visibility = View.INVISIBLE
        }

        // Binding happens only after icon, headline and body are registered.
        adView.setNativeAd(nativeAd)
        return adView
    }
}
