/*
 * Edits sound, music, shake-to-reset, frame-rate display and board size. onCreate loads the values
 * into checkboxes and two seek bars, and every pause saves them back. Each seek bar holds the
 * offset above a minimum of 4, while its preview text shows the real count. The music checkbox is
 * enabled only while sound is checked.
 */
package ixdeza.connect4.extern.ui.android.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.android.menu.OptionsMenu;
import ixdeza.connect4.extern.ui.android.preferences.Preferences;

public class SettingsActivity extends Activity {

	private final OptionsMenu optionsMenu = new OptionsMenu(R.menu.options_menu_bar);
	/**
	 * Seek bar progress counts up from this minimum: progress 0 means 4, and 7 columns is progress
	 * 3.
	 */
	private static int MINIMUM_BOARD_SIZE = 4;
	private Preferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);
		// The listeners are attached before preferences load, so the preview text tracks any later
		// progress change.
		initializeSeekBarListeners();
		setOrientation();
		loadPreferences();
	}
	
	private void initializeSeekBarListeners() {
		initializeSeekBarListener(getColumnsSeekBar(), getColumnsPreviewTextView());
		initializeSeekBarListener(getRowsSeekBar(), getRowsPreviewTextView());
	}

	private void initializeSeekBarListener(SeekBar seekBar, final TextView previewTextView) {
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The preview shows the actual count; for example, progress 3 shows "7".
				previewTextView.setText(String.valueOf(MINIMUM_BOARD_SIZE+progress));
			}
		});
	}

	private SeekBar getColumnsSeekBar() {
		return (SeekBar) findViewById(R.id.column_count_selector);
	}
	private TextView getColumnsPreviewTextView() {
		return (TextView) findViewById(R.id.column_count_preview);
	}
	private SeekBar getRowsSeekBar() {
		return (SeekBar) findViewById(R.id.row_count_selector);
	}
	private TextView getRowsPreviewTextView() {
		return (TextView) findViewById(R.id.row_count_preview);
	}

	private void setOrientation() {
		LinearLayout orientingLayout = (LinearLayout) findViewById(R.id.orienting_layout);
		// The layout runs side by side in landscape and stacked in any other orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			orientingLayout.setOrientation(LinearLayout.HORIZONTAL);
		else
			orientingLayout.setOrientation(LinearLayout.VERTICAL);
	}

	private void loadPreferences() {
		preferences = new Preferences(this);
		hideIneligibleOptions();
		loadPreferencesIntoViews();
	}

	private void hideIneligibleOptions() {
		if(!accelerometerExists()){
			// The hidden checkbox still holds its loaded value, and savePreferences writes that
			// value back.
			getAllowShakeToReset().setVisibility(View.GONE);
		}
	}

	private boolean accelerometerExists() {
		return ((SensorManager) getSystemService(SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	private void loadPreferencesIntoViews() {
		getPlaySoundCheckBox().setChecked(preferences.getPlaySoundEffects());
		// toggleSound unchecks music, so it must run before the stored music choice is applied;
		// running it after would erase that choice.
		toggleSound(getPlaySoundCheckBox());
		getPlayMusicCheckBox().setChecked(preferences.getPlayMusic());
		getAllowShakeToReset().setChecked(preferences.getAllowShakeToReset());
		getShowFramesPerSecondCheckBox().setChecked(preferences.getShowFramesPerSecond());
		loadColumnsPreferencesIntoView();
		loadRowsPreferencesIntoView();
	}

	private CheckBox getPlaySoundCheckBox() {
		return (CheckBox) findViewById(R.id.play_sound); 
	}
	private CheckBox getPlayMusicCheckBox() {
		return (CheckBox) findViewById(R.id.play_music); 
	}
	private CheckBox getAllowShakeToReset() {
		return (CheckBox) findViewById(R.id.allow_shake_to_reset_game); 
	}

	private CheckBox getShowFramesPerSecondCheckBox() {
		return (CheckBox) findViewById(R.id.show_frames_per_second); 
	}

	private void loadColumnsPreferencesIntoView() {
		int columns = preferences.getColumns();
		// The stored count is converted to a progress offset; 6 rows, for example, becomes
		// progress 2.
		getColumnsSeekBar().setProgress(columns-MINIMUM_BOARD_SIZE);
		getColumnsPreviewTextView().setText(String.valueOf(columns));
	}
	private void loadRowsPreferencesIntoView() {
		int rows = preferences.getRows();
		getRowsSeekBar().setProgress(rows-MINIMUM_BOARD_SIZE);
		getRowsPreviewTextView().setText(String.valueOf(rows));
	}

	@Override
	protected void onPause() {
		super.onPause();
		savePreferences();
	}

	private void savePreferences() {
		setPreferencesFromUserSelections();
		preferences.save();
	}
	private void setPreferencesFromUserSelections() {
		preferences.setPlaySoundEffects(getPlaySoundCheckBox().isChecked());
		preferences.setPlayMusic(getPlayMusicCheckBox().isChecked());
		preferences.setShowFramesPerSecond(getShowFramesPerSecondCheckBox().isChecked());
		preferences.setAllowShakeToReset(getAllowShakeToReset().isChecked());
		// This inverts the load: progress plus 4 is stored, so progress 3 saves 7.
		preferences.setColumns(getColumnsSeekBar().getProgress()+MINIMUM_BOARD_SIZE);
		preferences.setRows(getRowsSeekBar().getProgress()+MINIMUM_BOARD_SIZE);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu.buildOptionsMenu(menu, getMenuInflater());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return optionsMenu.handleOptionsItemSelected(item, this) ? true : super.onOptionsItemSelected(item);
	}
	
	//Event Handlers
	public void toggleSound(View view){
		CheckBox playMusicCheckBox = getPlayMusicCheckBox();
		// Music can be changed only while sound is checked. Each toggle also unchecks it, so the
		// user must tick it again.
		playMusicCheckBox.setEnabled(((CheckBox)view).isChecked());
		playMusicCheckBox.setChecked(false);
	}
	
	public void resetPreferences(View view){
		// The game settings are reset, then the views are refreshed. The reset values are stored
		// on the next pause.
		preferences.resetGameSettings();
		loadPreferencesIntoViews();
	}
}
