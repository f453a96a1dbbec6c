// Stand-in for the ads SDK's NativeAd: a loaded ad whose assets are all given when it is made.
// d() and b() return the two texts given for them; k() does nothing.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import java.util.List;

public class NativeAd {
  private final String headline;
  private final String body;
  private final Image icon;
  private final List<Image> images;
  private final MediaContent mediaContent;
  private final String d;
  private final String b;

  /**
   * Every asset is fixed here at construction, whereas in the SDK NativeAd is abstract and an ad
   * loader supplies its instances.
   */
  public NativeAd(String headline, String body, Image icon, List<Image> images,
      MediaContent mediaContent, String d, String b) {
    this.headline = headline;
    this.body = body;
    this.icon = icon;
    this.images = images;
    this.mediaContent = mediaContent;
    this.d = d;
    this.b = b;
  }

  public String getHeadline() {
    return headline;
  }

  public String getBody() {
    return body;
  }

  public Image getIcon() {
    return icon;
  }

  public List<Image> getImages() {
    return images;
  }

  public MediaContent getMediaContent() {
    return mediaContent;
  }

  public String d() {
    return d;
  }

  public String b() {
    return b;
  }

  public void k() {}

  /**
   * Holds only a drawable, whereas the SDK's Image is abstract and also gives the image's URI and
   * scale.
   */
  public static final class Image {
    private final Drawable drawable;

    public Image(Drawable drawable) {
      this.drawable = drawable;
    }

    public Drawable getDrawable() {
      return drawable;
    }
  }
}
