// Stand-in for the ads SDK's media content: only whether the ad has a video.
package com.google.android.gms.ads.nativead;

public final class MediaContent {
  private final boolean hasVideoContent;

  public MediaContent(boolean hasVideoContent) {
    this.hasVideoContent = hasVideoContent;
  }

  public boolean hasVideoContent() {
    return hasVideoContent;
  }
}
