/*
 * Counts accelerometer swings that alternate in sign and, once ten have been counted, vibrates for
 * 100 ms and has SplitDragGridView rebuild its pages.
 */
package meldalix.control.splitdraggrid;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ShakeListener implements SensorEventListener {
    private SplitDragGridView host;

    ShakeListener(SplitDragGridView host) {
        this.host = host;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Type 1 is Sensor.TYPE_ACCELEROMETER; other sensors are ignored.
        if (event.sensor.getType() == 1) {
            // The tenth swing is acted on at the next event; shakeCount resets to 0 so counting
            // starts afresh after the reload.
            if (!this.host.shakeTriggered && this.host.shakeCount >= 10) {
                this.host.shakeTriggered = true;
                this.host.shakeCount = 0;
                this.host.vibrator.vibrate(100L);
                this.host.reload();
            } else {
                final float x = event.values[0];
                final float y = event.values[1];
                final float z = event.values[2];
                int count = this.host.shakeCount;
                // count a swing only when strong readings alternate between positive and negative
                if ((x >= 18.0F || y >= 20.0F || z >= 20.0F) && count % 2 == 0 || ((x <= -18.0F || y <= -20.0F || z <= -20.0F) && count % 2 == 1)) {
                    ++this.host.shakeCount;
                }
            }
        }

    }
}
