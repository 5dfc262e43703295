/*
 * Shares the app through the Facebook SDK feed dialog. Each call to share creates a new Facebook
 * object for APP_ID and opens the "feed" dialog. The post's name, caption, description, link and
 * picture come from string resources. A listener reports the result with a centred toast.
 */
package ixdeza.connect4.extern.ui.android.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import ixdeza.connect4.extern.ui.android.Connect4Toast;
import ixdeza.connect4.extern.ui.android.R;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * This shares on Facebook.
 */
class FacebookFeedSharer extends Sharer {

	/**
	 * Application id passed to the Facebook SDK object in share.
	 */
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	@Override
	protected boolean canShare(final Context context) {
		// Always reports that sharing is possible, without checking the device, unlike WebSharer.
		return true;
	}

	@Override
	protected void share(final Activity activity) {
		final Facebook facebook = new Facebook(APP_ID);

		final Bundle facebookParameters = getFacebookParameters(activity.getResources());
		// The dialog is shown on the given Activity, and its outcome arrives later through the
		// listener.
		facebook.dialog(activity, "feed", facebookParameters, createDialogListener(activity));
	}

	private Bundle getFacebookParameters(final Resources resources) {
		final Bundle parameters = new Bundle();
		// The keys name, caption, description, link and picture are the fields of the Facebook
		// feed dialog.
		parameters.putString("name", resources.getString(R.string.app_name));
		parameters.putString("caption", resources.getString(R.string.facebook_feed_caption));
		parameters.putString("description", resources.getString(R.string.facebook_feed_description));
		parameters.putString("link", resources.getString(R.string.app_uri));
		parameters.putString("picture", resources.getString(R.string.icon_uri));
		return parameters;
	}

	/**
	 * Shows a thank-you toast when the dialog completes, a separate toast for each error source,
	 * and nothing when the user cancels.
	 */
	private Facebook.DialogListener createDialogListener(final Activity activity) {
		return new Facebook.DialogListener() {

			@Override
			public void onComplete(final Bundle values) {
				Connect4Toast.toastCenter(activity, R.string.facebook_thank_you);
			}

			@Override
			public void onFacebookError(final FacebookError e) {
				Connect4Toast.toastCenter(activity, R.string.facebook_error_from_facebook);
			}

			@Override
			public void onError(final DialogError e) {
				Connect4Toast.toastCenter(activity, R.string.facebook_error_from_dialog);
			}

			@Override
			public void onCancel() {
				//do nothing;
			}
		};
	}
}
