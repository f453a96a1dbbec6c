// Stand-in for the ads SDK's NativeAdView: a FrameLayout that keeps the asset views registered on
// it and the ad it is given.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
  private View iconView;
  private View imageView;
  private MediaView mediaView;
  private View headlineView;
  private View bodyView;
  private View callToActionView;
  private NativeAd nativeAd;

  public NativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Each setter here only stores the view, whereas the SDK's NativeAdView also uses registered
   * asset views to handle clicks on the ad.
   */
  public void setIconView(View view) {
    iconView = view;
  }

  public void setImageView(View view) {
    imageView = view;
  }

  public void setMediaView(MediaView view) {
    mediaView = view;
  }

  /**
   * Only the headline, body and call-to-action views can be read back here; the SDK also has
   * getters for the icon, image and media views.
   */
  public View getHeadlineView() {
    return headlineView;
  }

  public void setHeadlineView(View view) {
    headlineView = view;
  }

  public View getBodyView() {
    return bodyView;
  }

  public void setBodyView(View view) {
    bodyView = view;
  }

  public View getCallToActionView() {
    return callToActionView;
  }

  public void setCallToActionView(View view) {
    callToActionView = view;
  }

  /**
   * Only keeps the ad, whereas in the SDK this call binds the ad to the registered views for
   * impression and click tracking.
   */
  public void setNativeAd(NativeAd nativeAd) {
    this.nativeAd = nativeAd;
  }
}
