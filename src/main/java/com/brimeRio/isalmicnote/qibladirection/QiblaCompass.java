/*
 * Computes the Qibla bearing from MainActivity's lati and longi once, shows it as text, and points
 * a needle image at it. While the screen is in the foreground, rotation vector readings supply the
 * phone's heading, and each reading turns the needle by the bearing minus that heading.
 */
package com.brimeRio.isalmicnote.qibladirection;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Qibla;
import com.brimeRio.isalmicnote.MainActivity;
import com.mmt.alsirat.R;

/**
 * The Qibla bearing from the stored location, and a needle turned to it against the phone's
 * heading while the screen is shown.
 */
public class QiblaCompass extends AppCompatActivity implements SensorEventListener {
    private SensorManager sensorManager;
    private ImageView needle;
    /**
     * The bearing is fixed for the life of the screen, and each sensor reading is measured against
     * it.
     */
    private double bearing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        needle = findViewById(R.id.ivNeedle);
        // Degrees clockwise from true north towards the Kaaba.
        bearing = new Qibla(new Coordinates(MainActivity.lati, MainActivity.longi)).direction;
        ((TextView) findViewById(R.id.tvBearing)).setText(getString(R.string.qibla_bearing, bearing));
        // Until the first reading arrives, or on a device with no rotation vector sensor, the
        // needle shows the bare bearing, as if the phone faced north.
        needle.setRotation((float) bearing);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered here and removed in onPause, so readings arrive only while
        // the screen is visible. Without the sensor, nothing is registered.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        // orientation[0] is the azimuth in radians, from -π to π, so the heading below runs from
        // -180 to 180 degrees.
        SensorManager.getOrientation(rotation, orientation);
        double heading = Math.toDegrees(orientation[0]);
        // For example, a bearing of 136 with the phone facing 90 turns the needle 46 degrees
        // clockwise. The needle keeps pointing the same way on the ground as the phone turns.
        needle.setRotation((float) (bearing - heading));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
