/*
 * Samples the gravity and gyroscope sensors for fifteen seconds after start and keeps two
 * summaries: the latest gravity vector, read back as a tilt angle, and a decaying sum of gyroscope
 * rotation rates. start looks up both sensors, registers this object at a 250 ms sampling delay,
 * and posts a main-thread task that unregisters them. Both getters return 0 before any event
 * arrives.
 */
package app.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class MotionSensorMonitor implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor gravitySensor;
    private Sensor gyroSensor;
    private float[] gravityValues;
    private float rotationScore;
    private final int sampleDelayMs = 250;
    private final float decayFactor = 0.75f;
    private static MotionSensorMonitor instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void registerSensor(Sensor sensor) {
        try {
            // 250 ms becomes 250000 microseconds, the unit registerListener takes for the sampling
            // period. A throw is printed and skipped, so the other sensor can still register.
            this.registerListener(this, sensor, (int) TimeUnit.MILLISECONDS.toMicros((long) this.sampleDelayMs));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static MotionSensorMonitor getInstance() {
        if (instance == null) {
            instance = new MotionSensorMonitor();
        }
        return instance;
    }

    private void unregisterSensor(Sensor sensor) {
        this.sensorManager.unregisterListener(this, sensor);
    }

    public void start(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.gravitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        this.gyroSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        registerSensor(this.gravitySensor);
        registerSensor(this.gyroSensor);

        // Each start call posts its own 15 s stop, so calling start again re-registers the sensors
        // and schedules another unregister.
        mainHandler.postDelayed(() -> {
            unregisterSensor(this.gravitySensor);
            unregisterSensor(this.gyroSensor);
        }, 15 * 1000L);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            this.gravityValues = event.values;
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // Each gyroscope event scales the old score by 0.75 and adds |x|+|y|+|z|. For example,
            // score 2.0 and event (0.5, -0.3, 0.2) gives 1.5 + 1.0 = 2.5. Under a steady input s,
            // the score approaches 4s.
            this.rotationScore = this.rotationScore * this.decayFactor + Math.abs(event.values[0]) + Math.abs(event.values[1]) + Math.abs(event.values[2]);
        }

    }

    public float getRotationScore() {
        return this.rotationScore;
    }

    /**
     * For example, z = 9.81 gives 0 degrees and z = 0 gives 90 degrees. Clamping keeps acos
     * defined when z exceeds 9.81.
     */
    public float getTiltAngle() {
        if (this.gravityValues == null) {
            return 0.0F;
        } else {
            // angle between the device z axis and gravity, assuming a fixed 9.81 magnitude
            double angle = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, this.gravityValues[2] / 9.81F))));
            return (float) angle;
        }
    }

    public void registerListener(SensorEventListener sensorEventListener, Sensor sensor, int sampleRate) {
        this.sensorManager.registerListener(sensorEventListener, sensor, sampleRate);
    }
}
