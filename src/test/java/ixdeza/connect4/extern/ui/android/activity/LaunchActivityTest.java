/*
 * Exercises the launch screen: its saved game choices, its options menu, the share buttons, the
 * store review prompt, and the ads and billing paths. launch() starts the activity and keeps its
 * controller, so tests can pause, resume and deliver results afterwards. installFrom sets the
 * store installer name and reruns the application's onCreate. handle registers a fake viewer for a
 * URI so the activity finds something that can open it. AppDriver.field reads private fields by
 * reflection.
 */
package ixdeza.connect4.extern.ui.android.activity;

import static ixdeza.connect4.extern.ui.android.AppDriver.field;
import static ixdeza.connect4.extern.ui.android.AppDriver.preferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.amazon.device.ads.AdLayout;
import com.android.internal.view.menu.MenuBuilder;
import com.tapfortap.TapForTap;

import ixdeza.connect4.core.view.input.ComputerPlayer;
import ixdeza.connect4.extern.ui.android.Connect4Application;
import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.billing.GooglePlayBilling;
import ixdeza.connect4.extern.ui.android.preferences.Preferences;
import ixdeza.connect4.extern.ui.android.view.Connect4View;
import ixdeza.connect4.extern.ui.graphical.viewmodel.GameViewModel;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private ActivityController<LaunchActivity> controller;

    @Before
    public void turnTapForTapBackOn() throws Exception {
        // A process-wide switch of the ad service; each test here starts as a fresh process does.
        Field disabled = TapForTap.class.getDeclaredField("disabled");
        disabled.setAccessible(true);
        disabled.set(null, false);
    }

    /**
     * Runs the full create, start and resume setup, then idles the main looper so posted work,
     * such as hiding the progress view, has finished before the test looks at the screen.
     */
    private LaunchActivity launch() {
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Starts the app again as installed by the given store. */
    private static void installFrom(String installer) {
        Connect4Application application = (Connect4Application) RuntimeEnvironment.getApplication();
        application.getPackageManager().setInstallerPackageName(application.getPackageName(), installer);
        // onCreate runs again after the installer is set, so the next launch sees the new
        // installer name.
        application.onCreate();
    }

    /**
     * Registers a made-up viewer activity for ACTION_VIEW on exactly this URI, so a resolve query
     * for that intent finds a handler. The share and review tests rely on this to make their
     * targets appear.
     */
    private static void handle(String uri) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "some.browser";
        handler.activityInfo.name = "some.browser.Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), handler);
    }

    @Test
    public void theChoicesLoadOnResumeAreSavedOnPauseAndPlayFollowsThem() {
        Preferences stored = preferences();
        stored.setWhoGoesFirst(Preferences.PlayerType.COMPUTER);
        stored.setSkillLevel(3);
        stored.save();
        LaunchActivity activity = launch();
        assertTrue(((RadioButton) activity.findViewById(R.id.computer_goes_first)).isChecked());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.skill_level)).getSelectedItemPosition());

        ((Spinner) activity.findViewById(R.id.skill_level)).setSelection(4);
        activity.findViewById(R.id.play_game).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        controller.pause();

        assertEquals(4, preferences().getSkillLevel());
        Connect4View view = Robolectric.buildActivity(PlayActivity.class, play).setup().get().findViewById(R.id.connect4_view);
        ComputerPlayer computer = (ComputerPlayer) ((GameViewModel) field(view, "gameViewModel")).getConnect4Game().getGoodPlayer();
        assertEquals(4, computer.getSearchDepth());
    }

    @Test
    public void theMenuIsDisabledWhileBillingWorksThenOpensSettingsAndColorsAndReloadsTheirChoices() {
        // Pausing the main looper keeps posted work from running, so the screen is caught while
        // its progress view shows and the settings item is disabled. Idling the looper afterwards
        // lets that work finish.
        shadowOf(Looper.getMainLooper()).pause();
        controller = Robolectric.buildActivity(LaunchActivity.class).create().start().resume();
        LaunchActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.task_in_progress).getVisibility());
        assertFalse(preparedMenu(activity).findItem(R.id.settings_action).isEnabled());

        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.task_in_progress).getVisibility());
        assertTrue(preparedMenu(activity).findItem(R.id.settings_action).isEnabled());

        // For each editor, the stored column count is changed while the launch screen is paused,
        // and then RESULT_OK is delivered. After another resume and pause the stored value must
        // still be 5 or 6, so the screen reloaded the choices rather than saving its old ones over
        // them.
        for (int item : new int[] {R.id.settings_action, R.id.colors_action}) {
            Intent editor = pick(activity, item);
            controller.pause();
            Preferences changed = preferences();
            changed.setColumns(item == R.id.settings_action ? 5 : 6);
            changed.save();
            shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);
            controller.resume().pause();
            assertEquals(item == R.id.settings_action ? 5 : 6, preferences().getColumns());
            controller.resume();
        }
    }

    /**
     * Runs the activity's onPrepareOptionsMenu on a fresh menu, giving the item states the
     * activity sets there without opening a real options menu.
     */
    private static Menu preparedMenu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    private static Intent pick(Activity activity, int item) {
        assertTrue(shadowOf(activity).clickMenuItem(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The tweet URI resource is a format string. Filling it with the tweet text gives the exact
     * URI the tweet button must open and that handle must register.
     */
    private static String tweetUri(Context context) {
        return String.format(context.getString(R.string.twitter_tweet_uri), context.getString(R.string.twitter_tweet_text));
    }

    @Test
    public void shareButtonsShowOnlyWhereTheirShareIsHandledAndShare() {
        LaunchActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_facebook_feed).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.share_twitter_tweet).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.share_google_plus_one).getVisibility());

        // Only the feed button shows at first. Once handlers for the tweet and +1 URIs exist, a
        // pause and resume are needed before those two buttons show, and each one then opens
        // ACTION_VIEW on its own URI.
        handle(tweetUri(activity));
        handle(activity.getString(R.string.google_plus_1_uri));
        controller.pause().resume();
        for (int button : new int[] {R.id.share_twitter_tweet, R.id.share_google_plus_one}) {
            assertEquals(View.VISIBLE, activity.findViewById(button).getVisibility());
            activity.findViewById(button).performClick();
            Intent shared = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, shared.getAction());
            assertEquals(button == R.id.share_twitter_tweet ? tweetUri(activity) : activity.getString(R.string.google_plus_1_uri),
                    shared.getDataString());
        }

        // The feed button is checked only by its thank-you toast.
        activity.findViewById(R.id.share_facebook_feed).performClick();
        assertEquals(activity.getString(R.string.facebook_thank_you), ShadowToast.getTextOfLatestToast());
    }

    /** Stores a history of the given launched games, the first one four days ago. */
    private static void playedBefore(int games) {
        // Writes straight into the preferences the review prompt reads, using commit so the values
        // are stored before the next launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("User review dialogue", Context.MODE_PRIVATE).edit()
                .putInt("game count", games)
                .putLong("first game time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4))
                .commit();
    }

    /**
     * Returns the latest dialog only while it still shows, so a dialog dismissed by an answer
     * counts as no prompt.
     */
    private AlertDialog reviewPrompt() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void theReviewPromptShowsAfterSevenGamesAndThreeDaysForGooglePlayInstalls() {
        installFrom("com.android.vending");
        handle(RuntimeEnvironment.getApplication().getString(R.string.google_play_store_uri));
        // With six games recorded four days back, the launch and play click bring no prompt. The
        // next launch shows it, and "later" dismisses it so the following launch shows none. Once
        // seven games are set, "rate" opens the market details URI for this package, and after
        // that even seven games bring no prompt.
        playedBefore(6);
        launch().findViewById(R.id.play_game).performClick();
        assertNull(reviewPrompt());

        launch();
        answerPrompt(DialogInterface.BUTTON_NEUTRAL);
        assertNull(launchAndFindPrompt());

        playedBefore(7);
        LaunchActivity activity = launch();
        answerPrompt(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        playedBefore(7);
        assertNull(launchAndFindPrompt());
    }

    private void answerPrompt(int button) {
        reviewPrompt().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog launchAndFindPrompt() {
        // Clears the dialog record first, so a prompt left from an earlier launch is not taken for
        // one shown by this launch.
        ShadowDialog.reset();
        launch();
        return reviewPrompt();
    }

    @Test
    public void theReviewPromptStopsAfterNeverAndNeverShowsForOtherInstalls() {
        // With no installer set by installFrom, seven games four days back bring no prompt. After
        // a Google Play install the prompt shows, and answering "never" keeps it away on the next
        // launch with seven games.
        handle(RuntimeEnvironment.getApplication().getString(R.string.google_play_store_uri));
        playedBefore(7);
        assertNull(launchAndFindPrompt());

        installFrom("com.android.vending");
        launch();
        answerPrompt(DialogInterface.BUTTON_NEGATIVE);
        playedBefore(7);
        assertNull(launchAndFindPrompt());
    }

    @Test
    public void billingAnswersUnpaidThenTheAdsBeginAndMoreAdsShowsTheWall() {
        // Billing answers unpaid here, so the tap-for-tap banner runs, the other store's layout is
        // absent and the more-ads item shows. Picking that item shows the app wall once; the wall
        // is reached through the first entry of the combined ads list. A purchase attempt then
        // fails with a toast and leaves premium unpaid.
        LaunchActivity activity = launch();
        assertEquals(Boolean.FALSE, GooglePlayBilling.isPremiumPurchased());
        assertTrue((Boolean) field(activity.findViewById(R.id.tap_for_tap_banner), "showingAds"));
        assertNull(activity.findViewById(R.id.amazon_ad_layout));
        assertTrue(preparedMenu(activity).findItem(R.id.more_ads_action).isVisible());

        pick(activity, R.id.more_ads_action);
        Object tapForTapAds = ((Object[]) field(field(activity, "combinedAds"), "adsList"))[0];
        assertEquals(1, field(field(tapForTapAds, "appWall"), "timesShown"));

        ((GooglePlayBilling) field(activity, "googlePlayBilling")).purchasePremium();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.FALSE, GooglePlayBilling.isPremiumPurchased());
    }

    @Test
    public void amazonInstallsShowTheAmazonBannerInsteadOfTapForTap() {
        // The Amazon installer name switches the screen to the AdLayout banner, which starts
        // loading, removes the other banner and hides the more-ads item.
        installFrom("com.amazon.venezia");
        LaunchActivity activity = launch();

        assertTrue(((AdLayout) activity.findViewById(R.id.amazon_ad_layout)).isLoading());
        assertNull(activity.findViewById(R.id.tap_for_tap_banner));
        assertFalse(preparedMenu(activity).findItem(R.id.more_ads_action).isVisible());
    }
}
