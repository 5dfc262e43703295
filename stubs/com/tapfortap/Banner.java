// Stand-in for the TapForTap banner view, which can't be had here: it shows no ad; once it starts
// showing ads it reports a received banner to its listener while the service is on.
package com.tapfortap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {
    public interface BannerListener {
        void bannerOnReceive(Banner banner);

        void bannerOnFail(Banner banner, String message, Throwable error);

        void bannerOnTap(Banner banner);
    }

    private BannerListener listener;
    private boolean showingAds;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void startShowingAds() {
        showingAds = TapForTap.isEnabled();
        if (showingAds && listener != null) {
            listener.bannerOnReceive(this);
        }
    }
}
