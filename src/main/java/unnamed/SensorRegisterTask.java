/*
 * Registers the controller as the listener for whichever of the accelerometer, gyroscope and
 * linear-acceleration sensors it has, each with a 30,000 µs (30 ms) sampling period. It also
 * registers the proximity sensor at rate constant 3, which is SensorManager.SENSOR_DELAY_NORMAL;
 * stopRecording removes all four.
 */
package unnamed;

public final class SensorRegisterTask implements Runnable
{
    final MusicController controller;
    
    public SensorRegisterTask(MusicController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (controller.accelerometerSensor != null) {
            controller.sensorManager.registerListener(controller, controller.accelerometerSensor, 30000);
        }
        if (controller.gyroSensor != null) {
            controller.sensorManager.registerListener(controller, controller.gyroSensor, 30000);
        }
        if (controller.linearAccelSensor != null) {
            controller.sensorManager.registerListener(controller, controller.linearAccelSensor, 30000);
        }
        controller.sensorManager.registerListener(controller, controller.proximitySensor, 3);
    }
}
