/*
 * Shares on Twitter by building a tweet URL from string resources and opening it through
 * WebSharer.
 */
package ixdeza.connect4.extern.ui.android.sharing;

import android.content.Context;
import android.content.res.Resources;

import ixdeza.connect4.extern.ui.android.R;

/**
 * This shares on Twitter.
 */
class TwitterSharer extends WebSharer {

	@Override
	protected String getUrl(final Context context) {
		final Resources resources = context.getResources();
		final String shareText = resources.getString(R.string.twitter_tweet_text);
		// The tweet text is inserted into the first format specifier of the URI resource; for
		// example, "...?text=%s" with the text "Hi" gives "...?text=Hi".
		return String.format(resources.getString(R.string.twitter_tweet_uri), shareText);
	}
}
