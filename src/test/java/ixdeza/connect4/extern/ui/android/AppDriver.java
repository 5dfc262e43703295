/*
 * Stands in for the device in Robolectric tests. BitmapSurfaceHolder gives a drawing thread
 * canvases that record the kinds of calls made on them into one concurrent set, and it counts
 * posted frames, so a test can wait for and inspect rendering. waitUntil polls a condition while
 * idling the main looper. The remaining helpers read app fields by reflection, find and click
 * views by their text, open stored preferences, and add an accelerometer to the shadow sensor
 * manager.
 */
package ixdeza.connect4.extern.ui.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import ixdeza.connect4.extern.ui.android.preferences.Preferences;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** Does Android's part for the tests: a surface to draw on, the clock and looper, stored preferences. */
public final class AppDriver {
    /**
     * The size of the fake surface and its backing bitmap; getSurfaceFrame reports the same
     * bounds.
     */
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;

    private AppDriver() {
    }

    /** A canvas on a bitmap that records what each frame draws. */
    public static class RecordingCanvas extends Canvas {
        /**
         * Shared with the holder that made this canvas, so every frame's calls land in one set.
         * Being a set, it records which kinds of call were made, not how many times.
         */
        public final Set<String> drawn;

        RecordingCanvas(Bitmap bitmap, Set<String> drawn) {
            super(bitmap);
            this.drawn = drawn;
        }

        /**
         * Each override only records a tag and draws nothing. Text is recorded with its characters
         * so a test can look for a particular label.
         */
        @Override public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) { drawn.add("bitmap"); }
        @Override public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) { drawn.add("bitmap"); }
        @Override public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) { drawn.add("line"); }
        @Override public void drawPath(Path path, Paint paint) { drawn.add("path"); }
        @Override public void drawCircle(float x, float y, float radius, Paint paint) { drawn.add("circle"); }
        @Override public void drawText(String text, float x, float y, Paint paint) { drawn.add("text:" + text); }
        @Override public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            drawn.add("text:" + text.subSequence(start, end));
        }
        @Override public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            drawn.add("textOnPath:" + text);
        }
    }

    /** Android's part of a surface: a canvas on a bitmap of the surface's size. */
    public static class BitmapSurfaceHolder implements SurfaceHolder {
        /**
         * One bitmap backs every canvas this holder hands out.
         */
        final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        /**
         * Concurrent because the app's drawing thread adds tags while the test thread reads them.
         */
        public final Set<String> drawn = ConcurrentHashMap.newKeySet();
        /**
         * Volatile so the test thread sees the counts written by the drawing thread.
         */
        public volatile int framesPosted;

        /**
         * Callbacks are not kept, so tests call surfaceCreated and surfaceDestroyed on the view
         * themselves.
         */
        @Override public void addCallback(Callback callback) {}
        @Override public void removeCallback(Callback callback) {}
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
        /**
         * Each lock returns a new recording canvas on the same bitmap and set; any dirty rectangle
         * is ignored.
         */
        @Override public Canvas lockCanvas() { return new RecordingCanvas(bitmap, drawn); }
        @Override public Canvas lockCanvas(Rect dirty) { return new RecordingCanvas(bitmap, drawn); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { framesPosted++; }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
        @Override public Surface getSurface() { return null; }
    }

    /** Reads a field that the app keeps to itself; a class gives its static field. */
    public static Object field(Object object, String name) {
        try {
            // A Class argument selects a static field of that class. Otherwise getDeclaredField
            // searches only the object's own runtime class, so a field declared in a superclass is
            // not found.
            Class<?> type = object instanceof Class ? (Class<?>) object : object.getClass();
            Field field = type.getDeclaredField(name);
            // Needed to read private fields.
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails without callers
            // needing a throws clause.
            throw new AssertionError(e);
        }
    }


    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            // An interruption fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /** Lets the app's threads and main looper run until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The sixty seconds run from the first check and are shared across all passes of the loop.
        long deadline = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            // Each pass runs work posted to the main thread, which the condition may depend on;
            // the short sleep gives the app's other threads time to progress.
            ShadowLooper.idleMainLooper();
            sleep(5);
        }
    }

    public static Preferences preferences() {
        return new Preferences(RuntimeEnvironment.getApplication());
    }

    /** Clicks the button that shows the given text, as a user does. */
    public static void clickButtonWithText(Activity activity, int textId) {
        // performClick returns false when no click listener ran, which fails the test.
        assertTrue(viewWithText(activity, textId).performClick());
    }

    /** The first view on the activity's screen that shows the given text. */
    public static View viewWithText(Activity activity, int textId) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window for views showing the resource's text; get(0) throws when
        // nothing matched.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The device's sensor manager, after giving the device an accelerometer. */
    public static SensorManager withAccelerometer() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added only when missing, so repeated calls do not register a second accelerometer.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        return sensorManager;
    }
}
