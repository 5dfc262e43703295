// Stand-in for the TapForTap ad service, which can't be had here: it keeps whether the service is
// on, for the stand-in banner and app wall. It has no server to tell the user's account id to.
package com.tapfortap;

public final class TapForTap {
    private static boolean disabled;

    private TapForTap() {
    }

    public static void setUserAccountId(String id) {
    }

    public static void disableTapForTap() {
        disabled = true;
    }

    static boolean isEnabled() {
        return !disabled;
    }
}
