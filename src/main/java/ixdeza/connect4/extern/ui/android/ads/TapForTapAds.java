/*
 * Runs TapForTap ads, an app wall and a banner, when the app was not installed from Amazon and ads
 * are enabled. initializeTapForTapAds registers the user id from Preferences. begin then creates
 * and loads the wall and starts the banner; when ads are disabled it turns the SDK off and removes
 * the banner view instead. Once a wall arrives, its listener enables the options menu's more-ads
 * entry, and that entry later calls moreAds.
 */
package ixdeza.connect4.extern.ui.android.ads;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.view.ViewGroup;

import ixdeza.connect4.extern.ui.android.Connect4Application;
import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.menu.OptionsMenu;
import ixdeza.connect4.extern.ui.android.preferences.Preferences;

import com.tapfortap.AppWall;
import com.tapfortap.Banner;
import com.tapfortap.TapForTap;

public class TapForTapAds extends Ads {
  private final Activity activity;
  private final OptionsMenu optionsMenu;

  /**
   * Assigned only by beginAppWall, so moreAds needs begin to have run while ads were enabled.
   */
  private AppWall appWall;

  public TapForTapAds(Activity activity, OptionsMenu optionsMenu) {
    this.activity = activity;
    this.optionsMenu = optionsMenu;
  }

  static void initializeTapForTapAds(Context context) {
    if (tapForTapAdsEnabled()) {
      TapForTap.setUserAccountId(new Preferences(context).getId());
    }
  }

  private static boolean tapForTapAdsEnabled() {
    return !Connect4Application.isInstalledFromAmazon() && Connect4Application.adsEnabled();
  }

  @Override
  public void begin() {
    if (tapForTapAdsEnabled()) {
      beginAppWall();
      beginBanner();
    } else {
      TapForTap.disableTapForTap();
      removeAds();
    }
  }

  private void beginAppWall() {
    appWall = AppWall.create(activity, new AppWall.AppWallListener() {
      @Override
      public void appWallOnReceive(AppWall tapForTapAds) {
        // Runs once a wall has loaded: it hands this provider to the menu for its more-ads entry,
        // then invalidates the options menu so the menu is rebuilt with that entry.
        optionsMenu.enableMoreAds(TapForTapAds.this);
        ActivityCompat.invalidateOptionsMenu(activity);
      }

      @Override
      public void appWallOnShow(AppWall tapForTapAds) {
      }

      @Override
      public void appWallOnTap(AppWall tapForTapAds) {
      }

      @Override
      public void appWallOnDismiss(AppWall tapForTapAds) {
      }

      @Override
      public void appWallOnFail(AppWall tapForTapAds, String message, Throwable error) {
      }
    });
    appWall.load();
  }

  private void beginBanner() {
    getBanner().setListener(new Banner.BannerListener() {
      @Override
      public void bannerOnReceive(Banner banner) {
        banner.toString();
      }

      @Override
      public void bannerOnFail(Banner banner, String message, Throwable error) {
        banner.toString();
      }

      @Override
      public void bannerOnTap(Banner banner) {
        banner.toString();
      }
    });
    getBanner().startShowingAds();
  }

  private Banner getBanner() {
    return (Banner) activity.findViewById(R.id.tap_for_tap_banner);
  }

  private void removeAds() {
    Banner banner = getBanner();
    if (banner != null) {
      ((ViewGroup) banner.getParent()).removeView(banner);
    }
  }

  @Override
  public void destroy() {
    // Do nothing
  }

  @Override
  public void moreAds() {
    if (tapForTapAdsEnabled()) {
      // Shows the loaded wall and starts loading the next one.
      appWall.showAndLoad();
    }
  }
}
