package ixdeza.connect4.extern.ui.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
