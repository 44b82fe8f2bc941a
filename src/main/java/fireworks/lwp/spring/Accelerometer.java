package fireworks.lwp.spring;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// Create a class called Accelerometer

public class Accelerometer implements SensorEventListener
{
	private SensorManager mSensorManager;

	// X, Y, Z values, and max range

	public float mSensorX;
	public float mSensorY;
	public float mSensorZ;
	public float max_range = 0.0f;

	public boolean enabled = false;

	public void onSensorChanged(SensorEvent event)
	{
		// Readings are dropped until the constructor has registered the listener. If registration
		// threw, the fields keep their starting values of zero.
		if (!enabled)
			return;

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			// Set the x, y, and z values to mSensorX, mSensorY, and mSensorZ

			mSensorX = event.values[0];
			mSensorY = event.values[1];
			mSensorZ = event.values[2];

			// max_range stays 0 until the first accelerometer event arrives.
			max_range = event.sensor.getMaximumRange();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	/**
	 * Any exception from getting the service or registering leaves enabled false, so
	 * onSensorChanged ignores every event.
	 */
	public Accelerometer(Context context)
	{
		try
		{
			// Get the sensor manager

			mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

			/*
			 * Register the listener; the delay sets the frequency at which
			 * we want to receive updates
			 */

			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);

			enabled = true;

		} catch (Exception e)
		{
			enabled = false;
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		// so now if the view is destroyed, or garbage collected, we
		// unregister the listener to preserve the battery of a consumer's
		// device
		StopListenSensor();
		super.finalize();
	}

	/**
	 * The exception is swallowed because mSensorManager is still null if the constructor failed
	 * before assigning it.
	 */
	public void StopListenSensor()
	{
		try
		{
			mSensorManager.unregisterListener(this);
		} catch (Exception e)
		{

		}
	}
}
