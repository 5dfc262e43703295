// Stand-in for the TapForTap ad service, which can't be had here: it keeps the account id and
// whether the service is on, for the stand-in banner and app wall.
package com.tapfortap;

public final class TapForTap {
    private static String userAccountId;
    private static boolean disabled;

    private TapForTap() {
    }

    public static void setUserAccountId(String id) {
        userAccountId = id;
    }

    public static void disableTapForTap() {
        disabled = true;
    }

    static boolean isEnabled() {
        return !disabled && userAccountId != null;
    }
}
