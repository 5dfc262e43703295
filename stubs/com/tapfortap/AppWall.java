// Stand-in for the TapForTap app wall, which can't be had here: it shows nothing; while the
// service is on it reports a received wall on load, and a shown, dismissed and reloaded wall on
// showAndLoad.
package com.tapfortap;

import android.app.Activity;

public class AppWall {
    public interface AppWallListener {
        void appWallOnReceive(AppWall appWall);

        void appWallOnShow(AppWall appWall);

        void appWallOnTap(AppWall appWall);

        void appWallOnDismiss(AppWall appWall);

        void appWallOnFail(AppWall appWall, String message, Throwable error);
    }

    private final AppWallListener listener;
    private int timesShown;

    private AppWall(AppWallListener listener) {
        this.listener = listener;
    }

    public static AppWall create(Activity activity, AppWallListener listener) {
        return new AppWall(listener);
    }

    public void load() {
        if (TapForTap.isEnabled()) {
            listener.appWallOnReceive(this);
        }
    }

    public void showAndLoad() {
        if (TapForTap.isEnabled()) {
            timesShown++;
            listener.appWallOnShow(this);
            listener.appWallOnDismiss(this);
            load();
        }
    }
}
