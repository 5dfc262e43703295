/*
 * Maps each share button id to a Sharer: Facebook feed, Twitter and Google+. Callers use the
 * static canShare and share with the button id, and the call is passed on to that subclass.
 */
package ixdeza.connect4.extern.ui.android.sharing;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import ixdeza.connect4.extern.ui.android.R;

/**
 * This holds the ways your app can be shared.
 */
public abstract class Sharer {

	/**
	 * Built once in the static initialiser and never changed afterwards.
	 */
	private static SparseArray<Sharer> sharers;

	static {
		sharers = new SparseArray<Sharer>(3);
		sharers.put(R.id.share_facebook_feed, new FacebookFeedSharer());
		sharers.put(R.id.share_twitter_tweet, new TwitterSharer());
		sharers.put(R.id.share_google_plus_one, new GooglePlusSharer());
	}

	public static boolean canShare(final Activity activity, final int shareButtonId) {
		// shareButtonId must be one of the three ids registered above, because SparseArray.get
		// returns null for any other id.
		return sharers.get(shareButtonId).canShare(activity);
	}

	public static void share(final Activity activity, final int shareButtonId) {
		sharers.get(shareButtonId).share(activity);
	}

	protected abstract boolean canShare(final Context context);

	protected abstract void share(final Activity activity);

}
