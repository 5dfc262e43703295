/*
 * Supplies the Google Play prompt text and store address. The store URI wins when it is handled,
 * the web URI comes next, and -1 marks that neither can be opened.
 */
package ixdeza.connect4.extern.ui.android.dialog.userreview;

import android.app.Activity;

import ixdeza.connect4.extern.ui.android.Connect4Application;
import ixdeza.connect4.extern.ui.android.R;

class GooglePlayUserReviewDialogResources extends UserReviewDialogResources {
    private static final int UNHANDLED = -1;

    @Override
    public int getUserPromptResource() {
        return R.string.review_prompt_google_play;
    }

    @Override
    public boolean canDoReview(Activity activity) {
        // True only when getStoreUriResource found a handled URI.
        return getStoreUriResource(activity) != UNHANDLED;
    }

    @Override
    public int getStoreUriResource(Activity activity) {
        return !Connect4Application.isUriHandled(R.string.google_play_store_uri) ?
                Connect4Application.isUriHandled(R.string.google_play_store_web_uri) ? R.string.google_play_store_web_uri : UNHANDLED :
                R.string.google_play_store_uri;
    }
}
