/*
 * Shows the game launcher, where the player picks who moves first and a skill level and then
 * starts the play screen. Preferences are copied into the radio buttons and spinner on each resume
 * and written back from them on each pause, and also before the settings or colors screen opens. A
 * result from that screen triggers a reload. Billing starts in onCreate with a listener whose
 * callbacks show a progress view, switch menu items on or off through isMenuEnabled, redraw the
 * menu and start ads once the premium purchase search reports. Audio is set up on resume and
 * released on pause.
 */
package ixdeza.connect4.extern.ui.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;

import ixdeza.connect4.extern.ui.android.Connect4Application;
import ixdeza.connect4.extern.ui.android.Connect4Toast;
import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.ads.CombinedAds;
import ixdeza.connect4.extern.ui.android.audio.AndroidAudio;
import ixdeza.connect4.extern.ui.android.billing.GooglePlayBilling;
import ixdeza.connect4.extern.ui.android.dialog.userreview.UserReviewDialog;
import ixdeza.connect4.extern.ui.android.menu.OptionsMenu;
import ixdeza.connect4.extern.ui.android.preferences.Preferences;
import ixdeza.connect4.extern.ui.android.sharing.Sharer;

public class LaunchActivity extends Activity {

	private final OptionsMenu optionsMenu = new OptionsMenu(R.menu.launch_menu_bar);
	private Preferences preferences;
	/**
	 * onActivityResult uses these request codes to tell a settings or colors screen result (1)
	 * from a purchase result (2). The purchase code is also given to the billing helper, so both
	 * sides must use the same value.
	 */
	private final int SETTINGS_CHANGING_ACTIVITY_REQUEST_CODE = 1;
	private final int PURCHASE_PREMIUM_ACTIVITY_REQUEST_CODE = 2;
	private final CombinedAds combinedAds;
	private final UserReviewDialog userReviewDialogue;
	private final GooglePlayBilling googlePlayBilling;
	/**
	 * onPrepareOptionsMenu reads this flag to enable or disable every menu item. It is false while
	 * a billing task is running.
	 */
	private boolean isMenuEnabled;

