/*
 * Chooses review text and a store address by installation source. Google Play takes priority, then
 * Amazon. Any other source gets a shared object that reports no review possible and throws
 * UnsupportedOperationException if asked for a prompt or URI. Callers must therefore check
 * canDoReview before using the other two methods.
 */
package ixdeza.connect4.extern.ui.android.dialog.userreview;

import android.app.Activity;

import ixdeza.connect4.extern.ui.android.Connect4Application;

public abstract class UserReviewDialogResources {
    /**
     * Makes a new Play or Amazon object on each call, and reuses the stateless fallback.
     */
    public static UserReviewDialogResources getUserReviewsDialogueResources() {
        return Connect4Application.isInstalledFromGooglePlay() ?
                new GooglePlayUserReviewDialogResources() :
               Connect4Application.isInstalledFromAmazon() ?
                new AmazonUserReviewDialogResources() :
                NULL_USER_REVIEW_DIALOGUE_RESOURCES;
    }

    /**
     * One stateless instance serves every unknown-source lookup.
     */
    private static final UserReviewDialogResources NULL_USER_REVIEW_DIALOGUE_RESOURCES = createNullUserReviewDialogueResources();

    private static UserReviewDialogResources createNullUserReviewDialogueResources() {
        return new UserReviewDialogResources() {
            @Override
            public boolean canDoReview(Activity activity) {
                return false;
            }

            @Override
            public int getUserPromptResource() {
                throw new UnsupportedOperationException("Unknown installation source.");
            }

            @Override
            public int getStoreUriResource(Activity activity) {
                throw new UnsupportedOperationException("Unknown installation source.");
            }
        };
    }

    public abstract int getUserPromptResource();
    public abstract boolean canDoReview(Activity activity);
    public abstract int getStoreUriResource(Activity activity);
}
