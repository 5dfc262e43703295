package ixdeza.connect4.extern.ui.android;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

import ixdeza.connect4.extern.ui.android.ads.CombinedAds;
import ixdeza.connect4.extern.ui.android.billing.GooglePlayBilling;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * So that Android knows to use the crash reporter.
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY",
                mode = ReportingInteractionMode.TOAST,
                resToastText = R.string.crash_toast)
public class Connect4Application extends Application
{
    /** The installer package name of Google Play. */
    private static final String     GOOGLE_APP_STORE   = "com.android.vending";
    
    /** The installer package name of the Amazon Appstore. */
    private static final String AMAZON_APP_STORE       = "com.amazon.venezia";
    
    /** The manufacturer name for Amazon devices. */
    private static final String     AMAZON_MANUFACTURER = "Amazon";
    
    /** A handle to the real Application. */
    private static Application      applicationContext;
    
    /** Where the application was installed from. */
    private static String           installerPackageName;
    
    /** True if Google Play installed the product. */
    public static boolean isInstalledFromGooglePlay()
    {
        return isInstalledFrom(GOOGLE_APP_STORE);
    }
    
    public static boolean isInstalledFromAmazon()
    {
        return isInstalledFrom(AMAZON_APP_STORE);
    }
    
    private static boolean isInstalledFrom(String appStore)
    {
        // Calling equals on the constant avoids a NullPointerException when the installer name is
        // null, for a sideloaded install or before onCreate has cached it.
        return appStore.equals(installerPackageName);
    }
    
    /** True if ads should be shown for the user. */
    public static boolean adsEnabled()
    {
        // Ads show only when premium is known to be absent. An unknown (null) billing state shows
        // no ads.
        return Boolean.FALSE.equals(isPremium());
    }
    
    /** True if the user has purchased premium; null if unknown. */
    private static Boolean isPremium()
    {
        final Boolean premiumPurchased = GooglePlayBilling.isPremiumPurchased();
        // Null means billing state is unknown. Mixing null with a primitive makes this expression
        // a Boolean, so nothing is unboxed.
        return (premiumPurchased == null ? null : premiumPurchased.booleanValue());
    }
    
    public static int getComputerPlayerNameResource()
    {
        // Amazon devices get the Kindle name for the computer player, and every other manufacturer
        // gets the Android name.
        return ((Build.MANUFACTURER.equals(AMAZON_MANUFACTURER)) ? R.string.kindle : R.string.android);
    }
    
    /** @return the number of centinches (1/100 of an inch) represented by the pixels passed in. */
    public static int pixelsToCentinches(final int pixels,
                                         final WindowManager windowManager)
    {
        final int dpi = getScreenDensity(windowManager);
        // Multiplying before dividing keeps precision in integer math. 240 px at 160 dpi gives
        // 150, whereas 240 / 160 * 100 would give 100.
        final int centinches = pixels * 100 / dpi;
        return centinches;
    }
    
    /** @return the screen density in DPI (dots per inch). */
    private static int getScreenDensity(final WindowManager windowManager)
    {
        final DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // This is the density bucket (for example 160, 240 or 320), not the panel's measured DPI.
        final int densityDpi = outMetrics.densityDpi;
        return densityDpi;
    }
    
    /** Returns true if a URI source is handled by the OS. */
    public static boolean isUriHandled(int uriResourceId)
    {
        // Depends on applicationContext, which is only set in onCreate.
        final String uri = applicationContext.getResources().getString(uriResourceId);
        return isUriHandled(uri);
    }
    
    /** Returns true if a URI source is handled by the OS. */
    public static boolean isUriHandled(String uri)
    {
        final PackageManager packageManager = applicationContext.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // With flags 0, any activity that can view this URI counts.
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        final int activityCount = activities.size();
        final boolean activityResolved = (activityCount > 0);
        return activityResolved;
    }
    
    @Override
    public void onCreate()
    {
        // The following line triggers the initialization of ACRA. It has to be called before super.onCreate().
        ACRA.init(this);
        super.onCreate();
        // The static helpers rely on this handle, so they must not be called before this point.
        applicationContext = this;
        CombinedAds.initializeAds(this);
        cacheInstallerPackageName(); // Must be cached prior to setting error-logging info.
        setErrorLoggingInformation();
    }
    
    /** For error message debugging. */
    private void setErrorLoggingInformation()
    {
        // An unknown premium state is recorded as "null".
        ACRA.getErrorReporter().putCustomData("Is premium", String.valueOf(isPremium()));
        ACRA.getErrorReporter().putCustomData("Installer", installerPackageName);
        ACRA.getErrorReporter().putCustomData("Init free memory", String.valueOf(Runtime.getRuntime().freeMemory()));
        ACRA.getErrorReporter().putCustomData("Init max memory", String.valueOf(Runtime.getRuntime().maxMemory()));
    }
    
    /**
     * Saves the installer package name so that it will be generally accessible.
     */
    private void cacheInstallerPackageName()
    {
        final String packageName = getApplicationContext().getPackageName();
        // This is null when no installer is recorded, and then both store checks return false.
        Connect4Application.installerPackageName = this.getPackageManager().getInstallerPackageName(packageName);
    }
}
