/*
 * Supplies the Amazon prompt text and the store address to open. It prefers the app-store URI when
 * something can handle it, falls back to the web URI, and returns -1 when neither is handled.
 */
package ixdeza.connect4.extern.ui.android.dialog.userreview;

import android.app.Activity;

import ixdeza.connect4.extern.ui.android.Connect4Application;
import ixdeza.connect4.extern.ui.android.R;

class AmazonUserReviewDialogResources extends UserReviewDialogResources {
    private static final int UNHANDLED = -1;

    @Override
    public int getUserPromptResource()  {
        return R.string.review_prompt_amazon;
    }

    @Override
    public boolean canDoReview(Activity activity) {
        // A review is possible exactly when one of the two URIs is handled.
        return getStoreUriResource(activity) != UNHANDLED;
    }

    @Override
    public int getStoreUriResource(Activity activity) {
        return !Connect4Application.isUriHandled(R.string.amazon_app_store_uri) ?
                Connect4Application.isUriHandled(R.string.amazon_app_store_web_uri) ? R.string.amazon_app_store_web_uri : UNHANDLED :
                R.string.amazon_app_store_uri;
    }
}
