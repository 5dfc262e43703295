/*
 * Tracks whether Google Play billing works and whether the premium item is owned, using an
 * IabHelper. initialize wraps the caller's listener and starts setup. A successful setup marks
 * billing available and goes straight on to an inventory query, while purchasePremium starts a
 * purchase that reports back through its own callback. Availability and ownership are static
 * volatile fields shared by every instance, while each instance owns its helper. Callbacks run
 * under the instance lock and do nothing once dispose has nulled the helper; otherwise each
 * asynchTaskStarted is followed by one asynchTaskCompleted.
 */
package ixdeza.connect4.extern.ui.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ixdeza.connect4.extern.ui.android.Connect4Application;

public final class GooglePlayBilling {
    /**
     * Receives progress and outcome events. initialize wraps the given implementation, so failures
     * are also logged and an unknown ownership state is settled as not purchased.
     */
    public interface BillingListener {
        public enum BillingFailurePoint {INITIALIZATION, QUERY, PURCHASE}
        public void asynchTaskStarted();
        public void asynchTaskCompleted();
        public void billingAvailable();
        public void billingFailed(BillingFailurePoint reason, boolean isUserInitiated, String message);
        public void premiumPurchaseSearchResult();
    }


    /**
     * Set true once setup succeeds, and nothing in this class sets it back, not even dispose.
     */
    private static volatile boolean isGoogleBillingAvailable = false;
    /**
     * Null means ownership is still unknown. It becomes definite from a query result, from a
     * successful premium purchase, or from any failure reported while it is still null.
     */
    private static volatile Boolean isPremiumPurchased;

    private static final String obfuscatedBillingPublicKey = "COOgOtpTgizsNzkYEjAgpP+MppFQpPypCOOgQiXQpP+pkKlhzK-WDpId3ck1Pdafz6/nT2P6gVvckbR/2CFe8iBI5V+5Vfr5KNmVGSVeenfSAj-n8vMdgVkmiLUTIzRpb7hrc5+eDRKZlR11DMnZDPAXvanS6vhbOsw7zcQ+7mz0zLTsFG-7A1r3E3aLGWO5TOMS9GTUtOaGM4F8-XwY3uv9huUmyfRzpgQiY/2pGX-Ve+U8nyjI3xYBl85+21Gkl3lIt0EGqHfcP9HCIy/t-FWZ4Ac+oBdSdHDhHcOUpG8BKjot55q4HNhDxq-VanD4EX0zG3eWM/FaWHLyHjA7qHdqFTFWyrrd5w++oEWNkIDVbeFXQpzf1osAYl++dqpExjOrpPpg";
    private static final byte[] obfuscationDelims = { 'l', 'Z', '4', 'b', 'e', 'u', 'T', '5', 'N', 'Y', 'h', 'G', 'R', 'U', 'W', 't', 'H', 'j', 'f', 'w', 'd', 'P', 'n', 'Q', 'V', 'C', 'a', 'M', 'o', 'F', 'v', 'O', 'x', 'I', 's', 'y', 'q', '8', '6', 'r', '+', 'D', 'E', 'X', '9', 'K', '1', 'c', 'm', 'z', 'p', 'k', 'A', 'i', '0', 'g', '3', 'B', 'S', 'J', '2', '-', 'L', '7' };

    private static final String PREMIUM_SKU = "connect4.premium";

    /**
     * Reports false for an Amazon installation even after setup has succeeded.
     */
    public static boolean isGoogleBillingAvailable() {
        return isGoogleBillingAvailable && !Connect4Application.isInstalledFromAmazon();
    }

    public static Boolean isPremiumPurchased() {
        return isPremiumPurchased;
    }


    private final Activity activity;
    private final int purchaseResponseCode;
    /**
     * Null before initialize and after dispose.
     */
    private IabHelper iabHelper;

    private BillingListener billingListener;


    public GooglePlayBilling(Activity activity, int purchaseResponseCode) {
        this.activity = activity;
        this.purchaseResponseCode = purchaseResponseCode;
    }

    public synchronized void initialize(BillingListener billingListener) {
        // Stored before setup starts, because every setup, query and purchase callback reports
        // through this field.
        this.billingListener = createBillingListener(billingListener);
        // This name refers to the parameter, so the unwrapped listener is told directly; the
        // wrapper would only have forwarded the call.
        billingListener.asynchTaskStarted();
        initializeIabHelper(activity.getApplicationContext());
    }

