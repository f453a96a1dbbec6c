/*
 * Builds the smallest NativeAdView variant, which holds only an icon, headline and body. It
 * inflates the small layout, collapses the icon when the ad has none, and colors the text black
 * for "THEME.light" and white otherwise. It then registers the three views and binds the ad.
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

class SmallNativeAdFactory (private val context: Context) : GoogleMobileAdsPlugin.NativeAdFactory {
    override fun createNativeAd(nativeAd: NativeAd, customOptions: Map<String, Any>?): NativeAdView {
        val adView = LayoutInflater.from(context)
            .inflate(R.layout.small_native_ad, null) as NativeAdView

        // Null options default to light. A present map without "theme" gives null, so text turns
        // white.
        val theme = if (customOptions != null) customOptions["theme"] else "THEME.light"
        val nativeAdIcon = adView.findViewById<ImageView>(R.id.ad_icon)
        val nativeAdHeadline = adView.findViewById<TextView>(R.id.ad_headline)
        val nativeAdBody = adView.findViewById<TextView>(R.id.ad_body)
        val attributionLayout = adView.findViewById<FrameLayout>(R.id.attribution_small)

        val icon = nativeAd.icon

        if (icon != null) {
            nativeAdIcon.visibility = View.VISIBLE;
            attributionLayout.visibility = View.VISIBLE
            // The attribution frame shows only alongside an icon, whose drawable is converted and
            // passed to BlurHelper.blur with 20.
            val bitmap = BlurHelper.toBitmap(icon.drawable)
            val blurredIcon = BlurHelper.blur(bitmap, 20)
            nativeAdIcon.getLayoutParams().width = 150
            nativeAdIcon.getLayoutParams().height = 150
            nativeAdIcon.setImageDrawable(BitmapDrawable(adView.resources, blurredIcon))
        } else {
            // Without an icon its slot shrinks to zero so the hidden view takes no space.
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
        // Always visible, so an ad without a body shows the layout's placeholder text in its
        // default color.
        nativeAdBody.visibility = View.VISIBLE
        if(hasBody){
          nativeAdBody.setText(nativeAd.getBody());
          nativeAdBody.setTextColor(
            if (theme == "THEME.light") Color.BLACK else Color.WHITE
          );
        }

        adView.setIconView(nativeAdIcon);
        adView.headlineView = nativeAdHeadline
        adView.bodyView = nativeAdBody;

        // Binding follows the view registration above.
        adView.setNativeAd(nativeAd)
        return adView
    }
}
