/*
 * Shares on Google+ by opening the URL held in a string resource through WebSharer.
 */
package ixdeza.connect4.extern.ui.android.sharing;

import android.content.Context;

import ixdeza.connect4.extern.ui.android.R;

/**
 * This shares on Google+.
 */
class GooglePlusSharer extends WebSharer {

	@Override
	protected String getUrl(final Context context) {
		return context.getResources().getString(R.string.google_plus_1_uri);
	}

}
