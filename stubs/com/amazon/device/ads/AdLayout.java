// Stand-in for the Amazon Mobile Ads banner view, which can't be had here: it shows no ad and
// loads nothing from the network; it only records that a load was asked for.
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdLayout extends View {
    private boolean loading;

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean loadAd(AdTargetingOptions options) {
        loading = AdRegistration.getAppKey() != null;
        return loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void destroy() {
        loading = false;
    }
}