    /**
     * Forwards each event unchanged except failures, which are also logged. If ownership is still
     * null, a failure then sets it to false and raises premiumPurchaseSearchResult. For example, a
     * setup failure leaves it null, so the listener gets billingFailed followed by
     * premiumPurchaseSearchResult.
     */
    private static BillingListener createBillingListener(final BillingListener billingListener) {
        return new BillingListener() {
            @Override public void asynchTaskStarted() {
                billingListener.asynchTaskStarted();
            }

            @Override public void asynchTaskCompleted() {
                billingListener.asynchTaskCompleted();
            }

            @Override public void billingAvailable() {
                billingListener.billingAvailable();
            }

            @Override public void billingFailed(BillingFailurePoint reason, boolean isUserInitiated, String message) {
                Log.d("GooglePlayBilling", reason.toString() + " / " + message);
                billingListener.billingFailed(reason, isUserInitiated, message);
                defaultUnknownPremiumToNotPurchasedDueToBillingFailure();
            }

            private void defaultUnknownPremiumToNotPurchasedDueToBillingFailure() {
                if (isPremiumPurchased == null) {
                    isPremiumPurchased = false;
                    premiumPurchaseSearchResult();
                }
            }

            @Override public void premiumPurchaseSearchResult() {
                billingListener.premiumPurchaseSearchResult();
            }
        };
    }

    private void initializeIabHelper(Context context) {
        iabHelper = new IabHelper(context, unobfuscateBillingPublicKey());
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override public void onIabSetupFinished(IabResult result) {
                synchronized (GooglePlayBilling.this) {
                    if (iabHelper != null) {
                        if (result.isSuccess()) {
                            isGoogleBillingAvailable = true;
                            billingListener.billingAvailable();
                            // No completion notice here, because the task stays open until the
                            // inventory query reports back.
                            iabHelper.queryInventoryAsync(createNewQueryInventoryFinishedListener());
                        }
                        else {
                            billingListener.billingFailed(BillingListener.BillingFailurePoint.INITIALIZATION, false, result.toString());
                            billingListener.asynchTaskCompleted();
                        }
                    }
                }
            }

            private IabHelper.QueryInventoryFinishedListener createNewQueryInventoryFinishedListener() {
                return new IabHelper.QueryInventoryFinishedListener() {
                    @Override public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        synchronized (GooglePlayBilling.this) {
                            if (iabHelper != null) {
                                if (result.isSuccess()) {
                                    isPremiumPurchased = inventory.hasPurchase(PREMIUM_SKU);
                                    billingListener.premiumPurchaseSearchResult();
                                } else
                                    billingListener.billingFailed(BillingListener.BillingFailurePoint.QUERY, false, result.toString());
                                // Runs after success and failure alike, which closes the task
                                // begun in initialize.
                                billingListener.asynchTaskCompleted();
                            }
                        }
                    }
                };
            }
        });
    }

    // Swaps each delimiter for the one two places further on, going through temporary characters above 255.
    private static String unobfuscateBillingPublicKey() {
        String unobfuscatedBillingPublicKey = obfuscatedBillingPublicKey;
        // The first pass maps table entry i to char 256 + i. Because of this, a character already
        // replaced can't be matched again by a later replace. Characters not in the table stay as
        // they are.
        for (int delimIter = 0; delimIter < obfuscationDelims.length; delimIter++)
            unobfuscatedBillingPublicKey = unobfuscatedBillingPublicKey.replace((char) obfuscationDelims[delimIter], (char) (delimIter + 256));
        // The second pass turns 256 + i into entry (i + 2) modulo the table length, so the last
        // two entries wrap round to the first two.
        for (int delimIter = 0; delimIter < obfuscationDelims.length; delimIter++)
            unobfuscatedBillingPublicKey = unobfuscatedBillingPublicKey.replace((char) (delimIter + 256), (char) obfuscationDelims[(delimIter + 2) % obfuscationDelims.length]);
        return unobfuscatedBillingPublicKey;
    }

    /**
     * initialize must have run and dispose must not have, because both the listener and the helper
     * are used with no null check. The outcome reaches the purchase listener through the activity
     * result that acknowledgePurchase forwards.
     */
    public synchronized void purchasePremium() {
        billingListener.asynchTaskStarted();
        iabHelper.launchPurchaseFlow(activity, PREMIUM_SKU, purchaseResponseCode, createNewIabPurchaseFinishedListener(), "");
    }

    private IabHelper.OnIabPurchaseFinishedListener createNewIabPurchaseFinishedListener() {
        return new IabHelper.OnIabPurchaseFinishedListener() {
            @Override public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                synchronized (GooglePlayBilling.this) {
                    if (iabHelper != null) {
                        // Response codes 1 and -1005 count as a failure caused by the user.
                        if (result.isFailure())
                            billingListener.billingFailed(BillingListener.BillingFailurePoint.PURCHASE, result.getResponse() == 1 || result.getResponse() == -1005, result.toString());
                        else if (purchase.getSku().equals(PREMIUM_SKU)) {
                            isPremiumPurchased = true;
                            billingListener.premiumPurchaseSearchResult();
                        }
                        billingListener.asynchTaskCompleted();
                    }
                }
            }
        };
    }

    /**
     * Not synchronized. It hands the activity result to the helper, which is how a launched
     * purchase flow gets its result.
     */
    public void acknowledgePurchase(int requestCode, int resultCode, Intent data) {
        iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * A second call does nothing. Static availability and ownership keep their values.
     */
    public synchronized void dispose() {
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }
}
