// Stand-in for the Amazon Mobile Ads registration, which can't be had here: it keeps the app key
// that the stand-in ad views need; logging and test ads have nothing to switch.
package com.amazon.device.ads;

public final class AdRegistration {
    private static String appKey;

    private AdRegistration() {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    static String getAppKey() {
        return appKey;
    }
}
