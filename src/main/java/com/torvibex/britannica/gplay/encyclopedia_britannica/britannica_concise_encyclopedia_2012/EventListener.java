/*
 * Turns accelerometer readings into shake events and reports them to one OnShake listener. Samples
 * are taken at least 100 ms apart, and a fast change in the summed axes counts as a spike. Three
 * spikes in a row, each within 500 ms of the last, make a shake. A new shake fires at most once
 * per second and only while ClientState has no shake pending. Firing sets that pending flag, so
 * repeat shakes are blocked until something clears it.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Listener for motion and shake events.
 */
public class EventListener implements SensorEventListener {
    /**
     * A single instance is kept; each getInstance call hands it the listener of the newest caller.
     */
    private static EventListener instance;
    /**
     * Replaced on each getInstance call, so only the newest listener is told.
     */
    private OnShake listener;
    private long lastSpikeTime;
    private long lastShakeTime;
    private long lastSampleTime;
    private float lastX = -1.0f;
    private float lastY = -1.0f;
    private float lastZ = -1.0f;
    private int shakeCount = 0;

    private EventListener(OnShake listener) {
        this.listener = listener;
    }

    public static EventListener getInstance(OnShake listener) {
        if (instance == null) {
            instance = new EventListener(listener);
        } else {
            instance.listener = listener;
        }

        return instance;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            long now = System.currentTimeMillis();
            // A gap of more than 500 ms since the last spike resets the spike count.
            if (now - this.lastSpikeTime > 500L) {
                this.shakeCount = 0;
            }

            if (now - this.lastSampleTime > 100L) {
                long elapsed = now - this.lastSampleTime;
                // The speed is the change in the sum of the three axes divided by the elapsed ms,
                // times 10000. For example, a change of 10 over 150 ms gives about 667, which is
                // over 650 and counts as a spike.
                float speed = Math.abs(values[0] + values[1] + values[2] - this.lastX - this.lastY - this.lastZ)
                        / elapsed * 10000.0F;
                if (speed > 650.0F) {
                    ++this.shakeCount;
                    if (this.shakeCount >= 3 && now - this.lastShakeTime > 1000L &&
                            !ClientState.isShakePending()) {
                        this.lastShakeTime = now;
                        this.shakeCount = 0;
                        ClientState.setShakePending(true);
                        if (this.listener != null) {
                            this.listener.onShake();
                        }
                    }

                    // Each spike updates the spike time, which keeps the 500 ms chain alive. This
                    // happens even on the spike that fires the shake.
                    this.lastSpikeTime = now;
                }

                this.lastSampleTime = now;
                this.lastX = values[0];
                this.lastY = values[1];
                this.lastZ = values[2];
            }
        }

    }

    public interface OnShake {
        void onShake();
    }
}
