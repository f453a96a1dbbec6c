/*
 * Inflates the card layout into a NativeAdView and fills it from a loaded NativeAd, when the
 * Google Mobile Ads Flutter plugin calls this registered factory. The single method looks up each
 * asset view, then shows and fills it or hides it based on the ad's fields. It colors the text
 * from the "theme" option and registers the icon, image, headline and body views on the ad view.
 * Binding the ad comes last. No state is kept between calls, and each call inflates a fresh view.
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
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import io.flutter.plugins.googlemobileads.GoogleMobileAdsPlugin

class CardNativeAdFactory(private val context: Context) : GoogleMobileAdsPlugin.NativeAdFactory {
    override fun createNativeAd(nativeAd: NativeAd, customOptions: MutableMap<String, Any>?): NativeAdView {
        val adView = LayoutInflater.from(context)
            .inflate(R.layout.card_native_ad, null) as NativeAdView

        // With no options map the theme is "THEME.light". A map without a "theme" key gives null,
        // which fails the light check below, so the text is drawn white.
        val theme = if (customOptions != null) customOptions["theme"] else "THEME.light"
        val nativeAdIcon = adView.findViewById<ImageView>(R.id.ad_icon)
        val nativeAdHeadline = adView.findViewById<TextView>(R.id.ad_headline)
        val nativeAdBody = adView.findViewById<TextView>(R.id.ad_body)
        val nativeAdImage = adView.findViewById<ImageView>(R.id.adImage)
        val attributionLayout = adView.findViewById<FrameLayout>(R.id.attribution_small)
        val adMediaView = adView.findViewById<MediaView>(R.id.ad_media)
        val cta = adView.findViewById<TextView>(R.id.extra_data)

        val icon = nativeAd.getIcon();
        val mediaContent = nativeAd.getMediaContent()
        val images = nativeAd.getImages()
        // Only the first image is used. An empty list leaves image null, so unless there is video
        // both the image and media views end up hidden.
        val image = if (images.isNotEmpty()) images.first() else null

        if (icon != null) {
            nativeAdIcon.setVisibility(View.VISIBLE);
            attributionLayout.visibility = View.VISIBLE
            // The attribution frame is shown only when there is an icon, and the icon is run
            // through BlurHelper with 20 before display.
            val bitmap = BlurHelper.toBitmap(icon.drawable)
            val blurredIcon = BlurHelper.blur(bitmap, 20)
            // Layout params are in pixels, so the icon is 150 by 150 px whatever the screen
            // density.
            nativeAdIcon.getLayoutParams().width = 150
            nativeAdIcon.getLayoutParams().height = 150
            nativeAdIcon.setImageDrawable(BitmapDrawable(adView.resources, blurredIcon))
        } else {
            // Zero size collapses the slot, because INVISIBLE alone would still reserve its space.
            nativeAdIcon.layoutParams.width = 0
            nativeAdIcon.layoutParams.height = 0
            nativeAdIcon.visibility = View.INVISIBLE
        }

        // Video takes priority: an ad carrying both video and images shows only the MediaView.
        if (mediaContent != null && mediaContent.hasVideoContent()){
              // Handle video
            adMediaView.visibility = View.VISIBLE;

            nativeAdImage.visibility = View.INVISIBLE

            adMediaView.setMediaContent(mediaContent);
        } else if (image != null){
            // Handle image
            nativeAdImage.visibility = View.VISIBLE;
            adMediaView.visibility = View.INVISIBLE;

            nativeAdImage.setImageDrawable(image.drawable)
        } else {
            nativeAdImage.visibility = View.INVISIBLE;
            adMediaView.visibility = View.INVISIBLE;
        }
        val hasHeadline = nativeAd.getHeadline() != null && nativeAd.getHeadline()!!.isNotEmpty();
        if(hasHeadline){
            nativeAdHeadline.visibility = View.VISIBLE;
            nativeAdHeadline.text = nativeAd.headline
            nativeAdHeadline.setTextColor(
                if (theme == "THEME.light") Color.BLACK else Color.WHITE
            );
        }else
            nativeAdHeadline.visibility = View.INVISIBLE;

        val hasBody = nativeAd.getBody() != null && nativeAd.getBody()!!.isNotEmpty();
        // The body view is made visible even when the ad has no body, keeping the layout's own
        // text and color in that case.
        nativeAdBody.visibility = View.VISIBLE
        if(hasBody){
            nativeAdBody.setText(nativeAd.getBody());
            nativeAdBody.setTextColor(
                if (theme == "THEME.light") Color.BLACK else Color.WHITE
            );
        }

        adView.setIconView(nativeAdIcon);
        adView.setImageView(nativeAdImage)
        adView.headlineView = nativeAdHeadline
        adView.bodyView = nativeAdBody;

        // The extra_data text comes from d(), falls back to b(), and is hidden only when both are
        // null.
        if (nativeAd.d() != null) {
            cta.text = nativeAd.d()
        } else if(nativeAd.b() != null){
            cta.text = nativeAd.b()
        } else {
            cta.visibility = View.INVISIBLE
        }

        // This call comes after the asset views are registered above.
        adView.setNativeAd(nativeAd)
        return adView
    }
}
