/*
 * Hosts the game board view and ties it to the activity lifecycle: audio, background music,
 * shake-to-reset through the accelerometer, ads and the menu. Resume sets up audio, resumes music
 * from the stored position when sound is unmuted, registers the shake listener and resumes
 * animations. Pause undoes these, saves the sound toggler state to preferences and clears
 * scheduled sounds when the activity is finishing. The music position survives recreation through
 * the instance state bundle.
 */
package ixdeza.connect4.extern.ui.android.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.accelerometer.ShakeSensor;
import ixdeza.connect4.extern.ui.android.ads.CombinedAds;
import ixdeza.connect4.extern.ui.android.audio.AndroidAudio;
import ixdeza.connect4.extern.ui.android.menu.OptionsMenu;
import ixdeza.connect4.extern.ui.android.preferences.Preferences;
import ixdeza.connect4.extern.ui.android.view.Connect4View;
import ixdeza.connect4.extern.ui.graphical.audio.AudioPlayer;
import ixdeza.connect4.extern.ui.graphical.audio.Sound;
import ixdeza.connect4.extern.ui.graphical.audio.SoundBoard;
import ixdeza.connect4.extern.ui.graphical.viewmodel.SoundTogglerViewModel;

public class PlayActivity extends Activity {

	private final OptionsMenu optionsMenu = new OptionsMenu(R.menu.play_menu_bar);
	private final CombinedAds combinedAds = new CombinedAds(this, optionsMenu);
	
	private SensorManager sensorManager;
	private final ShakeSensor shakeSensor = new ShakeSensor();
    /**
     * The music position is in milliseconds; 0 plays from the start.
     */
    private int backgroundMusicPosition = 0;
    private Preferences preferences;
	private static final String BACKGROUND_MUSIC_POSITION_BUNDLE_KEY = "Background music position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_play);
		preferences = new Preferences(getApplicationContext());
		// Scheduled sounds are cleared only on a fresh start. After recreation they are kept.
		if(savedInstanceState == null){
			clearScheduledAudio();
		}		
		// createSensorManager must run before shouldResetUponShake, which reads sensorManager.
		initializeSensorFields();
		combinedAds.begin();
	}

	private static void clearScheduledAudio() {
		SoundBoard.getSoundBoard().clearScheduledSounds();
	}

	private Connect4View getConnect4View() {
		return (Connect4View) findViewById(R.id.connect4_view);
	}

	private void initializeSensorFields() {
		createSensorManager();
		if (shouldResetUponShake()) {
			shakeSensor.registerShakeEventListener(getConnect4View());
		}
	}

	private void createSensorManager() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidAudio.initializeAudio(getApplicationContext());
		// Music resumes only in the UNMUTED state, from the position restored or saved earlier.
		if(getConnect4View().getSoundTogglerState() == SoundTogglerViewModel.State.UNMUTED)
			AudioPlayer.getAudioPlayer().launchBackgroundMusic(backgroundMusicPosition);
		enableAccelerometer();
		getConnect4View().resumeAllAnimations();
	}

	private void enableAccelerometer() {
		if (shouldResetUponShake()) {
			sensorManager.registerListener(shakeSensor, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	private boolean shouldResetUponShake() {
		// Both the preference and an accelerometer are required. enableAccelerometer and
		// disableAccelerometer use this same test, so each registration is paired with an
		// unregistration.
		return preferences.getAllowShakeToReset() && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	@Override
	protected void onRestoreInstanceState(Bundle state){
		super.onRestoreInstanceState(state);
		// On recreation this runs after onCreate and before onResume, so onResume restarts music
		// from the restored position.
		backgroundMusicPosition = state.getInt(BACKGROUND_MUSIC_POSITION_BUNDLE_KEY);
	}

	@Override
	protected void onSaveInstanceState(Bundle state)
	{
		super.onSaveInstanceState(state);
		// The music position is read at save time, so a recreated activity continues from where
		// the music stopped.
		backgroundMusicPosition = AudioPlayer.getAudioPlayer().getSoundPositionInMilliseconds(Sound.BACKGROUND_MUSIC);
		state.putInt(BACKGROUND_MUSIC_POSITION_BUNDLE_KEY, backgroundMusicPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getConnect4View().suspendAllAnimations();
		synchronizePreferences();
		AndroidAudio.releaseAudio();
		disableAccelerometer();
		// When the activity is finishing, scheduled sounds are dropped so none play after the
		// board is gone.
		if (isFinishing())
			clearScheduledAudio(); 
	}
	
	private void synchronizePreferences() {
		SoundTogglerViewModel.State soundState = getConnect4View().getSoundTogglerState();
		// Sound toggler state maps to preferences as follows: FULLY_MUTED turns off both effects
		// and music, UNMUTED turns both on, and any other state keeps effects on with music off.
		preferences.setPlaySoundEffects(soundState != SoundTogglerViewModel.State.FULLY_MUTED);
		preferences.setPlayMusic(soundState == SoundTogglerViewModel.State.UNMUTED);
		preferences.save();
	}

	private void disableAccelerometer() {
		if (shouldResetUponShake()) {
			sensorManager.unregisterListener(shakeSensor);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		combinedAds.destroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu.buildOptionsMenu(menu, getMenuInflater());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The shared menu handler runs first, then restart; anything left over goes to super.
		return optionsMenu.handleOptionsItemSelected(item, this) || handlePlayActivityOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
	}

	private boolean handlePlayActivityOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.restart_game_action) {
			getConnect4View().restartGame();
			return true;
		}
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