	/**
	 * The helpers are built here, before onCreate, so they exist for every later lifecycle
	 * callback.
	 */
	public LaunchActivity() {
		super();
		combinedAds = new CombinedAds(this, optionsMenu);
		userReviewDialogue = new UserReviewDialog(this);
		googlePlayBilling = new GooglePlayBilling(this, PURCHASE_PREMIUM_ACTIVITY_REQUEST_CODE);
		isMenuEnabled = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_launcher);
		// The layout is set before billing starts, so the listener's findViewById call for the
		// progress view can find it.
		googlePlayBilling.initialize(createBillingListener());
		// The spinner gets its items here, before onResume selects a position from preferences, so
		// the stored skill level must be a valid index into R.array.skill_levels.
		loadSkillLevelSpinnerItems();
		userReviewDialogue.showIfNecessary();
	}

	private GooglePlayBilling.BillingListener createBillingListener() {
		return new GooglePlayBilling.BillingListener() {
			@Override
			public void asynchTaskStarted() {
				findViewById(R.id.task_in_progress).setVisibility(View.VISIBLE);
				isMenuEnabled = false;
				// The menu is closed, then invalidated, so onPrepareOptionsMenu rebuilds it with
				// every item disabled while the task runs.
				closeOptionsMenu();
				ActivityCompat.invalidateOptionsMenu(LaunchActivity.this);
			}

			@Override
			public void asynchTaskCompleted() {
				findViewById(R.id.task_in_progress).setVisibility(View.GONE);
				isMenuEnabled = true;
				closeOptionsMenu();
				ActivityCompat.invalidateOptionsMenu(LaunchActivity.this);
			}

			@Override
			public void billingAvailable() {
				ActivityCompat.invalidateOptionsMenu(LaunchActivity.this);
			}

			@Override
			public void premiumPurchaseSearchResult() {
				ActivityCompat.invalidateOptionsMenu(LaunchActivity.this);
				// Ads start only after the premium purchase search has reported, and the menu is
				// refreshed first.
				combinedAds.begin();
			}

			@Override
			public void billingFailed(GooglePlayBilling.BillingListener.BillingFailurePoint billingFailurePoint, boolean userInitiatedReason, String reason) {
				// Only purchase failures the user did not cause show a toast. A purchase the user
				// cancels, and failures at any other point, pass silently.
				if (billingFailurePoint == GooglePlayBilling.BillingListener.BillingFailurePoint.PURCHASE && !userInitiatedReason) {
					Connect4Toast.toastCenter(LaunchActivity.this, R.string.purchase_failed);
				}
			}
		};
	}

	private void loadSkillLevelSpinnerItems() {
		Spinner skillLevelSpinner = (Spinner) findViewById(R.id.skill_level);
		ArrayAdapter<? extends CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.skill_levels, android.R.layout.simple_spinner_item);
		skillLevelSpinner.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume(); 
		// onPause releases the audio, so it is set up here, on the first start and on every return.
		AndroidAudio.initializeAudio(getApplicationContext());
		// The sharing buttons are checked again on every resume, so the shown set can change
		// between visits.
		hideShowSharing();
		loadPreferences();
	}
	
	private void hideShowSharing() {
		hideShowSharingView(R.id.share_google_plus_one);
		hideShowSharingView(R.id.share_facebook_feed);
		hideShowSharingView(R.id.share_twitter_tweet);
	}

	private void hideShowSharingView(int viewId) {
		// A button stays visible only while Sharer.canShare accepts its view id; otherwise it is
		// removed from the layout with GONE.
		if (Sharer.canShare(this, viewId)) {
			findViewById(viewId).setVisibility(View.VISIBLE);
		} else {
			findViewById(viewId).setVisibility(View.GONE);
		}
	}
	
	private void loadPreferences() {
		// A new Preferences object is built on each resume, so values saved elsewhere while this
		// screen was hidden are read fresh.
		preferences = new Preferences(this);
		loadPreferencesIntoViews();
	}

	private void loadPreferencesIntoViews() {
		setWhoGoesFirstFromPreferences();
		// The stored skill level is used directly as the spinner position; for example, a stored 2
		// selects the third item.
		getSkillLevelSpinner().setSelection(preferences.getSkillLevel());
	}

	private void setWhoGoesFirstFromPreferences() {
		// Any value other than HUMAN checks the computer radio button.
		if (preferences.getWhoGoesFirst() == Preferences.PlayerType.HUMAN)
			getHumanGoesFirstRadioButton().setChecked(true);
		else
			getComputerGoesFirstRadioButton().setChecked(true);
	}
	private RadioButton getHumanGoesFirstRadioButton() {
		return (RadioButton) findViewById(R.id.human_goes_first); 
	}
	private RadioButton getComputerGoesFirstRadioButton() {
		return (RadioButton) findViewById(R.id.computer_goes_first); 
	}
	private Spinner getSkillLevelSpinner() {
		return (Spinner) findViewById(R.id.skill_level);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AndroidAudio.releaseAudio();
		// Saving here is safe because onResume, which assigns preferences, always runs before
		// onPause.
		savePreferences();
	}

	private void savePreferences() {
		setPreferencesFromUserSelections();
		preferences.save();
	}

	private void setPreferencesFromUserSelections() {
		setWhoGoesFirstPreferenceFromUserSelection();
		preferences.setSkillLevel(getSkillLevelFromSpinner((Spinner) findViewById(R.id.skill_level)));
	}

	private int getSkillLevelFromSpinner(Spinner computerSkillLevelSpinner) {
		// The skill level saved is the spinner position, the inverse of setSelection in
		// loadPreferencesIntoViews.
		return computerSkillLevelSpinner.getSelectedItemPosition();
	}

	private void setWhoGoesFirstPreferenceFromUserSelection() {
		if (getHumanGoesFirstRadioButton().isChecked())
			preferences.setWhoGoesFirst(Preferences.PlayerType.HUMAN);
		else
			preferences.setWhoGoesFirst(Preferences.PlayerType.COMPUTER);
	}

	//Event Handlers
	public void playGame(View view) {
		// The launch is recorded for the review dialog before the play screen starts.
		userReviewDialogue.recordLaunchingGame();
		launchGameActivity();
	}

	private void launchGameActivity() {
		Intent playIntent = new Intent(this, PlayActivity.class);
		startActivity(playIntent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		googlePlayBilling.dispose();
		combinedAds.destroy();
	}
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The logo check runs on focus change because a view's height is zero until layout has
        // run.
        hideShowLogo();
    }

	private void hideShowLogo() {
		View logoView = findViewById(R.id.logo);
		// The logo is hidden when its height converts to under 40 centinches; for example, 30
		// hides it and 45 shows it.
		if (Connect4Application.pixelsToCentinches(logoView.getHeight(), getWindowManager()) < 40) {
			logoView.setVisibility(View.GONE);
		} else {
			logoView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// The menu is cleared and rebuilt on each prepare. Without the clear, each invalidation
		// would append duplicate items.
		menu.clear();
		optionsMenu.buildOptionsMenu(menu, getMenuInflater());
		enableOrDisableMenu(menu);
		return true;
	}
	
	private void enableOrDisableMenu(Menu menu) {
		for(int menuIter=0; menuIter<menu.size(); menuIter++){
			menu.getItem(menuIter).setEnabled(isMenuEnabled);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The shared menu handler is tried first, then the launcher's own items; if neither
		// handles the item, it goes to super.
		return optionsMenu.handleOptionsItemSelected(menuItem, this) || handleLaunchActivityOptionsItemSelected(menuItem)? true : super.onOptionsItemSelected(menuItem);
	}

	private boolean handleLaunchActivityOptionsItemSelected(MenuItem menuItem) {
		Class<? extends Activity> preferenceEditingActivityClass;
		if ((preferenceEditingActivityClass = getPreferenceEditingActivityForMenuItem(menuItem)) != null) {
			launchPreferenceEditingActivity(preferenceEditingActivityClass);
			return true;
		}
		return false;
	}

	private static Class<? extends Activity> getPreferenceEditingActivityForMenuItem(MenuItem menuItem) {
		// settings_action maps to SettingsActivity and colors_action to ColorPickerActivity; any
		// other item gives null, meaning not handled here.
		return menuItem.getItemId() == R.id.settings_action ? SettingsActivity.class : menuItem.getItemId() == R.id.colors_action ? ColorPickerActivity.class : null;
	}
	
	private void launchPreferenceEditingActivity(Class<? extends Activity> activityClass) {
		// Current selections are written out before the editing screen starts. Both editing
		// screens use the same request code, so either result triggers the reload.
		savePreferences();
		Intent settingsIntent = new Intent(this, activityClass);
		startActivityForResult(settingsIntent, SETTINGS_CHANGING_ACTIVITY_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == SETTINGS_CHANGING_ACTIVITY_REQUEST_CODE) {
			// preferences stays null until the first onResume, so a result that arrives earlier is
			// skipped.
			if (preferences != null)
				preferences.reload();
		} else if (requestCode == PURCHASE_PREMIUM_ACTIVITY_REQUEST_CODE) {
			// Results with any other request code are ignored.
			googlePlayBilling.acknowledgePurchase(requestCode, resultCode, data);
		}
	}
	
	public void shareConnect4(View imageButton) {
		// The clicked button's id picks the sharing target.
		Sharer.share(this, imageButton.getId());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
