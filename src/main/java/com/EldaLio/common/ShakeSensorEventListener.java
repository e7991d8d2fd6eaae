/*
 * Turns accelerometer readings into a shake signal. Samples are kept at most every UPDATE_INTERVAL
 * milliseconds, the change since the last kept sample is scaled to a speed, and a speed above
 * shakeThreshold sends MSG_POLLING_CHECK to OkGameSdk.
 */
package com.EldaLio.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.EldaLio.sdk.OkGameSdk;

/**
 * 监听手机摇动
 *
 */
public class ShakeSensorEventListener implements SensorEventListener {

    static final int UPDATE_INTERVAL = 100;

    long mLastUpdateTime;

    float mLastX, mLastY, mLastZ;

    /**
     * 摇动阈值
     */
    public int shakeThreshold=3500;

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long currentTime = System.currentTimeMillis();
            long deltaTime = currentTime - mLastUpdateTime;

            if (deltaTime < UPDATE_INTERVAL) {
                return;
            }
            mLastUpdateTime = currentTime;

            //根据传感器返回的XYZ值来判断摇的动作
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float deltaX = x - mLastX;
            float deltaY = y - mLastY;
            float deltaZ = z - mLastZ;

            mLastX = x;
            mLastY = y;
            mLastZ = z;
            // Speed is the length of the XYZ change divided by the elapsed ms, times 10000. For
            // example, a change of length 5 over 100 ms gives 500, so the default 3500 needs a
            // change above 35 within 100 ms. On the first sample mLastUpdateTime is 0, so speed
            // comes out near zero.
            float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY
                    + deltaZ * deltaZ)/deltaTime * 10000);

            if (speed > shakeThreshold) {
                OkGameSdk.getInstance().sendMessage(OkGameSdk.MSG_POLLING_CHECK);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
