package ixdeza.connect4.extern.ui.android.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.activity.ContactActivity;
import ixdeza.connect4.extern.ui.android.activity.HtmlViewerActivity;
import ixdeza.connect4.extern.ui.android.ads.Ads;

public class OptionsMenu {

	/**
	 * Menu resource inflated into the options menu each time buildOptionsMenu runs.
	 */
	private final int menuId;
	/**
	 * Stays null until enableMoreAds is called, and while null the more-ads item is hidden;
	 * volatile so a value set on another thread is seen when the menu is built.
	 */
	private volatile Ads ads = null;

	public OptionsMenu(final int menuId) {
		this.menuId = menuId;
	}

	public void enableMoreAds(final Ads ads) {
		this.ads = ads;
	}

	public void buildOptionsMenu(final Menu optionsMenu, final MenuInflater menuInflater) {
		// Inflation must come first, because the more-ads item can only be found and hidden after
		// it exists in the menu.
		menuInflater.inflate(menuId, optionsMenu);
		hideShowMoreAdsAction(optionsMenu);
	}

	private void hideShowMoreAdsAction(final Menu optionsMenu) {
		// findItem returns null when the inflated resource has no more-ads item, so such menus are
		// left untouched.
		final MenuItem moreAdsAction = optionsMenu.findItem(R.id.more_ads_action);
		if (moreAdsAction != null) {
			moreAdsAction.setVisible((ads != null));
		}
	}

	public boolean handleOptionsItemSelected(final MenuItem item, final Activity originatingActivity) {
		// Starts true and turns false only in the default branch, so the caller learns which item
		// ids this class did not handle.
		boolean wasHandled = true;

		switch (item.getItemId()) {
			case R.id.more_ads_action:
				ads.moreAds();
				break;
			case R.id.view_help_action:
				viewHtml(originatingActivity, R.string.help_html);
				break;
			case R.id.view_copyright_action:
				viewHtml(originatingActivity, R.string.copyright_html);
				break;
			case R.id.contact_action:
				contact(originatingActivity);
				break;
			default:
				wasHandled = false;
				break;
		}

		return wasHandled;
	}

	/**
	 * Bring up an Activity to view HTML.
	 */
	private static void viewHtml(final Activity originatingActivity, final int htmlStringResourceId) {
		final Intent htmlViewer = new Intent(originatingActivity, HtmlViewerActivity.class);
		// Passes the string resource id rather than the HTML text, so the viewer loads the text
		// itself.
		htmlViewer.putExtra(HtmlViewerActivity.HTML_VIEWER_ACTIVITY_HTML_INTENT_KEY, htmlStringResourceId);
		originatingActivity.startActivity(htmlViewer);
	}

	/**
	 * Bring up an Activity to contact the developers
	 */
	private static void contact(final Activity originatingActivity) {
		final Intent intent = new Intent(originatingActivity, ContactActivity.class);
		originatingActivity.startActivity(intent);
	}

}
