/*
 * Keeps one process-wide store of bitmaps, looked up by string key and shared by the drawers. A
 * miss is filled through a BitmapCreator. An OutOfMemoryError during creation empties the whole
 * store, recycling every bitmap, and then creation is tried once more.
 */
package ixdeza.connect4.extern.ui.android.view.drawers;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class BitmapCache {

	private static Map<String, Bitmap> bitmapCache = new HashMap<String,Bitmap>();
	
	public static Bitmap getCachedBitmap(String bitmapKey) {
		return bitmapCache.get(bitmapKey);
	}
		
	public static Bitmap createOrGetCachedBitmap(BitmapCreator bitmapCreator) {
		if (!bitmapCache.containsKey(bitmapCreator.getBitmapKey())) {
			tryToCreateBitmapForCache(bitmapCreator);
		}
		return bitmapCache.get(bitmapCreator.getBitmapKey());
	}

	/**
	 * A second OutOfMemoryError, thrown during the retry, is not caught and reaches the caller.
	 */
	private static void tryToCreateBitmapForCache(BitmapCreator bitmapCreator) {
	    try {
	        createBitmapForCache(bitmapCreator);
        } catch (OutOfMemoryError e) {
	        createBitMapForCacheWhenOutOfMemory(bitmapCreator);
	    }
    }

	private static void createBitmapForCache(BitmapCreator bitmapCreator) {
	    Bitmap bitmap = bitmapCreator.createBitmap();
		// A null result is not stored, so the next request for this key calls the creator again.
		if (bitmap != null)
			cacheBitmap(bitmapCreator.getBitmapKey(), bitmap);
    }

	private static void createBitMapForCacheWhenOutOfMemory(BitmapCreator bitmapCreator) {
	    clearBitmapCache();
		createBitmapForCache(bitmapCreator);
    }
	
	/**
	 * Each bitmap is recycled before it is removed, so a reference a drawer still holds must not
	 * be drawn afterwards.
	 */
	public static void clearBitmapCache() {
		for (Bitmap bitmap : bitmapCache.values()) {
			bitmap.recycle();
		}
		bitmapCache.clear();
	}
	
	public static void removeFromBitmapCache(String bitmapKey) {
		Bitmap bitmap = bitmapCache.get(bitmapKey);
		if (bitmap != null) {
			bitmap.recycle();
			bitmapCache.remove(bitmapKey);
		}
	}
	
	public static void cacheBitmap(String bitmapKey, Bitmap bitmap) {
		bitmapCache.put(bitmapKey, bitmap);
	}

	interface BitmapCreator {
		Bitmap createBitmap();
		String getBitmapKey();
	}
	
}
