/*
 * Shows an Amazon banner in the activity's amazon_ad_layout view, but only when the app was
 * installed from Amazon and ads are enabled. Otherwise begin removes that view from its parent.
 * The static initializer sets the app key and ties logging and test mode to TEST_ADS; CombinedAds
 * calls it before begin.
 */
package ixdeza.connect4.extern.ui.android.ads;

import android.app.Activity;
import android.view.ViewGroup;

import ixdeza.connect4.extern.ui.android.Connect4Application;
import ixdeza.connect4.extern.ui.android.R;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;

public class AmazonMobileAds extends Ads {
  private static final String AMAZON_APP_ID = "YOUR_AMAZON_APP_KEY";

  private final Activity activity;

  public AmazonMobileAds(Activity activity) {
    this.activity = activity;
  }

  static void initializeAmazonMobileAds() {
    AdRegistration.enableLogging(TEST_ADS);
    AdRegistration.enableTesting(TEST_ADS);
    AdRegistration.setAppKey(AMAZON_APP_ID);
  }

  @Override
  public void begin() {
    if (amazonAdsEnabled()) {
      getAdLayout().loadAd(new AdTargetingOptions());
    } else {
      removeAds();
    }
  }

  private static boolean amazonAdsEnabled() {
    return Connect4Application.isInstalledFromAmazon() && Connect4Application.adsEnabled();
  }

  private AdLayout getAdLayout() {
    // Returns null when the current content view has no such view, which removeAds and destroy
    // check for.
    return (AdLayout) activity.findViewById(R.id.amazon_ad_layout);
  }

  private void removeAds() {
    AdLayout adLayout = getAdLayout();
    if (adLayout != null) {
      ((ViewGroup) adLayout.getParent()).removeView(adLayout);
    }
  }

  @Override
  public void destroy() {
    AdLayout adLayout = getAdLayout();
    if (adLayout != null) {
      adLayout.destroy();
    }
  }

  @Override
  public void moreAds() {
    if (amazonAdsEnabled()) {
      // Throws only while Amazon ads are active; with them off the call does nothing.
      throw new UnsupportedOperationException("Amazon ad service does not support more ads.");
    }
  }
}
