/*
 * Inflates the vertical card layout into a NativeAdView and fills its icon, top image or video,
 * extra_data line, headline and body from a NativeAd. Each ad field is read once up front, then
 * each view is shown with its value or hidden when the value is null or empty. All six asset
 * views, including the media view and extra_data as call-to-action, are registered on the ad view
 * before the ad is bound.
 */
package nativeads

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ca.reev.g1.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin

class VerticalCardNativeAdFactory (private val context: Context) : GoogleMobileAdsPlugin.NativeAdFactory {
    override fun createNativeAd(nativeAd: NativeAd, customOptions: Map<String, Any>?): NativeAdView {
        val adView = LayoutInflater.from(context)
            .inflate(R.layout.vertical_card_native_ad, null) as NativeAdView

        // Light is assumed only when no options map is given. A map without "theme" yields null,
        // which makes the headline and body white.
        val theme = if (customOptions != null) customOptions["theme"] else "THEME.light"

        // Header
        val nativeAdIcon = adView.findViewById<ImageView>(R.id.ad_icon)
        val nativeAdHeadline = adView.findViewById<TextView>(R.id.ad_headline)
        val nativeAdBody = adView.findViewById<TextView>(R.id.ad_body)
        val nativeAdImage = adView.findViewById<ImageView>(R.id.ad_image_top)
        val adMediaView = adView.findViewById<MediaView>(R.id.ad_media)
        val extraData = adView.findViewById<TextView>(R.id.extra_data)

        val icon = nativeAd.getIcon();
        val mediaContent = nativeAd.getMediaContent()
        val images = nativeAd.getImages()
        // Only the first image is kept, and an empty list gives null so the image view is hidden
        // when there is no video.
        val image = if (images.isNotEmpty()) images.first() else null
        val primaryHeadline = nativeAd.getHeadline();
        val primaryDescription = nativeAd.getBody();
        nativeAd.k();
        val extraText = nativeAd.d();

        if (icon != null) {
            nativeAdIcon.visibility = View.VISIBLE;
            // Here the icon is 170 px square, in pixels since layout params are not
            // density-scaled.
            nativeAdIcon.layoutParams.width = 170
            nativeAdIcon.layoutParams.height = 170
            val bitmap = BlurHelper.toBitmap(icon.drawable)
            val blurredIcon = BlurHelper.blur(bitmap, 20)
            nativeAdIcon.setImageDrawable(BitmapDrawable(adView.resources, blurredIcon))
        } else {
            // Zeroing the size stops the invisible icon from reserving header space.
            nativeAdIcon.layoutParams.width = 0
            nativeAdIcon.layoutParams.height = 0
            nativeAdIcon.visibility = View.INVISIBLE;
        }

        // Video wins: the MediaView is shown and the top image hidden even if images exist.
        // Otherwise the media view is always hidden and the first image used if present.
        if (mediaContent != null && mediaContent.hasVideoContent()){

            // Handle video
            adMediaView.visibility = View.VISIBLE;

            nativeAdImage.visibility = View.INVISIBLE

            adMediaView.setMediaContent(mediaContent);
        } else {
            adMediaView.visibility = View.INVISIBLE;
            if (image != null) {
                nativeAdImage.visibility = View.VISIBLE
                nativeAdImage.setImageDrawable(image.drawable)
            } else {
                nativeAdImage.visibility = View.INVISIBLE;
            }
        }

        // d() is the only source here, and an empty string hides the view just like null.
        if (extraText != null && extraText.isNotEmpty()){
            extraData.visibility = View.VISIBLE;
            extraData.text = extraText;
        } else {
            extraData.visibility = View.INVISIBLE;
        }
        if (primaryHeadline != null && primaryHeadline.isNotEmpty()){
            nativeAdHeadline.visibility = View.VISIBLE;
            nativeAdHeadline.text = primaryHeadline;
            nativeAdHeadline.setTextColor(
                if (theme == "THEME.light") Color.BLACK else Color.WHITE
            );
        } else {
            nativeAdHeadline.visibility = View.INVISIBLE;
        }

        // Unlike the headline-only checks elsewhere, an empty body here hides the body view
        // instead of leaving layout text.
        if (primaryDescription != null && primaryDescription.isNotEmpty()){
            nativeAdBody.visibility = View.VISIBLE;
            nativeAdBody.text = primaryDescription;
            nativeAdBody.setTextColor(
                if (theme == "THEME.light") Color.BLACK else Color.WHITE
            );
        } else {
            nativeAdBody.visibility = View.INVISIBLE;
        }

        adView.setIconView(nativeAdIcon);
        adView.headlineView = nativeAdHeadline
        adView.bodyView = nativeAdBody;
        adView.setImageView(nativeAdImage)
        adView.setMediaView(adMediaView);
        // extra_data is registered as the call-to-action view, so it takes that role even when
        // hidden.
        adView.callToActionView = extraData;

        // Bound last, after every asset view above is registered.
        adView.setNativeAd(nativeAd)
        return adView
    }
}
