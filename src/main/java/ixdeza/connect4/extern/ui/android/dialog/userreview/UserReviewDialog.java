/*
 * Decides when to ask the user for a store review and acts on the answer. The launch count (capped
 * at seven), the first-game time and an enabled flag are kept in private shared preferences. The
 * prompt appears once seven launches are counted, three days have passed since the first-game
 * time, and the store can be reached. Yes opens the store and disables prompting, Never only
 * disables it, and Later restarts both the count and the clock. Each of the three public methods
 * loads preferences and store resources on first use.
 */
package ixdeza.connect4.extern.ui.android.dialog.userreview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import ixdeza.connect4.extern.ui.android.R;

public class UserReviewDialog implements DialogInterface.OnClickListener {
    private static final String SHARED_PREFERENCES_NAME = "User review dialogue";
    private static final String GAME_COUNT_KEY = "game count";
    private static final String FIRST_GAME_TIME_KEY = "first game time";
    private static final String PROMPT_ENABLED_KEY = "should prompt";
    private static final int DEFAULT_GAME_COUNT = 0;
    /**
     * This is fixed once, when the class loads, and used for missing preferences. later() takes
     * the current time instead.
     */
    private static final long DEFAULT_FIRST_GAME_TIME = System.currentTimeMillis();
    private static final boolean DEFAULT_PROMPT_ENABLED = true;

    private static final int GAMES_FOR_PROMPTING = 7;
    private static final int DAYS_FOR_PROMPTING = 3;
    /**
     * Equals 86,400,000, so DAYS_FOR_PROMPTING times this is 259,200,000, which still fits in an
     * int before it is added to the long time.
     */
    private static final int MILLISECONDS_PER_DAY = 1000 * 60 * 60 * 24;


    private final Activity activity;
    private boolean loaded = false;
    private SharedPreferences sharedPreferences;
    private UserReviewDialogResources userReviewDialogueResources;
    private int gameCount;
    private long firstGameTime;
    private boolean promptIsEnabled;


    public UserReviewDialog(Activity activity) {
        this.activity = activity;
    }


    /**
     * Counting stops at GAMES_FOR_PROMPTING, so once seven launches are recorded, further calls
     * neither change nor save anything.
     */
    public void recordLaunchingGame() {loadDataFromActivityIfNecessary();
        if (shouldRecordLaunchingGame()) {
            gameCount++;
            savePreferences();
        }
    }

    private boolean shouldRecordLaunchingGame() {
        return gameCount < GAMES_FOR_PROMPTING;
    }

    public void showIfNecessary() {
        loadDataFromActivityIfNecessary();
        if (shouldPromptForUserReview())
            show();
    }

    /**
     * canDoReview is checked first, so the unknown-source resources never reach their throwing
     * methods. Example: with a first game at time T and seven launches recorded, the prompt can
     * show from T + 259,200,000 ms onward.
     */
    private boolean shouldPromptForUserReview() {
        return userReviewDialogueResources.canDoReview(activity) &&
               promptIsEnabled &&
               gameCount >= GAMES_FOR_PROMPTING &&
               System.currentTimeMillis() >= firstGameTime + DAYS_FOR_PROMPTING * MILLISECONDS_PER_DAY;
    }

    private void show() {
        new AlertDialog.Builder(activity)
                .setMessage(userReviewDialogueResources.getUserPromptResource())
                .setPositiveButton(R.string.yes, this)
                .setNeutralButton(R.string.later, this)
                .setNegativeButton(R.string.never, this)
                .show();
    }

    @Override public void onClick(DialogInterface dialogueInterface, int whichButton) {
        loadDataFromActivityIfNecessary();
        if (whichButton == DialogInterface.BUTTON_POSITIVE)
            yes();
        else if (whichButton == DialogInterface.BUTTON_NEGATIVE)
            never();
        else if (whichButton == DialogInterface.BUTTON_NEUTRAL)
            later();

        // Saved after every button, including any unrecognised value, which leaves the state
        // unchanged.
        savePreferences();
    }

    private void yes() {
        sendUserToMarketForThisApp();
        never();
    }

    private void sendUserToMarketForThisApp() {
        Intent marketIntent = getIntent();
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(marketIntent);
    }

    private Intent getIntent() {
        String unformattedUriToUse = activity.getResources().getString(userReviewDialogueResources.getStoreUriResource(activity));
        // The stored URI string is a format pattern, and its placeholder receives this app's
        // package name.
        String uriToUse = String.format(unformattedUriToUse, activity.getApplicationContext().getPackageName());
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uriToUse));
    }

    private void never() {
        promptIsEnabled = false;
    }

    /**
     * Prompting now needs seven more launches and three more days from this moment.
     */
    private void later() {
        gameCount = DEFAULT_GAME_COUNT;
        firstGameTime = System.currentTimeMillis();
    }

    private void savePreferences() {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Clearing first leaves exactly these three keys in the file, and commit writes
        // synchronously.
        edit.clear();
        writePreferencesToEditor(edit);
        edit.commit();
    }

    private void writePreferencesToEditor(SharedPreferences.Editor edit) {
        edit.putInt(GAME_COUNT_KEY, gameCount);
        edit.putLong(FIRST_GAME_TIME_KEY, firstGameTime);
        edit.putBoolean(PROMPT_ENABLED_KEY, promptIsEnabled);
    }

    private void loadDataFromActivityIfNecessary() {
        if (!loaded) {
            sharedPreferences = activity.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            getDataFromSharedPreferences();
            // The resources are chosen once per dialog instance, based on the installation source.
            userReviewDialogueResources = UserReviewDialogResources.getUserReviewsDialogueResources();
            loaded = true;
        }
    }

    private void getDataFromSharedPreferences() {
        gameCount = sharedPreferences.getInt(GAME_COUNT_KEY, DEFAULT_GAME_COUNT);
        // The first save then stores the class-load moment as the first-game time, so a fresh
        // install counts its three days from there.
        firstGameTime = sharedPreferences.getLong(FIRST_GAME_TIME_KEY, DEFAULT_FIRST_GAME_TIME);
        promptIsEnabled = sharedPreferences.getBoolean(PROMPT_ENABLED_KEY, DEFAULT_PROMPT_ENABLED);
    }
}
