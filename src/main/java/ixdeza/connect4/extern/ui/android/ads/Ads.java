/*
 * Common lifecycle for ad providers: start, tear down and show more ads.
 */
package ixdeza.connect4.extern.ui.android.ads;

public abstract class Ads {
  protected static final boolean TEST_ADS = false;

  public abstract void begin();
  public abstract void destroy();
  public abstract void moreAds();
}
