/*
 * Passes every lifecycle call to a TapForTap provider and then to an Amazon provider. Their
 * enabled checks differ only in isInstalledFromAmazon, so at most one of them shows ads while the
 * other removes its view. initializeAds sets up both SDKs and is static so it can run before any
 * instance exists.
 */
package ixdeza.connect4.extern.ui.android.ads;

import android.app.Activity;
import android.content.Context;

import ixdeza.connect4.extern.ui.android.menu.OptionsMenu;

public class CombinedAds extends Ads {
  private final Ads[] adsList;

  public CombinedAds(Activity activity, OptionsMenu optionsMenu) {
    this.adsList = new Ads[] {new TapForTapAds(activity, optionsMenu), new AmazonMobileAds(activity)};
  }

  public static void initializeAds(Context context) {
    TapForTapAds.initializeTapForTapAds(context);
    AmazonMobileAds.initializeAmazonMobileAds();
  }

  @Override
  public void begin() {
    for (Ads ads : adsList) {
      ads.begin();
    }
  }

  @Override
  public void destroy() {
    for (Ads ads : adsList) {
      ads.destroy();
    }
  }

  @Override
  public void moreAds() {
    for (Ads ads : adsList) {
      ads.moreAds();
    }
  }
}
