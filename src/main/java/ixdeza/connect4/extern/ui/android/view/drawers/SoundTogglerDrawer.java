/*
 * Draws the sound-toggle icon onto a canvas at the view model's position and size, keeping the
 * scaled bitmap in the shared BitmapCache under one fixed key. Each draw first compares the view
 * model's state with the state the cached bitmap was built from and evicts the entry when they
 * differ. It then asks the cache for the bitmap, which calls the inner creator when the entry is
 * missing. The creator records the state it built from, so the eviction check and the creation
 * share cachedState.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.graphical.viewmodel.SoundTogglerViewModel;

class SoundTogglerDrawer {
	
	private final String SOUND_TOGGLER_BITMAP_CACHE_KEY = "Sound";
	
	private final Resources resources;
	/**
	 * State used by the last bitmap creation; only the creator writes it, and the eviction check
	 * reads it.
	 */
	private SoundTogglerViewModel.State cachedState;
	/**
	 * One creator serves every draw; getSoundTogglerBitmapCreator points it at the current view
	 * model before each cache lookup, so no object is made per frame.
	 */
	private final SoundTogglerBitmapCreator bitmapCreator = new SoundTogglerBitmapCreator();
	
	SoundTogglerDrawer(Resources resources) {
		this.resources = resources;
	}
	
	void draw(SoundTogglerViewModel soundTogglerViewModel, Canvas canvas) {
		clearCacheIfStateHasChanged(soundTogglerViewModel);
		drawCachedBitmap(soundTogglerViewModel, canvas);
	}
	
	private void clearCacheIfStateHasChanged(SoundTogglerViewModel soundTogglerViewModel) {
		if (this.cachedState != soundTogglerViewModel.getState()) {
			BitmapCache.removeFromBitmapCache(SOUND_TOGGLER_BITMAP_CACHE_KEY);
		}
	}
	
	private void drawCachedBitmap(
			SoundTogglerViewModel soundTogglerViewModel,
			Canvas canvas) {
		// When the cache yields null, which happens for the UNKNOWN state, nothing is drawn this
		// frame.
		Bitmap soundTogglerBitmap = BitmapCache.createOrGetCachedBitmap(getSoundTogglerBitmapCreator(soundTogglerViewModel));
		if (soundTogglerBitmap != null) {
			canvas.drawBitmap(
					soundTogglerBitmap, 
					soundTogglerViewModel.getLeft(), 
					soundTogglerViewModel.getTop(), 
					null);
		}
	}
	
	private BitmapCache.BitmapCreator getSoundTogglerBitmapCreator(SoundTogglerViewModel soundTogglerViewModel) {
		bitmapCreator.soundTogglerViewModel = soundTogglerViewModel;
		return bitmapCreator;
	}
	
	private class SoundTogglerBitmapCreator implements BitmapCache.BitmapCreator {

		private SoundTogglerViewModel soundTogglerViewModel;
		
		@Override
		public String getBitmapKey() {
			return SOUND_TOGGLER_BITMAP_CACHE_KEY;
		}

		@Override
		public Bitmap createBitmap() {
			// The state is recorded even when it is UNKNOWN, so the next known state differs from
			// it and triggers eviction.
			cachedState = soundTogglerViewModel.getState();
			return cachedState == SoundTogglerViewModel.State.UNKNOWN ?
					null : 
					createSoundTogglerBitmapForState(soundTogglerViewModel);
		}
		
		private Bitmap createSoundTogglerBitmapForState(SoundTogglerViewModel soundTogglerViewModel) {
			int soundTogglerDrawableId = getDrawableIdForSoundTogglerState();
			int dimension = soundTogglerViewModel.getDimension();
			return DrawableResourceScaler.createScaledBitmapFromDrawableResourceWithAlphaThreadSafe(
					resources, soundTogglerDrawableId, dimension, dimension);
		}
		
		private int getDrawableIdForSoundTogglerState() {
			// FULLY_MUTED and MUSIC_MUTED each have their own icon; any other state falls through
			// to the unmuted icon.
			return cachedState == SoundTogglerViewModel.State.FULLY_MUTED ? 
					R.drawable.fully_muted :
					cachedState == SoundTogglerViewModel.State.MUSIC_MUTED ? 
							R.drawable.music_muted :
							R.drawable.unmuted;
		}
		
	}

}
