// Stand-in for the Flutter Google Mobile Ads plugin, the host that calls the factories: only the
// factory interface that they implement.
package io.flutter.plugins.googlemobileads;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import java.util.Map;

/**
 * The real plugin also has static methods that register and remove factories by name for an
 * engine, but this stub keeps only the interface.
 */
public final class GoogleMobileAdsPlugin {
  public interface NativeAdFactory {
    NativeAdView createNativeAd(NativeAd nativeAd, Map<String, Object> customOptions);
  }
}
