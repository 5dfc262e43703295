/*
 * Draws a button as a bitmap scaled from its up or down drawable resource, kept in the shared
 * BitmapCache under a key built from both resource ids. cachedState records which state the cached
 * bitmap was made for. When the state changes, the entry is dropped, so the next lookup rebuilds
 * the bitmap for the new state. The INVISIBLE state yields no bitmap and so draws nothing.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import ixdeza.connect4.extern.ui.graphical.viewmodel.ButtonViewModel;

class ButtonDrawer {

	private final int upId;
	private final int downId;
	private final Resources resources;
	private ButtonViewModel.State cachedState = ButtonViewModel.State.INVISIBLE;
	private final String bitmapCacheKey;
	/**
	 * One creator is reused for every draw; its view model field is overwritten before each
	 * lookup.
	 */
	private final ButtonBitmapCreator bitmapCreator = new ButtonBitmapCreator();
	
	ButtonDrawer(Resources resources, int upId, int downId) {
		this.resources = resources;
		this.upId = upId;
		this.downId = downId;
		// Two drawers with the same pair of ids share one cache entry.
		this.bitmapCacheKey = "Button" + upId + "~" + downId;
	}
	
	void draw(ButtonViewModel buttonViewModel, Canvas canvas_) {
		clearCacheIfStateHasChanged(buttonViewModel);
		drawCachedBitmap(buttonViewModel, canvas_);
    }

	private void clearCacheIfStateHasChanged(ButtonViewModel buttonViewModel) {
	    // The check runs before the lookup; cachedState itself changes only when a bitmap is
	    // created.
	    if (buttonViewModel.getState() != cachedState)
			BitmapCache.removeFromBitmapCache(getBitmapCacheKey());
	}

	private void drawCachedBitmap(ButtonViewModel buttonViewModel, Canvas canvas_) {
	    Bitmap bitmap = BitmapCache.createOrGetCachedBitmap(getButtonBitmapCreator(buttonViewModel));
		if (bitmap != null)
			canvas_.drawBitmap(bitmap, buttonViewModel.getLeft(), buttonViewModel.getTop(), null);
    }

	private BitmapCache.BitmapCreator getButtonBitmapCreator(ButtonViewModel buttonViewModel) {
		bitmapCreator.buttonViewModel = buttonViewModel;
	    return bitmapCreator;
    }

	private String getBitmapCacheKey() {
		return bitmapCacheKey;
	}
	
	private class ButtonBitmapCreator implements BitmapCache.BitmapCreator {
		private ButtonViewModel buttonViewModel;

		@Override
		public String getBitmapKey() {
			return getBitmapCacheKey();
		}
		
		@Override
		public Bitmap createBitmap() {
			// The size comes from the button's bounds; for example, left 10 and right 74 give a
			// width of 64.
			int width = buttonViewModel.getRight()-buttonViewModel.getLeft();
			int height = buttonViewModel.getBottom()-buttonViewModel.getTop();
		    return createBitmapCacheWithDimensions(buttonViewModel, width, height);
	    }

		private Bitmap createBitmapCacheWithDimensions(ButtonViewModel buttonViewModel, int width, int height) {
		    cachedState = buttonViewModel.getState();
		    return cachedState == ButtonViewModel.State.INVISIBLE ? null : DrawableResourceScaler.createScaledBitmapFromDrawableResourceWithAlphaThreadSafe(
		    		resources, 
		    		cachedState == ButtonViewModel.State.UP ? upId : downId,
		    		width,
		    		height);
	    }
	}
}
