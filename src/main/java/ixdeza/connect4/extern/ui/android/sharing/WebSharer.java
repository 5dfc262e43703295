/*
 * Shares by sending an ACTION_VIEW intent for a URL supplied by each subclass. canShare asks
 * Connect4Application whether that URL can be handled, and share starts the intent from the given
 * Activity.
 */
package ixdeza.connect4.extern.ui.android.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ixdeza.connect4.extern.ui.android.Connect4Application;

/**
 * Share on the web.
 */
abstract class WebSharer extends Sharer {

	@Override
	protected boolean canShare(final Context context) {
		// getUrl is evaluated on every call, so the check always uses the subclass's current URL.
		return Connect4Application.isUriHandled(getUrl(context));
	}

	@Override
	protected void share(final Activity activity) {
		final Intent browserIntent = getIntent(activity);
		activity.startActivity(browserIntent);
	}

	private Intent getIntent(Activity activity) {
		final String urlToUse = getUrl(activity);
		// The URL is parsed as it is given, so subclasses must supply it already encoded.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(urlToUse));
	}

	protected abstract String getUrl(final Context context);
}
