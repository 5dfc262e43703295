/*
 * Turns accelerometer readings into shake notifications for registered listeners. Each reading
 * updates a decaying sum of changes in total acceleration magnitude. A sum above the start
 * threshold opens or extends a shaking session, and once a session has run longer than the event
 * threshold every listener is told once. A reading at or below the threshold closes the session
 * after a quiet gap, which lets the next session raise a fresh event.
 */
package ixdeza.connect4.extern.ui.android.accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;

import ixdeza.connect4.core.collection.NonAllocatingList;

import java.util.List;

/**
* Detects when the device has been shaken.
*/
public class ShakeSensor implements SensorEventListener {
   /**
    * Both readings start at standard gravity, so a first reading from a device lying still gives a
    * change near zero instead of a jump of about 9.8.
    */
   private float currentAccelerationReading = SensorManager.GRAVITY_EARTH;
   private float previousAccelerationReading = SensorManager.GRAVITY_EARTH;
   /**
    * Each reading multiplies this by 0.9 and adds the newest change. A jump of 4 gives 4, above
    * the threshold of 3, and a following reading with no change leaves 3.6, so shaking still
    * counts.
    */
   private float actualAcceleration = 0;
   private final List<ShakeEventListener> shakeEventListeners = new NonAllocatingList<ShakeEventListener>();
   private boolean isShaking = false;
   private long firstShakeTime;
   private long lastShakeTime;


   /**
    * The acceleration value the must be broken before a shake is detected.
    */
   private static final float SHAKE_ACCELERATION_START_THRESHOLD = 3.0f;

   /**
    * The time, in milliseconds, after which a period of no shaking is
    * considered to be the end of the current shaking session.
    */
   private static final long SHAKE_ACCELERATION_END_MILLISECONDS = 500L;

   /**
    * The time, in milliseconds, that the device must be shaking for a
    * ShakeEvent to be raised.
    */
   private static final long SHAKE_EVENT_THRESHOLD_MILLISECONDS = 400L;


   public interface ShakeEventListener {
      void onShake();
   }

   public void registerShakeEventListener(final ShakeEventListener shakeEventListener) {
      shakeEventListeners.add(shakeEventListener);
   }

   @Override
   public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
      // not used
   }

   @Override
   public void onSensorChanged(final SensorEvent event) {
      computeAcceleration(event);
      if (actualAcceleration > SHAKE_ACCELERATION_START_THRESHOLD) {
         shake();
      } else {
         determineIfShakingShouldBeStopped();
      }
   }

   private void computeAcceleration(final SensorEvent event) {
      final float xAcceleration = event.values[0];
      final float yAcceleration = event.values[1];
      final float zAcceleration = event.values[2];

      previousAccelerationReading = currentAccelerationReading;
      // The vector magnitude does not depend on how the device is held.
      currentAccelerationReading = FloatMath.sqrt((xAcceleration * xAcceleration) +
                                                  (yAcceleration * yAcceleration) +
                                                  (zAcceleration * zAcceleration));
      final float changeAcceleration = currentAccelerationReading - previousAccelerationReading;
      actualAcceleration = (actualAcceleration * 0.9f) + changeAcceleration;
   }

   private void shake() {
      if (!isShaking) {
         beginShaking();
      } else if (firstShakeTime + SHAKE_EVENT_THRESHOLD_MILLISECONDS < System.currentTimeMillis()) {
         raiseShakeEvent();
      }
      // Updated on every reading above threshold, including the first, so the quiet gap is timed
      // from the most recent one.
      lastShakeTime = System.currentTimeMillis();
   }

   private void beginShaking() {
      isShaking = true;
      firstShakeTime = System.currentTimeMillis();
   }

   private void raiseShakeEvent() {
      setFirstShakeTimeToInfinityToPreventRaisingTheShakeEventTwiceForTheSameShake();
      notifyAllListenersOfShakeEvent();
   }

   /**
    * With this value the sum checked in shake equals Long.MAX_VALUE, which the current time never
    * exceeds, so no further event fires until beginShaking starts a new session.
    */
   private void setFirstShakeTimeToInfinityToPreventRaisingTheShakeEventTwiceForTheSameShake() {
      // leaves room for the threshold to be added without overflowing
      firstShakeTime = Long.MAX_VALUE - SHAKE_EVENT_THRESHOLD_MILLISECONDS;
   }

   private void notifyAllListenersOfShakeEvent() {
      for (final ShakeEventListener shakeEventListener : shakeEventListeners) {
         shakeEventListener.onShake();
      }
   }

   private void determineIfShakingShouldBeStopped() {
      // Only readings at or below threshold reach this check. The session ends when such a reading
      // arrives more than 500 ms after the last shake.
      if (isShaking && lastShakeTime + SHAKE_ACCELERATION_END_MILLISECONDS < System.currentTimeMillis()) {
         isShaking = false;
      }
   }

}
